/*
 * Stand-in for Google Play services' ConnectionResult: why a connect failed, with the screen
 * (resolution) that fixes it. Starting that screen signs the user in to the stand-in service.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mErrorCode;
    private final Intent mResolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        mErrorCode = errorCode;
        mResolution = resolution;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    /**
     * Declares no SendIntentException, unlike the real one.
     */
    public void startResolutionForResult(Activity activity, int requestCode) {
        GoogleApiClient.setUserSignedIn(true);
        activity.startActivityForResult(mResolution, requestCode);
    }
}
