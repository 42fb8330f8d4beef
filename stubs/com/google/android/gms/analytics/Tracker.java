/*
 * Stand-in for Google Analytics' Tracker: keeps the parameters set on it and logs each hit it
 * sends, with them, under the tag "GoogleAnalytics" as "send {param=value, ...}".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final Map<String, String> params = new TreeMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void setAppName(String name) {
        params.put("&an", name);
    }

    public void setAppVersion(String version) {
        params.put("&av", version);
    }

    public void setScreenName(String name) {
        params.put("&cd", name);
    }

    /**
     * Only logs; the real tracker installs an uncaught-exception handler.
     */
    public void enableExceptionReporting(boolean enabled) {
        Log.i("GoogleAnalytics", "exception reporting " + enabled);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i("GoogleAnalytics", "advertising id collection " + enabled);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.i("GoogleAnalytics", "auto activity tracking " + enabled);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(params);
        all.putAll(hit);
        Log.i("GoogleAnalytics", "send " + all);
    }
}
