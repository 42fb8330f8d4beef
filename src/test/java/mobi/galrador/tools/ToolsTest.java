/*
 * Exercises the clipboard, vibration and connectivity helpers against Robolectric's shadow system
 * services, using the activity that ActivityTestBase sets up. networkChanged fakes a Wi-Fi network
 * state on the shadow ConnectivityManager and then broadcasts the connectivity action, so the
 * app's receiver reads that state when it handles the broadcast.
 */
package mobi.galrador.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import mobi.galrador.ActivityTestBase;
import mobi.galrador.tracking.Analytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ToolsTest extends ActivityTestBase {
    @Test
    public void copiesToTheClipboard() {
        General.setClipboard("LOOP-42");
        assertEquals("LOOP-42", activity.getSystemService(ClipboardManager.class).getText().toString());
    }

    @Test
    public void vibrates() {
        Vibration.vibrate(300);
        // The shadow Vibrator records how long the last vibration was, so the 300 ms passed to
        // Vibration.vibrate must arrive unchanged.
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    /** Android's broadcast when the network comes or goes; how many connectivityChanged so far, and the last. */
    String networkChanged(boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The active network is replaced before the broadcast is sent, because the receiver reads
        // it while handling that broadcast.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        return sent("connectivityChanged").size() + ":" + await("connectivityChanged");
    }

    @Test
    public void reportsConnectivityAndSwitchesItsReceiver() {
        // Traced: the first change is sent once with 0 as its last value, giving "1:0";
        // reconnecting makes two sends with 1 as the last value, giving "2:1".
        assertEquals("1:0", networkChanged(false));
        // Both the receiver's own check and Analytics.isOnline must follow the same fake network:
        // offline after the first broadcast and online after the second.
        assertFalse(NetworkChangeReceiver.checkConnection());
        assertFalse(Analytics.isOnline());
        assertEquals("2:1", networkChanged(true));
        assertTrue(NetworkChangeReceiver.checkConnection());
        assertTrue(Analytics.isOnline());

        // Robolectric delivers to disabled receivers too, so the setting itself is checked
        ComponentName receiver = new ComponentName(activity, NetworkChangeReceiver.class);
        NetworkChangeReceiver.disableReceiver();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager().getComponentEnabledSetting(receiver));
        NetworkChangeReceiver.enableReceiver();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager().getComponentEnabledSetting(receiver));
    }
}
