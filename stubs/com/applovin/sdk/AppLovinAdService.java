/*
 * Stand-in for AppLovin's AppLovinAdService: a load, answered later on the main looper, succeeds
 * when the SDK key is non-empty.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    private final String sdkKey;

    AppLovinAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final boolean ok = sdkKey != null && !sdkKey.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) listener.adReceived(new AppLovinAd());
            else listener.failedToReceiveAd(-1);
        });
    }
}
