/*
 * Stand-in for AdWords conversion tracking's automated usage reporter (not served): logs the
 * switch-on under the tag "AdWords".
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {
    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.i("AdWords", "automated usage " + conversionId);
    }
}
