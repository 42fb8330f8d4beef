/*
 * Stand-in for Unity Ads 1.x UnityAds: init fetches ads, answered later on the main looper, and
 * succeeds when the game id is non-empty; show puts a full-screen placeholder view in the current
 * activity, and a tap on it is the click and hides it.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class UnityAds {
    private static Activity activity;
    private static IUnityAdsListener listener;
    private static boolean ready;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.activity = activity;
        UnityAds.listener = listener;
        final boolean ok = gameId != null && !gameId.isEmpty();
        post(() -> {
            ready = ok;
            if (ok) UnityAds.listener.onFetchCompleted();
            else UnityAds.listener.onFetchFailed();
        });
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    /**
     * Ignored in this stub; Unity Ads picks the zone to show.
     */
    public static void setZone(String zone) {
    }

    public static boolean canShow() {
        return ready;
    }

    public static void show() {
        View view = new View(activity);
        view.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            post(() -> {
                listener.onAdClicked();
                listener.onHide();
            });
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        post(listener::onShow);
    }
}
