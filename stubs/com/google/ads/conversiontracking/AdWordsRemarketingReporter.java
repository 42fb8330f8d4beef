/*
 * Stand-in for AdWords conversion tracking's remarketing reporter (not served): logs each
 * report and its parameters under the tag "AdWords".
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AdWordsRemarketingReporter {
    public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParameters) {
        Log.i("AdWords", "remarketing " + conversionId + " " + new TreeMap<>(customParameters));
    }
}
