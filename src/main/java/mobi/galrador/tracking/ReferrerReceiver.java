/*
 * Receives the Play Store install-referrer broadcast and first hands it to every other enabled
 * receiver in this app's package, creating each one and calling its onReceive directly. It then
 * URL-decodes the referrer, saves it under "referrer" in the "gcm" preferences and, when a Unity
 * activity exists, passes it to Unity through UnityConnection. getReferrer reads the saved value
 * later and returns "" if none was stored.
 */
package mobi.galrador.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import mobi.galrador.tools.UnityConnection;
import mobi.galrador.tools.UnityPlayer;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            // process all receivers
            intent.setComponent(null);
            PackageManager pm = context.getPackageManager();
            for (ResolveInfo resolveInfo : pm.queryBroadcastReceivers(intent, 0)) {
                ActivityInfo receiverInfo = resolveInfo.activityInfo;
                if (!receiverInfo.enabled)
                    continue;
                // Filter irrelevant receivers based on app's package name
                if (receiverInfo.packageName.equals(context.getPackageName())) {
                    String receiverName = receiverInfo.name;
                    // ignore ourselves
                    if (receiverInfo.name.equals(getClass().getName())) {
                        continue;
                    }
                    // Create the instance of the receiver and invoke onReceive() on it
                    try {
                        // The receiver needs a public no-argument constructor; a failure is logged
                        // and the loop moves on to the remaining receivers.
                        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receiverName).newInstance();
                        // Addresses the intent to the receiver being called, so each one sees its
                        // own component name.
                        intent.setClassName(context, receiverName);
                        receiver.onReceive(context, intent);
                    } catch (Throwable t) {
                        Log.d("ReferrerReceiver", "Error with receiver" + receiverName);
                        t.printStackTrace();
                    }
                }
            }

            // Extract the parameters from the intent
            String referrer = intent.getStringExtra("referrer");

            // Pass the parameters to our C# script
            if (referrer != null)  {
                try {
                    // Decoding turns escapes back into text, e.g. "utm_source%3Dx" becomes
                    // "utm_source=x", and a '+' becomes a space.
                    referrer = URLDecoder.decode(referrer, "UTF-8");
                    // The referrer is stored before messaging Unity so getReferrer can return it
                    // later, also when it arrives while no Unity activity runs.
                    storeReferrer(context, referrer);

                    if (UnityPlayer.currentActivity() != null) {
                        // Unity receives the decoded referrer through the "referrerReceived"
                        // message.
                        UnityConnection.UnitySendMessage("referrerReceived", referrer);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void storeReferrer(Context context, String referrer)  {
        SharedPreferences preferences = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("referrer", referrer);
        // commit writes synchronously, so the value is saved before onReceive returns.
        editor.commit();
    }

    public static String getReferrer() {
        // Reads the same "gcm" file as storeReferrer, but through the current Unity activity, so
        // one must exist when this is called.
        SharedPreferences preferences = UnityPlayer.currentActivity().getSharedPreferences("gcm", Context.MODE_PRIVATE);
        return preferences.getString("referrer", "");
    }
}
