/*
 * Tests push registration and incoming pushes through PushHelper, and through a RECEIVE broadcast
 * sent to the activity. settle waits for background registrations by queuing an empty task behind
 * them. push builds the broadcast from key/value pairs and returns the notification posted under
 * GcmBroadcastReceiver's id. Stored registration state is read from the "gcm" shared preferences.
 */
package mobi.galrador.pushcampaigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.concurrent.FutureTask;

import mobi.galrador.ActivityTestBase;

import org.junit.Test;

public class PushTest extends ActivityTestBase {
    SharedPreferences gcm() {
        return activity.getSharedPreferences("gcm", 0);
    }

    /** Waits for the registrations started so far. */
    static void settle() throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        // The serial executor runs tasks one at a time in order, so when this task finishes, every
        // task queued before it has finished too; get blocks until then.
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
    }

    Notification push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come in key, value pairs, so an odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        activity.sendBroadcast(intent);
        idle();
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
    }

    @Test
    public void registersOnceThenReadsTheStoredId() {
        PushHelper.init();
        assertEquals("reg:512345678:mobi.galrador.looptaxi", await("pushRegistrationComplete"));
        PushHelper.init();
        // sent at once, without a second registration in the background
        assertEquals(2, sent("pushRegistrationComplete").size());
        assertEquals("reg:512345678:mobi.galrador.looptaxi", gcm().getString("registration_id", null));
    }

    @Test
    public void refusedSenderIdStoresNothing() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("sender_id", "not-a-number");
        PushHelper.init();
        // A refused sender id sends no message to await, so the test waits for the queued work
        // before checking that nothing was stored.
        settle();
        assertTrue(sent("pushRegistrationComplete").isEmpty());
        assertEquals("", gcm().getString("registration_id", ""));
    }

    @Test
    public void pushIsShownAndHandedToUnityOnce() throws Exception {
        Notification shown = push("title", "Free ride", "content", "Tonight only");
        assertEquals("Free ride", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tonight only", shown.extras.getString(Notification.EXTRA_TEXT));
        PushHelper.init();
        PushHelper.init();
        // The push arrived before init; the first init delivers it once and the second must not
        // repeat it.
        assertEquals(1, sent("pushNotificationReceived").size());
        String payload = sent("pushNotificationReceived").get(0);
        assertTrue(payload, payload.contains("\"title\":\"Free ride\"") && payload.contains("\"content\":\"Tonight only\""));

        // With a url extra, tapping the notification opens that address through an ACTION_VIEW
        // intent.
        Intent open = shadowOf(push("title", "News", "content", "Read", "url", "https://example.com/news").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/news", open.getDataString());
        assertEquals("", gcm().getString("lastpush", ""));
        // Waits for any background work this test started before it ends.
        settle();
    }
}
