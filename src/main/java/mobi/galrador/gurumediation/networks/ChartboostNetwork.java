package mobi.galrador.gurumediation.networks;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import mobi.galrador.gurumediation.InterstitialRequestListener;

import org.json.JSONObject;

/**
 * Chartboost interstitial adapter using the "Default" location; SDK state is process wide, held in
 * static fields.
 */
public class ChartboostNetwork extends Network {

    private String _appID;
    private String _appSignature;
    private InterstitialRequestListener _listener;
    private int _impressions;
    private static Activity activity;
    private static boolean isStarted = false;


    public ChartboostNetwork(JSONObject settings, double cpm, int placementID) {
        super(NetworkType.CHARTBOOST, settings, cpm, placementID);
        _appID = settings.optString("app_id");
        _appSignature = settings.optString("app_sig");

    }

    private void init(Activity activity, InterstitialRequestListener listener) {
        // Stored in a static field, so the latest activity replaces earlier ones for all
        // instances.
        this.activity = activity;
        if (!isStarted) {
            // With empty IDs the SDK is not started and the request fails at once; the next
            // request checks again.
            if (_appID.isEmpty() || _appSignature.isEmpty()) {
                Log.d("ChartboostNetwork", "Invalid settings count");
                listener.onAdFailed(this);
                return;
            }
            isStarted = true;

            Chartboost.startWithAppId(activity, _appID, _appSignature);

            /*
             * Interstitials are cached on request, not automatically after dismissal.
             * */
            Chartboost.setAutoCacheAds(false);

            /*
             * Full logging is meant for testing and debugging only, so only debuggable builds log.
             * */
            Chartboost.setLoggingLevel((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? CBLogging.Level.ALL : CBLogging.Level.NONE);


        }
        // The delegate is replaced on each request, so callbacks go to the most recent listener
        // only.
        Chartboost.setDelegate(new InternalChartboostDelegate(listener));
        // Lifecycle calls are forwarded by hand on each request rather than from the activity.
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.onResume(activity);
    }

    @Override
    public void requestInterstitial(final Activity activity, final InterstitialRequestListener listener) {
        super.requestInterstitial(activity, listener);


        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(activity, listener);
                if (!isStarted) return;
                // A cached ad is reported at once; otherwise loading is reported later through
                // didCacheInterstitial.
                if (Chartboost.hasInterstitial("Default")) {
                    Log.d("CBAdapter", "Interstitial already cached");
                    listener.onAdLoaded(ChartboostNetwork.this);
                } else {
                    Chartboost.cacheInterstitial("Default");
                }

            }
        });
    }

    @Override
    public int getImpressions() {
        return _impressions;
    }

    @Override
    public void incrementImpressions() {
        ++_impressions;
    }

    @Override
    public void displayInterstitial(final Activity activity, final InterstitialRequestListener listener) {
        super.displayInterstitial(activity, listener);
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing needs a cached ad; otherwise only a log line is written.
                if (Chartboost.hasInterstitial("Default"))
                    Chartboost.showInterstitial("Default");
                else
                    Log.d("CBAdapter", "Interstitial should have been cached");
            }
        });
    }

    /**
     * @see ChartboostDelegate
     * Delegate functions in Chartboost interface.
     **/
    private class InternalChartboostDelegate extends ChartboostDelegate {

        /**
         * The listener of the request that set this delegate.
         */
        InterstitialRequestListener listener;

        public InternalChartboostDelegate(InterstitialRequestListener listener) {
            this.listener = listener;
        }

        /**
         * Called after an interstitial has been displayed on the screen.
         * param location The location for the Chartboost impression type.
         **/
        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);
            listener.onAdDisplayed(ChartboostNetwork.this);
        }

        /**
         * Called after an interstitial has been loaded from the Chartboost API
         * servers and cached locally.
         * param location The location for the Chartboost impression type.
         **/
        @Override
        public void didCacheInterstitial(String location) {
            listener.onAdLoaded(ChartboostNetwork.this);
        }

        /**
         * Called after a click on an interstitial has been registered by the
         * Chartboost SDK.
         * param location The location for the Chartboost impression type.
         **/
        @Override
        public void didClickInterstitial(String location) {
            listener.onAdClicked(ChartboostNetwork.this);
        }

        /**
         * Called after an interstitial has been closed.
         * param location The location for the Chartboost impression type.
         **/
        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);
        }

        /**
         * Called after an interstitial has been dismissed.
         * param location The location for the Chartboost impression type.
         **/
        @Override
        public void didDismissInterstitial(String location) {
            super.didDismissInterstitial(location);
        }


        /**
         * Called when an interstitial has failed to load. Be sure to look at CBError.CBImpressionError
         * to verify any errors.
         * param location The location for the Chartboost impression type.
         * param error    The reason for the error defined via CBError.CBImpressionError.
         **/
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // Reports failure before handing the error to the base delegate.
            listener.onAdFailed(ChartboostNetwork.this);
            super.didFailToLoadInterstitial(location, error);
        }


    }




}
