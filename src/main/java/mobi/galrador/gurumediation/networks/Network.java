/*
 * Base class for each ad network adapter, holding its type, configured CPM and placement ID.
 * Subclasses are created by name through reflection. They override the request, display and banner
 * methods while calling super for logging, and post SDK work through runSafelyOnUiThread.
 * compareTo ranks networks by getCalculatedCPM, which decays the CPM by the subclass's impression
 * counter that displayInterstitial increments.
 */
package mobi.galrador.gurumediation.networks;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import mobi.galrador.gurumediation.BannerRequestListener;
import mobi.galrador.gurumediation.InterstitialRequestListener;
import mobi.galrador.gurumediation.Mediator;
import mobi.galrador.tools.UnityPlayer;

import org.json.JSONObject;

public abstract class Network implements Comparable<Network> {

    public NetworkType type;
    public double cpm;
    public int placementID;
    /**
     * Never set in this plug-in.
     */
    public boolean isInitialized;

    public Network(NetworkType type, JSONObject settings, double cpm, int placementID) {
        this.type = type;
        this.cpm = cpm;
        this.placementID = placementID;
    }

    public abstract int getImpressions();

    public void requestInterstitial(Activity activity, InterstitialRequestListener listener) {
        Log.d("Network", "requestInterstitial: " + type + " " + placementID);
    }

    public void requestBanner(Activity activity, BannerRequestListener listener, RelativeLayout bannerLayout) {
        Log.d("Network", "requestBanner: " + type);
    }

    public void hideBanner(Activity activity, RelativeLayout bannerLayout) {
        Log.d("Network", "hideBanner: " + type);
    }

    /**
     * Runs on the UI thread of UnityPlayer's current activity, not the activity passed by callers;
     * any Exception is logged and swallowed, so a failing request sends no callback to its
     * listener.
     */
    protected void runSafelyOnUiThread(final Runnable r) {

        UnityPlayer.currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Exception e) {
                    Log.e("Mediation", "Exception running command on UI thread: " + e.getMessage());
                }

            }
        });

    }

    public void displayInterstitial(Activity activity, InterstitialRequestListener listener) {
        Log.d("Network", "displayInterstitial: " + type);
        // Subclasses call this before checking whether an ad is ready, so each display request
        // counts toward the decay in getCalculatedCPM.
        incrementImpressions();
    }


    abstract public void incrementImpressions();

    private static String getClassNameForNetwork(String networkName) {
        // For example "Admob" maps to mobi.galrador.gurumediation.networks.AdmobNetwork.
        return "mobi.galrador.gurumediation.networks." + networkName + "Network";
    }

    /**
     * Needs a class in this package named after the network plus "Network", extending Network,
     * with a public (JSONObject, double, int) constructor; any caught reflective failure,
     * including an exception thrown inside that constructor, is printed and yields null.
     */
    public static Network networkWithNameAndSettings(String networkName, JSONObject settings, double cpm, int placementID) {

        try {
            Class<?> clazz = Class.forName(getClassNameForNetwork(networkName));
            Constructor<?> ctor = clazz.getConstructor(JSONObject.class, double.class, int.class);
            Object network = ctor.newInstance(settings, cpm, placementID);
            return (Network) network;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }


    public double getCalculatedCPM() {
        // Each counted impression multiplies the CPM by Mediator.impressionCPMMultiplier; for
        // example with cpm 2.0, a multiplier of 0.5 and 2 impressions, the result is 2.0 * 0.25 =
        // 0.5.
        return cpm * Math.pow(Mediator.impressionCPMMultiplier, getImpressions());
    }

    @Override
    public int compareTo(Network another) {
        // Higher calculated CPM sorts first: 3.0 against 2.0 gives -1, and equal values give 0.
        return (this.getCalculatedCPM() > another.getCalculatedCPM() ? -1 : (this.getCalculatedCPM() < another.getCalculatedCPM() ? 1 : 0));
    }

    public int getAdHeight() {
        return 0;
    }
}
