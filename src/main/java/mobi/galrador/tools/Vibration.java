/*
 * Vibrates the device for the given number of milliseconds, caching Unity's current activity and
 * its Vibrator service in static fields on first use and reusing them afterwards.
 */
package mobi.galrador.tools;

import android.content.Context;
import android.os.Vibrator;

public class Vibration {

    private static Vibrator vibrator = null;
    private static Context context   = null;

    public static void vibrate(long milliseconds){

        if (context==null){
            context = UnityPlayer.currentActivity();
        }

        if (vibrator==null){
            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        vibrator.vibrate(milliseconds);
    }


}
