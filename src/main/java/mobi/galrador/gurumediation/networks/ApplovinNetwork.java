/*
 * Adapts the AppLovin SDK as a mediated network for interstitials only. One SDK instance is shared
 * by every ApplovinNetwork and is created lazily, from the first caller's SDK key, when a request
 * runs on the UI thread. requestInterstitial stores the received ad. displayInterstitial shows
 * that ad in a dialog whose display and click events go to the mediation listener.
 */
package mobi.galrador.gurumediation.networks;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import mobi.galrador.gurumediation.InterstitialRequestListener;

import org.json.JSONObject;

public class ApplovinNetwork extends Network {

    /**
     * Static, so all ApplovinNetwork instances share one impression count and therefore the same
     * CPM decay in getCalculatedCPM.
     */
    private static int _impressions;
    private String _SDKKey;
    private AppLovinAd _interstitial;
    /**
     * Shared across instances; once init has set it, SDK keys from other instances' settings are
     * not used.
     */
    private static AppLovinSdk _sdk;
    private boolean clickReported = false;


    public ApplovinNetwork(JSONObject settings, double cpm, int placementID) {
        super(NetworkType.APPLOVIN, settings, cpm, placementID);
        _SDKKey = settings.optString("sdk_key");
    }

    /**
     * Called from requestInterstitial before each load; only the first call creates the SDK, and
     * later calls return without change.
     */
    public void init(Activity activity) {
        if (_sdk == null) {
            AppLovinSdkSettings settings = new AppLovinSdkSettings();
            _sdk = AppLovinSdk.getInstance(_SDKKey, settings, activity);
        }
    }

    @Override
    public void requestInterstitial(final Activity activity, final InterstitialRequestListener listener) {
        super.requestInterstitial(activity, listener);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(activity);
                _sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        // The latest received ad replaces any earlier one and is what
                        // displayInterstitial later shows.
                        _interstitial = ad;
                        listener.onAdLoaded(ApplovinNetwork.this);
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        listener.onAdFailed(ApplovinNetwork.this);
                    }
                });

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
                // Without a received ad, a listener or an SDK instance the call returns silently,
                // after the base call has already counted an impression.
                if (_interstitial == null || listener == null || _sdk == null)
                    return;
                AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(_sdk, activity);
                dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        listener.onAdDisplayed(ApplovinNetwork.this);
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {

                    }
                });
                dialog.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        // Limits click reporting to the first click per shown dialog, even if the
                        // SDK reports several.
                        if (clickReported)
                            return;
                        listener.onAdClicked(ApplovinNetwork.this);
                        clickReported = true;
                    }
                });
                dialog.showAndRender(_interstitial);
                // Re-armed after showAndRender returns, so the next display can report its own
                // click.
                clickReported = false;
            }
        });
    }
}
