/* Stand-in for Unity Ads 1.x IUnityAdsListener: the callbacks UnityAdsNetwork implements. */
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String itemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();

    void onAdClicked();
}
