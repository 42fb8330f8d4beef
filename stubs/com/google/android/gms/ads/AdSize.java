/* Stand-in for Google Mobile Ads' (AdMob) AdSize: SMART_BANNER, full width and 50dp high here. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** In dp. */
    public int getHeight() {
        return height;
    }
}
