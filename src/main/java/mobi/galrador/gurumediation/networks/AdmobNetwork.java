/*
 * Wraps the Google Mobile Ads SDK as one mediated network that loads and shows interstitials and
 * smart banners. Request and display methods first call the base class for logging and, for
 * display, impression counting. They then post their SDK work through runSafelyOnUiThread, so ads
 * and views are created on the UI thread. SDK listener callbacks become calls on the mediation
 * listener with this network as the argument. The current interstitial and banner live in fields,
 * so a new request replaces the previous object, and display and height queries act on the latest
 * one.
 */
package mobi.galrador.gurumediation.networks;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mobi.galrador.gurumediation.BannerRequestListener;
import mobi.galrador.gurumediation.InterstitialRequestListener;

import org.json.JSONObject;

public class AdmobNetwork extends Network {

    private String _adUnitID;
    private AdView _adView;
    /**
     * Per-instance count read by getCalculatedCPM; it grows on each displayInterstitial call
     * through the base class, whether or not an ad is actually shown.
     */
    private int _impressions;
    private InterstitialAd _interstitial;
    private InterstitialRequestListener _listener;
    private Double _latitude = 0.0;
    private Double _longitude = 0.0;

    public AdmobNetwork(JSONObject settings, double cpm, int placementID) {
        super(NetworkType.ADMOB, settings, cpm, placementID);

        // optString yields an empty string for a missing key, and the coordinates default to 0,
        // which keeps location out of both kinds of request.
        _adUnitID = settings.optString("adunit_id");

        _latitude = settings.optDouble("latitude", 0);
        _longitude = settings.optDouble("longitude", 0);

    }

    @Override
    public void requestInterstitial(final Activity activity, final InterstitialRequestListener listener) {
        super.requestInterstitial(activity, listener);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new InterstitialAd is built on each request, so an earlier loaded one is
                // dropped and displayInterstitial shows only the most recent.
                _interstitial = new InterstitialAd(activity);
                _interstitial.setAdUnitId(_adUnitID);
                _interstitial.setAdListener(new AdListener() {
                    public void onAdFailedToLoad(int errorCode) {
                        listener.onAdFailed(AdmobNetwork.this);
                    }

                    // Leaving the application is what gets reported as a click, and onAdOpened as
                    // the display; other SDK events are not forwarded.
                    public void onAdLeftApplication() {
                        listener.onAdClicked(AdmobNetwork.this);
                    }

                    public void onAdOpened() {
                        listener.onAdDisplayed(AdmobNetwork.this);
                    }

                    @Override
                    public void onAdLoaded() {
                        listener.onAdLoaded(AdmobNetwork.this);
                    }
                });

                AdRequest.Builder request = new AdRequest.Builder();
                // Sent only when both coordinates are set, south and west included.
                if (_latitude != 0 && _longitude != 0) {
                    Location fakeLocation = new Location("");
                    fakeLocation.setLatitude(_latitude);
                    fakeLocation.setLongitude(_longitude);
                    request.setLocation(fakeLocation);
                }
                AdRequest adRequest = request.build();
                _interstitial.loadAd(adRequest);

            }
        });

    }

    @Override
    public void hideBanner(Activity activity, RelativeLayout bannerLayout) {
        super.hideBanner(activity, bannerLayout);

        // Nulling the field after destroy makes getAdHeight report 0 and keeps the next
        // requestBanner from removing and destroying this view again.
        if (_adView != null) {
            _adView.pause();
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
                // A banner from an earlier request is taken out of the layout and destroyed before
                // the new view replaces the field.
                if (_adView != null) {
                    bannerLayout.removeView(_adView);
                    _adView.destroy();
                }

                _adView = new AdView(activity);
                _adView.setAdUnitId(_adUnitID);
                // SMART_BANNER lets the SDK choose the height from the screen, which is why
                // getAdHeight asks the ad size instead of using a fixed value.
                _adView.setAdSize(AdSize.SMART_BANNER);
                _adView.setBackgroundColor(Color.TRANSPARENT);
                // The container is made visible and the view attached before the load starts, so
                // the layout shows while the ad is still loading or after it fails.
                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.addView(_adView);

                AdRequest.Builder request = new AdRequest.Builder();

                if (_latitude != 0 && _longitude != 0) {
                    Location fakeLocation = new Location("");
                    fakeLocation.setLatitude(_latitude);
                    fakeLocation.setLongitude(_longitude);
                    request.setLocation(fakeLocation);
                }

                AdRequest adRequest = request.build();
                _adView.loadAd(adRequest);


                _adView.setAdListener(new AdListener() {

                    public void onAdFailedToLoad(int errorCode) {
                        listener.onAdFailed(AdmobNetwork.this);
                    }

                    @Override
                    public void onAdLoaded() {
                        listener.onAdLoaded(AdmobNetwork.this);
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
    public void displayInterstitial(Activity activity, InterstitialRequestListener listener) {
        // The base call counts an impression before the loaded check below, so a display request
        // with no ready ad still raises the impression count.
        super.displayInterstitial(activity, listener);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no loaded interstitial the call does nothing, and the listener hears
                // nothing further.
                if (_interstitial != null && _interstitial.isLoaded())
                    _interstitial.show();
            }
        });
    }

    @Override
    public int getAdHeight() {
        // Height of the configured ad size in pixels, or 0 when no banner is shown.
        return _adView != null ? _adView.getAdSize().getHeightInPixels(_adView.getContext()) : 0;
    }
}
