/*
 * Stand-in for Facebook's AppEventsLogger (ad-tracking service): logs the app's activation and
 * each purchase under the tag "AppEventsLogger".
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private final String app;

    private AppEventsLogger(String app) {
        this.app = app;
    }

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.i("AppEventsLogger", app + " purchase " + amount + " " + currency);
    }
}
