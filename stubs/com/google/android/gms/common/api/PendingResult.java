/*
 * Stand-in for Google Play services' PendingResult: the stand-in services answer at once, so it
 * holds the result; the callback is posted to the main looper.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * No main-thread check, unlike Play services.
     */
    public R await() {
        return mResult;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
    }
}
