/*
 * Runs an interstitial waterfall like the banner one: sorts the shared network list, asks one
 * network at a time, and moves on after a failure from the current network or after a 6-second
 * timeout posted to the UI thread. A load stops the timer and keeps a network whose calculated CPM
 * is equal or higher, telling Unity. Running out of networks sends Unity a failure message. Click
 * and display callbacks notify Unity or request tracking URLs for the placement.
 */
package mobi.galrador.gurumediation;

import android.app.Activity;
import android.util.Log;

import java.util.Collections;

import mobi.galrador.gurumediation.networks.Network;
import mobi.galrador.gurumediation.networks.NetworkList;
import mobi.galrador.gurumediation.utils.URLGenerator;
import mobi.galrador.tools.UnityPlayer;

public class InterstitialRequest implements InterstitialRequestListener {
    private NetworkList networks;
    private Activity activity;
    private Network loadedNetwork = null;
    /**
     * This only grows; once it reaches the list size the waterfall is over.
     */
    private int waterFallIndex = 0;
    private Thread thread;

    public InterstitialRequest(NetworkList networks, Activity activity) {
        this.networks = networks;
        this.activity = activity;
        start();
    }

    public void start() {
        Collections.sort(this.networks);
        requestNetworkWithTimeout();
    }

    private void requestNetworkWithTimeout() {
        try {
            if (waterFallIndex < this.networks.size()) {
                if (thread != null) thread.interrupt();
                // The posted step only advances if the waterfall is still at this index, so a late
                // timeout after a failure has already moved on does nothing.
                final int index = waterFallIndex;
                thread = new Thread() {
                    @Override
                    public void run() {
                        if (loadedNetwork == null && !thread.isInterrupted()) {
                            try {
                                // Each network gets six seconds. For example, with three networks
                                // that never answer, the failure message reaches Unity after about
                                // 18 seconds.
                                sleep(6000);
                                if (loadedNetwork == null && !thread.isInterrupted()) {
                                    if (waterFallIndex < networks.size()) {
                                        Log.d("IntersitialRequest", networks.get(waterFallIndex).type + " timeout");
                                        // The callbacks move the waterfall on the UI thread, so the
                                        // timeout does too, unless a callback has moved it meanwhile.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loadedNetwork == null && waterFallIndex == index) loadNextNetwork();
                                            }
                                        });
                                    }
                                }
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                };

                thread.start();

                Network network = networks.get(waterFallIndex);
                // If this throws, the timer that has already started still advances the waterfall.
                network.requestInterstitial(this.activity, this);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void loadNextNetwork() {
        waterFallIndex++;
        if (waterFallIndex < this.networks.size()) {
            requestNetworkWithTimeout();
        } else {
            Log.d("IntersitialRequest", "No networks left");
            // This is sent once, when the index passes the last network.
            UnityPlayer.unitySendMessage("mediationInterstitialFailed", "");
        }
    }

    @Override
    public void onAdLoaded(Network network) {
        Log.d("IntersitialRequest", "onAdLoaded: " + network.type + " " + network.placementID);
        if (thread != null) thread.interrupt();
        // A tie replaces the current network and messages Unity again.
        if (loadedNetwork == null || (network.getCalculatedCPM() >= loadedNetwork.getCalculatedCPM())) {
            loadedNetwork = network;
            UnityPlayer.unitySendMessage("mediationInterstitialLoaded", "");
        }
    }

    @Override
    public void onAdFailed(Network network) {
        Log.d("IntersitialRequest", "onAdFailed: " + network.type + " " + network.placementID);
        // Networks are compared by type, so a late failure from an earlier network is ignored
        // unless it has the current network's type.
        if (loadedNetwork == null && waterFallIndex < this.networks.size() && network.type.equals(this.networks.get(waterFallIndex).type)) {
            loadNextNetwork();
        }
    }

    @Override
    public void onAdClicked(Network network) {
        Log.d("IntersitialRequest", "onAdClicked: " + network.type + " " + network.placementID);

        // Unity receives the network type as text.
        UnityPlayer.unitySendMessage("mediationInterstitialClicked", network.type.toString());

        // The click is also reported by placement ID, apart from the Unity message.
        new HTTPRequest().execute(URLGenerator.clickURL(network.placementID));
    }

    @Override
    public void onAdDisplayed(Network network) {
        Log.d("IntersitialRequest", "onAdDisplayed: " + network.type + " " + network.placementID);

        // Each display requests the impression URL for the placement.
        new HTTPRequest().execute(URLGenerator.impressionURL(network.placementID));
    }

    public void destroy() {
        // This only stops the timeout; the loaded network is left as it is.
        thread.interrupt();
    }

    public boolean isAdLoaded() {
        return (loadedNetwork != null);
    }

    public Network getLoadedNetwork() {
        return loadedNetwork;
    }

    public void display() {
        if (isAdLoaded()) {
            // This request is passed as the listener, so its click and display handlers receive
            // the callbacks.
            loadedNetwork.displayInterstitial(this.activity, this);
        }
    }

}
