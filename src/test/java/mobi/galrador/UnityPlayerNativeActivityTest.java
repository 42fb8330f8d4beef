/*
 * Checks what starting the game activity sets up. It registers a proxy class in the activity's
 * meta-data and builds a second activity. It then asserts the singleton instance, the requested
 * Play Games clients, the Adjust and billing setup, and the proxy calls recorded in order. It also
 * checks that only the share request code yields a share message to Unity.
 */
package mobi.galrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adjust.sdk.Adjust;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.galrador.social.Sharing;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UnityPlayerNativeActivityTest extends ActivityTestBase {
    /**
     * Static because the proxy's methods are static; cleared just before the launch under test so
     * only that launch's calls count.
     */
    static List<String> events = new ArrayList<>();

    /** A proxy class as another plug-in ships one. */
    public static class Proxy {
        public static void onCreate(Bundle savedInstanceState) { events.add("onCreate"); }
        public static void onResume() { events.add("onResume"); }
        public static void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("onActivityResult " + requestCode); }
    }

    @Test
    public void startJoinsGamesAdjustBillingAndProxies() throws Exception {
        PackageManager pm = activity.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        // The key is the proxy's class name, and the info is written back to the package manager
        // before the activity is built, because that is where the test expects the activity to
        // find it.
        info.metaData.putString(Proxy.class.getName(), "UnityPlayerActivityProxy");
        shadowOf(pm).addOrUpdateActivity(info);
        events.clear();

        UnityPlayerNativeActivity started = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

        assertSame(started, UnityPlayerNativeActivity.instance());
        assertEquals(UnityPlayerNativeActivity.CLIENT_GAMES | UnityPlayerNativeActivity.CLIENT_SNAPSHOT, started.mRequestedClients);
        assertNotNull(started.gameHelper.getApiClient());
        // Adjust is enabled asynchronously, so the test idles the main looper for up to 10 s.
        until(Adjust::isEnabled);
        assertTrue(UnityPlayerNativeActivity.isAdjustPurchaseEnabled);
        assertNotNull(started.iabHelper);
        assertEquals(Arrays.asList("onCreate", "onResume"), events);

        // REQUEST_CODE_FOR_SHARE is 20009, so this code 20010 is ignored by Sharing yet still
        // reaches the proxy, as the "onActivityResult 20010" entry shows.
        started.onActivityResult(Sharing.REQUEST_CODE_FOR_SHARE + 1, Activity.RESULT_OK, null);
        started.onActivityResult(Sharing.REQUEST_CODE_FOR_SHARE, Activity.RESULT_CANCELED, null);
        assertEquals("", await("shareFailed"));
        assertTrue(sent("shareSucceeded").isEmpty());
        // Indices 2 and 3 follow the onCreate and onResume entries recorded at startup.
        assertEquals(Arrays.asList("onActivityResult 20010", "onActivityResult 20009"), events.subList(2, 4));
    }
}
