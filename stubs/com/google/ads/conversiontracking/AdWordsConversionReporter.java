/*
 * Stand-in for AdWords conversion tracking's conversion reporter (not served): logs each
 * conversion under the tag "AdWords".
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
        Log.i("AdWords", "conversion " + conversionId + " " + label + " " + value + " repeatable=" + repeatable);
    }
}
