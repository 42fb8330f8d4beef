/*
 * Stand-in for Google Mobile Ads' (AdMob) AdSize: SMART_BANNER, full width and as high as the
 * screen's size class gives (32, 50 or 90dp); its getHeight is the auto-height value, not a height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    private static final int AUTO_HEIGHT = -2;
    public static final AdSize SMART_BANNER = new AdSize(AUTO_HEIGHT);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** In dp, or AUTO_HEIGHT. */
    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenDp = metrics.heightPixels / metrics.density;
        int dp = height != AUTO_HEIGHT ? height : screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        return Math.round(dp * metrics.density);
    }
}
