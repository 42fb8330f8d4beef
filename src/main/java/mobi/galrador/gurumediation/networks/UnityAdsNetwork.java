/*
 * Adapts the Unity Ads SDK as an interstitial network that reports readiness through a delegate.
 * The first request from any instance initializes the SDK once. Later requests move the SDK to the
 * new activity, swap in a delegate bound to the new listener and answer from cached state. The
 * start and fetch flags are static, so all instances share them.
 */
package mobi.galrador.gurumediation.networks;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import mobi.galrador.gurumediation.InterstitialRequestListener;

import org.json.JSONObject;

public class UnityAdsNetwork extends Network {

    private String _gameID;
    private String _placementID;
    private InterstitialRequestListener _listener;
    private int _impressions;
    /**
     * Once _fetchFailed is set, nothing in this class clears it, so every later request reports
     * failure.
     */
    private static boolean _isStarted = false;
    private static boolean _fetchFailed = false;


    public UnityAdsNetwork(JSONObject settings, double cpm, int placementID) {
        super(NetworkType.UNITYADS, settings, cpm, placementID);
        _gameID = settings.optString("game_id");
        _placementID = settings.optString("placement_id");

    }

    @Override
    public void requestInterstitial(final Activity activity, final InterstitialRequestListener listener) {
        super.requestInterstitial(activity, listener);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the first request, loading results arrive only through the delegate's
                // onFetchCompleted or onFetchFailed.
                if (!_isStarted) {
                    _isStarted = true;
                    UnityAds.init(activity, _gameID, new InternalUnityAdsDelegate(listener));
                } else {
                    UnityAds.changeActivity(activity);
                    UnityAds.setListener(new InternalUnityAdsDelegate(listener));
                    if (_fetchFailed) {
                        listener.onAdFailed(UnityAdsNetwork.this);
                    } else {
                        // When the SDK cannot show yet and no failure was seen, this call sends no
                        // callback; a later fetch event reaches the listener set just above.
                        if (UnityAds.canShow()) {
                            listener.onAdLoaded(UnityAdsNetwork.this);
                        }
                    }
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
                // The configured placement_id string selects the zone before showing; if nothing
                // can be shown, the call does nothing further.
                UnityAds.setZone(_placementID);

                if (UnityAds.canShow())
                    UnityAds.show();
            }
        });
    }


    /**
     * @see IUnityAdsListener
     * Delegate functions in Unity Ads interface.
     **/
    private class InternalUnityAdsDelegate implements IUnityAdsListener {

        InterstitialRequestListener listener;

        public InternalUnityAdsDelegate(InterstitialRequestListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFetchCompleted() {
            listener.onAdLoaded(UnityAdsNetwork.this);
        }


        @Override
        public void onFetchFailed() {
            Log.d("fetch", "failed");
            // Recorded so later requests fail at once instead of waiting for a fetch event.
            _fetchFailed = true;
            listener.onAdFailed(UnityAdsNetwork.this);
        }

        public void onHide() {
        }

        public void onShow() {
            listener.onAdDisplayed(UnityAdsNetwork.this);
        }

        public void onVideoStarted() {
        }

        public void onVideoCompleted(String s, boolean b) {
        }

        public void onAdClicked() {
            listener.onAdClicked(UnityAdsNetwork.this);
        }


    }

}
