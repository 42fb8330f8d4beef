/*
 * Receives GCM broadcasts and, for non-empty data messages, posts a system notification built from
 * the payload's title, content, sound and url extras. Tapping the notification opens the url if
 * one is given. Otherwise it launches the app, and the whole payload is saved as JSON under
 * "lastpush" in the "gcm" preferences, where PushHelper.getLastPush reads and clears it on the
 * next init. The result code is set to RESULT_OK after handling.
 */
package mobi.galrador.pushcampaigns;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    private NotificationManager mNotificationManager;
    /**
     * A fixed ID means each new push replaces the previous notification instead of adding another
     * one.
     */
    public  static final     int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);

        // Only data messages with at least one extra produce a notification; other GCM message
        // types are ignored.
        if(!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification(extras,context);
            }
        }
        setResultCode(Activity.RESULT_OK);
    }

    /**
     * Copies every extra into a map and serializes it as a JSON object, e.g. title=Hi and
     * content=Go give {"title":"Hi","content":"Go"} in some key order; any exception yields "{}"
     * instead.
     */
    private String toJSON (Bundle extras){
        String result = "{}";
        try{
            Map<String, Object> newMap = new HashMap<String,Object>();
            for(String key : extras.keySet())
                newMap.put(key, extras.get(key));
            JSONObject message=new JSONObject(newMap);
            result = message.toString();
        }catch(Exception e){
            result = "{}";
        }
        return result;
    }

    /**
     * commit writes synchronously, so the payload is saved before the receiver returns.
     */
    private static void storeLastPush(Context context,String data){
        final SharedPreferences prefs = context.getSharedPreferences( "gcm", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastpush",data);
        Log.d("S:PUSH",data);
        editor.commit();

    }

    private void sendNotification(Bundle extras,Context context) {

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Looks up a drawable named small_notification in the host app's resources by name;
        // getIdentifier returns 0 if there is none.
        int smallIconID = context.getResources().getIdentifier("small_notification", "drawable", context.getPackageName());

        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(smallIconID)
                        .setTicker(extras.getString("content"))
                        .setContentTitle(extras.getString("title"))
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("content")))
                        .setContentText(extras.getString("content"));
        // Any non-null sound extra, whatever its value, plays the default notification sound; the
        // value does not choose the sound.
        if (extras.getString("sound") !=null) {
            mBuilder.setSound(notificationSoundUri);
        }

        Intent targetIntent;
        if (extras.getString("url") !=null) {
             targetIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("url")));
        } else {
            // Without a url, the tap opens the app's launch activity, and the payload is stored so
            // the app can fetch it once it starts.
            targetIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            storeLastPush(context,toJSON(extras));

        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // refreshes its extras instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }


}
