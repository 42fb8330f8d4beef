package mobi.galrador.tools;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A class that offers a view into the main UnityActivity by
 * accessing it through reflection, which allows these
 * programs to run outside of a unity game.
 */
public class UnityPlayer {

    private static Activity _testActivity;
    private static Class<?> _unityPlayerClass;
    private static Field _unityPlayerActivityField;
    private static Method _unitySendMessageMethod;

    /**
     * Retrieves the Unity Activity object by reflection so that plugin functions
     * can be called from within a Unity java plugin Glue Class.
     * @return The currentActivity
     */
    public static Activity currentActivity() {
        // Returns null when Unity is absent or its field is not set.
        Activity activity = null;

        // return the test activity if it exists
        if (_testActivity != null) {
            activity = _testActivity;
        }
        else {

            // load all the reflection classes
            if (_unityPlayerActivityField == null) {
                // init is retried on every call while the field is unresolved.
                init();
            }

            // assuming that they were all loaded, use them
            if (_unityPlayerActivityField != null) {
                try {
                    // currentActivity is a static field, so the class argument passed to get is
                    // ignored.
                    activity = (Activity)_unityPlayerActivityField.get(_unityPlayerClass);

                    if (activity == null) {
                        Log.e("PluginTools", "Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation");
                    }
                }
                catch (Exception e) {
                    Log.i("PluginTools", "error getting currentActivity: " + e.getMessage());
                }
            }

        }

        return activity;
    }

    /**
     * Replaces the Unity Activity object with a testing Activity object.
     * This is only necessary when testing this functionality outside of Unity.
     * @param activity The testing Activity object.
     */
    public static void setTestActivity(Activity activity) {
        _testActivity = activity;
    }

    /**
     * Send a string message to managed code.
     */
    public static void unitySendMessage(String message, String payload) {

        // load all the reflection classes
        if (_unitySendMessageMethod == null) {
            init();
        }

        // use the method
        try {
            // Throws a NullPointerException when init failed; the final catch logs it. Messages
            // always go to the Unity object named "GalradorManager".
            _unitySendMessageMethod.invoke(null, "GalradorManager", message, payload);
        }
        catch (IllegalArgumentException e) {
            Log.i("PluginTools", "could not find UnitySendMessage method: " + e.getMessage());
        }
        catch (IllegalAccessException e) {
            Log.i("PluginTools", "could not find UnitySendMessage method: " + e.getMessage());
        }
        catch (InvocationTargetException e) {
            Log.i("PluginTools", "could not find UnitySendMessage method: " + e.getMessage());
        } catch (Exception e) {
            Log.i("PluginTools", "could not find UnitySendMessage method: " + e.getMessage());
        }
    }

    /**
     * Loads all of the involved methods, fields, and classes
     */
    private static void init() {

        // The three lookups are chained, so a failure leaves the later fields null.
        try {
            // load UnityPlayer class
            _unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            // load currentActivity field
            _unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
            // load UnitySendMessage method
            _unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage",
                    new Class[]{ String.class, String.class, String.class });
        }
        catch(ClassNotFoundException e) {
            Log.i("PluginTools", "could not find UnityPlayer class: " + e.getMessage());
        }
        catch(NoSuchFieldException e) {
            Log.i("PluginTools", "could not find currentActivity field: " + e.getMessage());
        }
        catch (Exception e) {
            Log.i("PluginTools", "unkown exception occurred locating getActivity(): " + e.getMessage());
        }
    }
}
