/*
 * Stand-in for Google Play services' AdvertisingIdClient (the Play services app is on no machine
 * here): answers an id of this device, made from its ANDROID_ID, and logs each lookup.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class AdvertisingIdClient {
    /**
     * Unlike the real call, main-thread use does not throw.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes(("ad:" + androidId).getBytes()).toString();
        Log.i("AdvertisingIdClient", "id " + id);
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
