/*
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics is not served): hands
 * out trackers and logs its settings under the tag "GoogleAnalytics".
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Only logs; nothing is ever dispatched.
     */
    public void setLocalDispatchPeriod(int seconds) {
        Log.i("GoogleAnalytics", "dispatch period " + seconds);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
