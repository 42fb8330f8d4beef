/*
 * Registers the device with Google Cloud Messaging and reports results to Unity through
 * UnityConnection messages. init runs setup to fill the static device, package, version, language
 * and sender fields. It then forwards any stored last push, and, if Play Services is available,
 * either reuses the cached registration ID or registers on a background thread. The registration
 * ID and the app version it was obtained under are cached in the "gcm" shared preferences, which
 * GcmBroadcastReceiver also writes the last push into. All state lives in static fields, so setup
 * has to run before registration reads sender_id.
 */
package mobi.galrador.pushcampaigns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Locale;

import mobi.galrador.tools.UnityConnection;
import mobi.galrador.tools.UnityPlayer;

@SuppressLint("NewApi")
public class PushHelper {

    public static String language;

    /**
     * a tag used for log messages
     */
    public final static String TAG = "PUSHCAMPAIGNS";
    /**
     * The shared GCM client is set by init, or created lazily by the background registration if it
     * is still null.
     */
    public static GoogleCloudMessaging gcm;
    public static String     device_id;
    public static String     package_name;
    public static boolean    ready        = false;
    public static int        version      = 0;
    /**
     * Default sender ID, replaced in setup when the manifest provides sender_id meta-data.
     */
    public static String     sender_id    = "YOUR_SENDER_ID";
    /**
     * Default token URL, replaced in setup by string token_url meta-data.
     */
    public static String     token_url    = "http://web.studio.example/push";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Uses Unity's current activity as the context and does nothing if it is unavailable.
     */
    public static void init(){
        Activity activity =  UnityPlayer.currentActivity();
        if (activity!=null) {
            init(activity);
        }
    }


    public static void init(Context context){
        setup(context);
        checkNotifications();
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {

            gcm = GoogleCloudMessaging.getInstance(context);
            String regid = getRegistrationId(context);

            // An empty ID means there is no cached registration or one from an older app version,
            // so a new one is requested.
            if (regid.equals("")) {
                registerInBackground();
            } else {
                // A valid cached ID is sent to Unity straight away, so Unity receives
                // pushRegistrationComplete on either path.
                UnityConnection.UnitySendMessage("pushRegistrationComplete",regid);
            }
        }


    }

    /**
     * getLastPush also clears the stored value, so each saved payload is forwarded to Unity at
     * most once; this reads through Unity's current activity, not the context given to init.
     */
    public static void checkNotifications(){
        String notification = PushHelper.getLastPush(UnityPlayer.currentActivity());
        Log.d("C:PUSH", notification);
        if (!notification.equals("")){
            PushHelper.receivedNotification(notification);

        }
    }

    public static void receivedNotification(String data){
        UnityConnection.UnitySendMessage("pushNotificationReceived", data);
    }

    public static void setup(Context context){
        device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        package_name = context.getPackageName();
        version   = getAppVersion(context);
        language = Locale.getDefault().getLanguage();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Integer meta-data is accepted because a purely numeric manifest value is read as an
            // int, e.g. 123456 becomes the string "123456".
            Object temp_id = ai.metaData.get("sender_id");
            if (temp_id instanceof String) {
                sender_id = (String) temp_id;
            } else if (temp_id instanceof Integer) {
                sender_id = temp_id.toString();
            }

            // token_url is replaced only when it is given as a string; any other type keeps the
            // default.
            temp_id = ai.metaData.get("token_url");
            if (temp_id instanceof String) {
                token_url = (String) temp_id;
            }

        } catch (PackageManager.NameNotFoundException e) {

        }

    }

    private static boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(UnityPlayer.currentActivity());
        if (resultCode == ConnectionResult.SUCCESS) {

            return true;
        } else {
            return false;
        }

    }

    /**
     * gcm.register blocks on the network, so it runs on an AsyncTask worker thread. On success the
     * ID is cached with the current version code and sent to Unity. On IOException nothing is
     * stored or sent, and the error only goes into the returned message.
     */
    private static void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(UnityPlayer.currentActivity());
                    }
                    String regid = gcm.register(sender_id);
                    msg = "Device registered, sender_id=" + sender_id + " registration ID=" + regid;
                    Log.i(TAG, sender_id);
                    Log.i(TAG, regid);
                    storeRegistrationId(UnityPlayer.currentActivity(), regid);
                    UnityConnection.UnitySendMessage("pushRegistrationComplete",regid);


                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();

                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }

    /**
     * Saves the ID together with the version code it was obtained under, which getRegistrationId
     * compares later.
     */
    private static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = context.getSharedPreferences( "gcm", Context.MODE_PRIVATE );
        int appVersion = getAppVersion(context);
        Log.i(TAG,"Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();

    }

    /**
     * Read-and-clear: returns the stored JSON, or "" if there is none, and resets the key to "" so
     * the same push is not delivered twice.
     */
    private static String getLastPush(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences( "gcm", Context.MODE_PRIVATE );
        String result = prefs.getString("lastpush","");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastpush", "");
        editor.commit();
        return result;
    }

    private static String getRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences( "gcm", Context.MODE_PRIVATE );
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.equals("")) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // A missing stored version defaults to Integer.MIN_VALUE, which won't match a real version
        // code. An ID cached at version 3 is likewise discarded after an upgrade to version 4,
        // which forces re-registration.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }
    /**
     * Reads this package's versionCode; a failed lookup of the app's own package is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
