/*
 * Runs a banner waterfall: sorts the network list, asks one network at a time for a banner, and
 * moves on after a failure from the current network or after a 15-second timeout. The timeout
 * thread only sleeps; it posts the actual step to the UI thread. A load stops the timer and keeps
 * a network whenever its calculated CPM is equal to or above the current one, telling Unity each
 * time. Running out of networks is only logged.
 */
package mobi.galrador.gurumediation;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.Collections;

import mobi.galrador.gurumediation.networks.Network;
import mobi.galrador.gurumediation.networks.NetworkList;
import mobi.galrador.tools.UnityPlayer;

public class BannerRequest implements BannerRequestListener {
    /**
     * This is the list object the caller passes in, so sorting it in start reorders the caller's
     * list too.
     */
    private NetworkList networks;
    private Activity activity;
    private Network loadedNetwork = null;
    /**
     * This only grows, so calling start again does nothing once it has reached the list size.
     */
    private int waterFallIndex = 0;
    private RelativeLayout bannerLayout;
    private Thread thread;

    public BannerRequest(NetworkList networks, Activity activity, RelativeLayout bannerLayout) {
        this.networks = networks;
        this.activity = activity;
        this.bannerLayout = bannerLayout;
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
                // The posted step advances only if the waterfall is still at this index. For
                // example, if network 0 failed and the index is already 1, a late timeout for
                // network 0 does nothing.
                final int index = waterFallIndex;
                thread = new Thread() {
                    @Override
                    public void run()  {
                        if (loadedNetwork == null && !thread.isInterrupted()) {
                            try {
                                sleep(15000);
                                if (loadedNetwork == null && !thread.isInterrupted()) {
                                    if (waterFallIndex < networks.size()) {
                                        Log.d("BannerRequest", networks.get(waterFallIndex).type + " timeout");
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

                network.requestBanner(this.activity, this, bannerLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Past the last network this logs and stops, and Unity gets no message.
     */
    private void loadNextNetwork() {
        waterFallIndex++;
        if (waterFallIndex < this.networks.size()) {
            requestNetworkWithTimeout();
        } else {
            Log.d("BannerRequest", "No networks left");
        }
    }

    @Override
    public void onAdLoaded(Network network) {
        Log.d("BannerRequest", "onAdLoaded: " + network.type);
        if (thread != null) thread.interrupt();
        // Ties replace too: a second network with an equal calculated CPM becomes the loaded one,
        // and Unity is told again.
        if (loadedNetwork == null || (network.getCalculatedCPM() >= loadedNetwork.getCalculatedCPM())) {
            loadedNetwork = network;
            UnityPlayer.unitySendMessage("mediationBannerLoaded","");
        }
    }

    @Override
    public void onAdFailed(Network network) {
        Log.d("BannerRequest", "onAdFailed: " + network.type);
        // Networks are compared by type, so with [A, B] at index 1 a late failure from A is
        // ignored. Once an ad is loaded, failures never advance the waterfall.
        if (loadedNetwork == null && waterFallIndex < this.networks.size() && network.type.equals(this.networks.get(waterFallIndex).type)) {
            loadNextNetwork();
        }
    }

    public void destroy() {
        if (thread != null) thread.interrupt();
        bannerLayout.removeAllViews();

        for (int i = 0; i < this.networks.size(); i++) {
            this.networks.get(i).hideBanner(activity, bannerLayout);
        }
    }

    public boolean isAdLoaded() {
        return (loadedNetwork != null);
    }

    public Network getLoadedNetwork() {
        return loadedNetwork;
    }

    /**
     * This is zero until a network has loaded.
     */
    public int getAdHeight() {
        int height = 0;
        if (isAdLoaded()) {
            height = loadedNetwork.getAdHeight();
        }
        return height;
    }
}
