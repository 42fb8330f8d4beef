package mobi.galrador;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Launches the game's activity as Android does, and reads what Unity is sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTestBase {
    protected UnityPlayerNativeActivity activity;

    @Before
    public void launch() {
        // Must come before setup(), which runs onCreate through onResume at once.
        grantManifestPermissions();
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
    }

    /** Grants what the manifest asks for, as Android does when the app is installed. */
    public static void grantManifestPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The payloads sent so far to GalradorManager's method, oldest first. */
    protected static List<String> sent(String method) {
        List<String> payloads = new ArrayList<>();
        // The trailing ": " keeps a method from matching another that starts with its name, e.g.
        // "queryInventory" against "queryInventorySucceeded".
        String prefix = "GalradorManager." + method + ": ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) payloads.add(item.msg.substring(prefix.length()));
        }
        return payloads;
    }

    /** Runs the main looper until method has been sent (background work included); its last payload. */
    protected static String await(String method) {
        // Returns the newest payload once any exists, so a test that repeats a method should clear
        // the log first, as PlayGamesTest.call does.
        until(() -> !sent(method).isEmpty());
        List<String> payloads = sent(method);
        return payloads.get(payloads.size() - 1);
    }

    /** Runs the main looper, waiting up to 10 s for background work, until done holds. */
    protected static void until(BooleanSupplier done) {
        // The deadline is wall-clock time; the sleep lets background threads post their results to
        // the main looper before the next idle.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        // Runs only tasks already due; delayed ones need the looper's clock moved on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
