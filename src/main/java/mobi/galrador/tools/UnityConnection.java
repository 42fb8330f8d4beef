/*
 * Wraps UnityPlayer.unitySendMessage, replacing a null parameter with "" and logging any exception
 * instead of passing it to the caller.
 */
package mobi.galrador.tools;

import android.util.Log;

public class UnityConnection {

    public static void UnitySendMessage(String callback,String parameter) {
        try {
            UnityPlayer.unitySendMessage(callback,(parameter==null)?"":parameter);
        } catch (Exception e) {
            Log.i("PUSHCAMPAIGNS", "could not find UnitySendMessage method: " + e.getMessage());
            Log.i("PUSHCAMPAIGNS", e.getStackTrace().toString());
        }
    }
}
