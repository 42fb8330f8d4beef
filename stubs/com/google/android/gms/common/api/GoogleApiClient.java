/*
 * Stand-in for Google Play services' GoogleApiClient and the sign-in service behind it. While
 * nobody is signed in, a connect fails with the sign-in screen (listing the scopes asked for) as
 * its resolution; once that screen has been started, connects succeed until Games.signOut.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient mClient;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mClient = new GoogleApiClient(context, callbacks, failedListener);
        }

        public Builder addScope(Scope scope) {
            mClient.mScopes.add(scope.toString());
            return this;
        }

        /**
         * Builds with no API added; the real build throws IllegalStateException without addApi.
         */
        public GoogleApiClient build() {
            return mClient;
        }
    }

    /** Stand-in only: what the next successful connect hands over as its hint. */
    public static Bundle nextConnectionHint;
    // the signed-in user's session (0: nobody), and the sessions so far
    private static int sSession, sSessions;

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private final ArrayList<String> mScopes = new ArrayList<>();
    private boolean mConnecting;
    private int mSession;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        mContext = context;
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    /** Stand-in only: the user signed in (the sign-in screen) or out (Games.signOut), for every client. */
    public static void setUserSignedIn(boolean signedIn) {
        sSession = signedIn ? ++sSessions : 0;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        if (mConnecting || isConnected()) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            mConnecting = false;
            if (sSession == 0) {
                Intent signIn = new Intent("com.google.android.gms.SIGN_IN").putStringArrayListExtra("scopes", mScopes);
                mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
                return;
            }
            mSession = sSession;
            Bundle hint = nextConnectionHint;
            nextConnectionHint = null;
            mCallbacks.onConnected(hint);
        });
    }

    public void disconnect() {
        mSession = 0;
    }

    public boolean isConnected() {
        return mSession != 0 && mSession == sSession;
    }
}
