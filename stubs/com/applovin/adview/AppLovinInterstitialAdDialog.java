/*
 * Stand-in for AppLovin's AppLovinInterstitialAdDialog: showAndRender puts a full-screen
 * placeholder view in the activity; a tap on it is the click and hides it.
 */
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    AppLovinInterstitialAdDialog(Activity activity) {
        this.activity = activity;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        View view = new View(activity);
        view.setOnClickListener(v -> {
            ((ViewGroup) v.getParent()).removeView(v);
            main.post(() -> {
                clickListener.adClicked(ad);
                displayListener.adHidden(ad);
            });
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        main.post(() -> displayListener.adDisplayed(ad));
    }
}
