/*
 * Stand-in for Google Mobile Ads' (AdMob) InterstitialAd: a load, answered later on the main
 * looper, succeeds when the ad unit id is non-empty; show puts a full-screen placeholder view in
 * the activity, and a tap on it is the click (onAdLeftApplication) and closes it.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // An unset id fails the load here; the real class throws IllegalStateException instead.
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        main.post(() -> {
            loaded = ok;
            if (ok) listener.onAdLoaded();
            else listener.onAdFailedToLoad(1);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        View ad = new View(context);
        ad.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            main.post(listener::onAdLeftApplication);
        });
        ((Activity) context).addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        main.post(listener::onAdOpened);
    }
}
