/*
 * Reports network connectivity to Unity as "connectivityChanged" messages carrying "1" or "0"
 * whenever a connectivity broadcast arrives, and answers on demand through checkConnection. The
 * receiver component can be switched on or off through the package manager, which keeps that state
 * so broadcasts stop or resume reaching it. Each method catches exceptions and only prints their
 * stack traces.
 */
package mobi.galrador.tools;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        try {

            ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // No active network (null) counts as disconnected, and so does a network that exists
            // but is not yet connected.
            boolean isConnected = (networkInfo != null && networkInfo.isConnected());

            if (isConnected) {
                Log.d("connectivity", "true");
                UnityConnection.UnitySendMessage("connectivityChanged", "1");
            } else {
                Log.d("connectivity", "false");
                UnityConnection.UnitySendMessage("connectivityChanged", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the receiver component; DONT_KILL_APP keeps the running app alive while the setting
     * changes.
     */
    public static void disableReceiver() {
        try {

            ComponentName receiver =  new ComponentName( UnityPlayer.currentActivity(), NetworkChangeReceiver.class );
            PackageManager pm = UnityPlayer.currentActivity().getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Reverses disableReceiver so connectivity broadcasts reach onReceive again.
     */
    public static void enableReceiver() {

        try {

            ComponentName receiver =  new ComponentName( UnityPlayer.currentActivity(), NetworkChangeReceiver.class );
            PackageManager pm = UnityPlayer.currentActivity().getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Synchronous check using the same rule as onReceive; returns false if any step throws.
     */
    public static boolean checkConnection() {

        boolean isConnected = false;

        try {

            ConnectivityManager connMgr = (ConnectivityManager)UnityPlayer.currentActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            isConnected = (networkInfo != null && networkInfo.isConnected());

        } catch (Exception e) {
            e.printStackTrace();

        }

        return isConnected;

    }

}
