/*
 * A static entry point for Unity: downloads placement settings for the app's package, splits them
 * into interstitial and banner network lists, and holds at most one interstitial and one banner
 * request at a time. A failed download is retried twice, five seconds apart, and then the last
 * saved settings are used. Settings with an interstitial placement are saved and start an
 * interstitial request at once. Banner calls run on the current Unity activity's UI thread and
 * rebuild a full-screen overlay each time.
 */
package mobi.galrador.gurumediation;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mobi.galrador.gurumediation.networks.Network;
import mobi.galrador.gurumediation.networks.NetworkList;
import mobi.galrador.gurumediation.utils.URLGenerator;
import mobi.galrador.tools.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mediator {

    /**
     * These list objects are handed to the requests and never replaced; parseSettings clears and
     * refills them in place.
     */
    private static NetworkList interstitialNetworks = new NetworkList();
    private static NetworkList bannerNetworks = new NetworkList();

    private static InterstitialRequest _interstitialRequest;
    private static BannerRequest _bannerRequest;
    private static RelativeLayout _bannerLayout;

    /**
     * A float literal widened to double, so the stored value is the float closest to 0.9 rather
     * than exactly 0.9.
     */
    public static double impressionCPMMultiplier = 0.9f;

    /**
     * Counts failed downloads for the whole process. It is never reset, so the limit is three
     * failures in total.
     */
    private static int errorCount = 0;

    /**
     * This turns true only once parseSettings has run, even after a parse error, so a call to init
     * before then starts another download.
     */
    private static boolean initComplete = false;

    public static void init(Activity activity) {
        if (!initComplete) {
            downloadSettings(activity);
        }
    }

    public static void init() {
        init(UnityPlayer.currentActivity());
    }

    private static void downloadSettings(Activity activity) {

        String packageName = activity.getApplicationContext().getPackageName();

        new HTTPRequest(new HTTPRequestCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d("Mediator", "onSuccess");
                parseSettings(activity, result);
            }

            @Override
            public void onFailure() {
                // For example, failures 1 and 2 each schedule another download after 5000 ms on
                // the main looper, and failure 3 parses the saved settings instead.
                Mediator.errorCount++;
                if (Mediator.errorCount < 3) {
                    Log.d("Mediator", "onFailure " + Mediator.errorCount);
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadSettings(activity);
                        }
                    }, 5000);
                } else {
                    Log.d("Mediator", "onFailure loadSettings");
                    parseSettings(activity, loadSettings(activity));
                }
            }
        }).execute(URLGenerator.settingsURL(packageName));
    }

    private static void parseSettings(Activity activity, String responseString) {
        try {

            Log.d("Mediator", responseString);

            JSONObject response = new JSONObject(responseString);

            if (response == null) return;

            JSONArray placements = response.optJSONArray("placements");

            // A response without placements keeps the lists from any earlier parse.
            if (placements == null || placements.length() < 1) {
                return;
            }

            // The lists are cleared only after a non-empty placements array is found.
            interstitialNetworks.clear();
            bannerNetworks.clear();

            JSONObject jsonObject;
            String networkName;
            String type;
            JSONObject settings;
            Double cpm;
            int placementID;

            for (int i = 0; i < placements.length(); i++) {
                jsonObject = placements.optJSONObject(i);

                networkName = jsonObject.optString("network");
                type = jsonObject.optString("type");
                settings = jsonObject.optJSONObject("settings");
                // With org.json, a missing cpm gives NaN and a missing id gives 0.
                cpm = jsonObject.optDouble("cpm");
                placementID = jsonObject.optInt("id");

                // Any type other than Interstitial, including a missing one, goes to the banner
                // list.
                if (type.equals("Interstitial")) {
                    interstitialNetworks.add(Network.networkWithNameAndSettings(networkName, settings, cpm, placementID));
                } else {
                    bannerNetworks.add(Network.networkWithNameAndSettings(networkName, settings, cpm, placementID));
                }
            }

            // Settings are saved only when there is an interstitial placement; a banner-only
            // response is used but not stored.
            if (interstitialNetworks.size() > 0) {
                saveSettings(activity, responseString);
                requestInterstitial(activity);
            }

        } catch (JSONException e) {
            // A parse error is printed and falls through, so init is still marked complete.
            e.printStackTrace();
        }

        initComplete = true;
    }

    public static String loadSettings(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("mediator", Activity.MODE_PRIVATE);

        return prefs.getString("settings", "");
    }

    public static void saveSettings(Activity activity, String settings) {
        SharedPreferences prefs = activity.getSharedPreferences("mediator", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("settings", settings);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static void requestInterstitial(Activity activity) {
        if (interstitialNetworks.size() < 1) {
            Log.d("Mediator", "Networks Empty");
            return;
        } else {
            // A request that already has an ad is kept. Otherwise the old request's timer is
            // stopped and a new request replaces it, starting its waterfall in the constructor.
            if (_interstitialRequest != null) {
                if (_interstitialRequest.isAdLoaded()) return;
                _interstitialRequest.destroy();
            }
            _interstitialRequest = new InterstitialRequest(interstitialNetworks, activity);
        }
    }

    public static void requestInterstitial() {
        requestInterstitial(UnityPlayer.currentActivity());
    }

    public static void displayInterstitial() {
        if (interstitialLoaded()) {
            // The request is dropped right after display, so the next requestInterstitial builds a
            // fresh one instead of returning early.
            _interstitialRequest.display();
            _interstitialRequest.destroy();
            _interstitialRequest = null;
        }
    }

    public static boolean interstitialLoaded() {
        return _interstitialRequest != null && _interstitialRequest.isAdLoaded();
    }

    public static String loadedNetwork() {
        // Returns the network type as text, or an empty string when nothing is loaded.
        return _interstitialRequest != null && _interstitialRequest.isAdLoaded() ? _interstitialRequest.getLoadedNetwork().type.toString() : "";
    }

    private static void prepareBannerLayout(Activity activity, int align) {

        int alignMode = Gravity.NO_GRAVITY; // top left

        // Values outside 0 to 6 leave alignMode at NO_GRAVITY.
        switch (align) {
            case 0:
                alignMode = Gravity.LEFT | Gravity.TOP;
                break;
            case 1:
                alignMode = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case 2:
                alignMode = Gravity.RIGHT | Gravity.TOP;
                break;
            case 3:
                alignMode = Gravity.CENTER;
                break;
            case 4:
                alignMode = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 5:
                alignMode = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case 6:
                alignMode = Gravity.RIGHT | Gravity.BOTTOM;
                break;
        }

        // Any earlier overlay is emptied and detached; errors such as a missing parent are
        // ignored.
        if (_bannerLayout != null) {
            try {
                _bannerLayout.removeAllViews();

                ViewGroup vg = (ViewGroup) _bannerLayout.getParent();
                vg.removeView(_bannerLayout);
            } catch (Exception ex) {

            }
        }

        // A new full-screen layout is added on each call, and its gravity positions the banner
        // inside it.
        _bannerLayout = new RelativeLayout(activity);
        activity.addContentView(_bannerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        _bannerLayout.setVisibility(View.VISIBLE);
        _bannerLayout.setGravity(alignMode);
    }

    public static int getBannerHeight() {
        // Returns zero when there is no request or no loaded ad.
        return _bannerRequest != null && _bannerRequest.isAdLoaded() ? _bannerRequest.getAdHeight() : 0;
    }

    public static void displayBanner(int aligment) {
        displayBanner(UnityPlayer.currentActivity(), aligment);
    }

    /**
     * This always posts to the current Unity activity's UI thread, and any exception is logged
     * there instead of escaping.
     */
    private static void runSafelyOnUiThread(final Runnable r) {
        // Make sure to run ads code on UI thread
        UnityPlayer.currentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Exception e) {
                    Log.e("Mediation", "Exception running command on UI thread: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void displayBanner(final Activity activity, final int aligment) {

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is rebuilt before the empty check, so even with no banner networks a
                // new empty layout is added.
                prepareBannerLayout(activity, aligment);

                if (bannerNetworks.size() < 1) {
                    Log.d("Mediator", "Networks Empty");
                    return;
                } else {
                    if (_bannerRequest != null) {
                        // Destroying the old request clears and hides its banners before the new
                        // request reuses the same shared list.
                        _bannerRequest.destroy();
                    }
                    _bannerRequest = new BannerRequest(bannerNetworks, activity, _bannerLayout);
                }
            }
        });

    }

    public static void hideBanner() {
        hideBanner(UnityPlayer.currentActivity());
    }

    public static void hideBanner(final Activity activity) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_bannerLayout != null && _bannerRequest != null) {
                    // The request is kept, so getBannerHeight still reports the loaded ad's height
                    // after hiding.
                    _bannerLayout.setVisibility(View.GONE);
                    _bannerRequest.destroy();
                }
            }
        });
    }
}
