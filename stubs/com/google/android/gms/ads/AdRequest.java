/* Stand-in for Google Mobile Ads' (AdMob) AdRequest and its Builder; the location is not used here. */
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
    public static class Builder {
        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
