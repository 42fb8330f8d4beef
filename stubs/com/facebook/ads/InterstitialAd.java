/*
 * Stand-in for Facebook Audience Network's InterstitialAd: a load, answered later on the main
 * looper, succeeds when the placement id is non-empty; show puts a full-screen placeholder view
 * in the activity, and a tap on it is the click and dismisses it.
 */
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean ok = placementId != null && !placementId.isEmpty();
        main.post(() -> {
            if (listener == null) return;
            loaded = ok;
            if (ok) listener.onAdLoaded(this);
            else listener.onError(this, new AdError());
        });
    }

    /** A destroyed ad calls back no more. */
    public void destroy() {
        listener = null;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Returns nothing here; Audience Network's show returns whether the ad was shown.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        View view = new View(context);
        view.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            main.post(() -> {
                listener.onAdClicked(this);
                listener.onInterstitialDismissed(this);
            });
        });
        ((Activity) context).addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        main.post(() -> listener.onInterstitialDisplayed(this));
    }
}
