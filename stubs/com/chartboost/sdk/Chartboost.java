/*
 * Stand-in for Chartboost's Chartboost: started with a non-empty app id and signature, it caches
 * an interstitial per location (answered later on the main looper; not started, the cache fails);
 * showing puts a full-screen placeholder view in the activity, and a tap on it is the click and
 * dismisses it.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Set<String> cached = new HashSet<>();
    private static boolean started;
    private static Activity activity;
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
        started = !appId.isEmpty() && !appSignature.isEmpty();
    }

    /**
     * Ignored: a shown interstitial is never cached again here, while Chartboost with auto-cache
     * on recaches it.
     */
    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void onCreate(Activity activity) {
        Chartboost.activity = activity;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        post(() -> {
            if (started) cached.add(location);
            if (delegate == null) return;
            if (started) delegate.didCacheInterstitial(location);
            else delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
        });
    }

    public static void showInterstitial(final String location) {
        if (!cached.remove(location)) return;
        View view = new View(activity);
        view.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            post(() -> {
                delegate.didClickInterstitial(location);
                delegate.didDismissInterstitial(location);
            });
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        post(() -> delegate.didDisplayInterstitial(location));
    }
}
