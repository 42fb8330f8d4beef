/*
 * Adapts the Facebook Audience Network SDK as a mediated network offering 320x50 banners and
 * interstitials keyed by the configured placement ID. Requests run on the UI thread through
 * runSafelyOnUiThread and keep the current banner view and interstitial in fields. SDK callbacks
 * are translated into calls on the mediation listener. displayInterstitial and getAdHeight act on
 * whatever those fields hold at the time of the call.
 */
package mobi.galrador.gurumediation.networks;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import mobi.galrador.gurumediation.BannerRequestListener;
import mobi.galrador.gurumediation.InterstitialRequestListener;

import org.json.JSONObject;

public class FacebookNetwork extends Network {

    private String _placementID;
    private InterstitialRequestListener _listener;
    private int _impressions;
    private AdView _adView;
    private InterstitialAd _interstitial;

    public FacebookNetwork(JSONObject settings, double cpm, int placementID) {
        super(NetworkType.FACEBOOK, settings, cpm, placementID);
        // A missing placement_id becomes an empty string; this SDK placement string is separate
        // from the base class's int placementID.
        _placementID = settings.optString("placement_id");

    }

    @Override
    public void hideBanner(Activity activity, RelativeLayout bannerLayout) {
        super.hideBanner(activity, bannerLayout);

        // Nulling the field makes getAdHeight report 0 and keeps the next requestBanner from
        // destroying this view a second time.
        if (_adView != null) {
            _adView.destroy();
            _adView = null;
        }
    }

    @Override
    public void requestBanner(final Activity activity, final BannerRequestListener listener, final RelativeLayout bannerLayout) {
        super.requestBanner(activity, listener, bannerLayout);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An earlier banner is taken out of the layout and destroyed before being replaced.
                if (_adView != null) {
                    bannerLayout.removeView(_adView);
                    _adView.destroy();
                }
                _adView = new AdView(activity, _placementID, AdSize.BANNER_320_50);
                _adView.setBackgroundColor(Color.TRANSPARENT);

                // The container is shown and the view attached before loading, so it stays visible
                // while the ad loads or after it fails.
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.addView(_adView);
                _adView.loadAd();

                _adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        listener.onAdFailed(FacebookNetwork.this);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        listener.onAdLoaded(FacebookNetwork.this);
                    }

                    // Banner clicks are not forwarded; the BannerRequestListener hears only load
                    // success or failure here.
                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                });
            }
        });
    }

    @Override
    public void requestInterstitial(final Activity activity, final InterstitialRequestListener listener) {
        super.requestInterstitial(activity, listener);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An interstitial still loaded from an earlier request is reported as loaded at
                // once and reused instead of fetching another.
                if (_interstitial != null && _interstitial.isAdLoaded()) {
                    listener.onAdLoaded(FacebookNetwork.this);
                } else {
                    // A fresh ad replaces any one not yet loaded, which is destroyed with its listener.
                    if (_interstitial != null)
                        _interstitial.destroy();
                    _interstitial = new InterstitialAd(activity, _placementID);
                    // The listener captures this request's mediation listener, so later events for
                    // this ad go to whoever made this request.
                    _interstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            listener.onAdDisplayed(FacebookNetwork.this);
                        }

                        // Dismissal is not passed on to the mediation listener.
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            listener.onAdFailed(FacebookNetwork.this);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            listener.onAdLoaded(FacebookNetwork.this);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            listener.onAdClicked(FacebookNetwork.this);
                        }
                    });
                    _interstitial.loadAd();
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
                // With no loaded interstitial nothing is shown and no callback follows, though the
                // base call already counted an impression.
                if (_interstitial != null && _interstitial.isAdLoaded())
                    _interstitial.show();
            }
        });


    }

    @Override
    public int getAdHeight() {
        // Uses the view's laid-out height in pixels, which is 0 until the banner has been measured
        // and laid out, and 0 when no banner exists.
        return _adView != null ? _adView.getHeight() : 0;
    }
}
