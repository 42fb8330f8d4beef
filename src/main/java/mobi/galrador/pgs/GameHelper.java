/*
 * Signs the player in to Play Games around a GoogleApiClient. setup must be called first, because
 * it builds the client every other method uses; the Games scope is always added, and the
 * app-folder scope only when the clients mask includes 8. A connect either succeeds into
 * onConnected, or fails into onConnectionFailed, which starts a resolution screen when one exists.
 * That screen's answer must be passed to onActivityResult, which connects again or reports
 * failure. Connects on start are limited by a counter until a sign-in succeeds; after that every
 * start connects, until signOut.
 */
package mobi.galrador.pgs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

/**
 * Signs the player in to Play Games: owns the GoogleApiClient, starts the sign-in screen when a
 * connect needs one and tells its listener how the sign-in ended.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Why a sign-in failed: the error code Play services gave. */
    public static class SignInFailureReason {
        private final int mServiceErrorCode;

        SignInFailureReason(int serviceErrorCode) {
            mServiceErrorCode = serviceErrorCode;
        }

        public int getServiceErrorCode() {
            return mServiceErrorCode;
        }
    }

    private static final String TAG = "GameHelper";
    /**
     * Bit in the clients mask that adds the app-folder scope.
     */
    private static final int CLIENT_SNAPSHOT = 8;
    /**
     * Request code of the resolution screen; onActivityResult ignores all other codes.
     */
    private static final int RC_RESOLVE = 9001;
    private static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    /**
     * Replaced on each onStart; used to start the resolution screen and to show error dialogs.
     */
    private Activity mActivity;
    private final int mRequestedClients;
    private GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;
    private boolean mDebugLog;
    private boolean mShowErrorDialogs = true;
    // set by a successful sign-in, so that later starts connect again
    private boolean mConnectOnStart;
    private int mMaxAutoSignInAttempts = 3;
    /**
     * Incremented only on starts while mConnectOnStart is false, whether or not that start
     * connected.
     */
    private int mAutoSignInAttempts;
    private SignInFailureReason mSignInFailureReason;
    // the requests the game was launched with
    private ArrayList<GameRequest> mRequests = new ArrayList<GameRequest>();

    public GameHelper(Activity activity, int clients) {
        mActivity = activity;
        mRequestedClients = clients;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this).addScope(Games.SCOPE_GAMES);
        if ((mRequestedClients & CLIENT_SNAPSHOT) != 0) {
            builder.addScope(SCOPE_APPFOLDER);
        }
        mGoogleApiClient = builder.build();
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setShowErrorDialogs(boolean show) {
        mShowErrorDialogs = show;
    }

    /** How many starts may sign in by themselves before the player has signed in once; 0 for none. */
    public void setMaxAutoSignInAttempts(int max) {
        mMaxAutoSignInAttempts = max;
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        // The post-increment compares the old count, so with the default of 3 the first three
        // starts connect and the fourth does not, and a limit of 0 never connects. After a
        // successful sign-in, the count is skipped entirely.
        if (mConnectOnStart || mAutoSignInAttempts++ < mMaxAutoSignInAttempts) {
            debugLog("connecting on start");
            mGoogleApiClient.connect();
        }
    }

    public void onStop() {
        mGoogleApiClient.disconnect();
    }

    public void beginUserInitiatedSignIn() {
        debugLog("user-initiated sign-in");
        // Clears any earlier failure, so hasSignInError reflects only this attempt.
        mSignInFailureReason = null;
        mGoogleApiClient.connect();
    }

    public void signOut() {
        // Later starts fall back to the attempt limit; the counter is not reset, so once it is
        // used up they do not connect.
        mConnectOnStart = false;
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    public void disconnect() {
        mGoogleApiClient.disconnect();
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public ArrayList<GameRequest> getRequests() {
        return mRequests;
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    /** The sign-in screen's answer: OK connects again, anything else (the player gave up) fails the sign-in. */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        debugLog("sign-in screen answered " + responseCode);
        if (responseCode == Activity.RESULT_OK) {
            // Connecting again after the screen returns OK leads to onConnected or
            // onConnectionFailed as before.
            mGoogleApiClient.connect();
        } else {
            mListener.onSignInFailed();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (connectionHint != null) {
            mRequests = Games.Requests.getGameRequestsFromBundle(connectionHint);
        }
        // From now on every onStart connects, whatever the attempt counter says.
        mConnectOnStart = true;
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure with a resolution does not fail the sign-in yet; the result of the resolution
        // screen settles it through onActivityResult.
        if (result.hasResolution()) {
            debugLog("starting the sign-in screen");
            result.startResolutionForResult(mActivity, RC_RESOLVE);
            return;
        }
        // Only failures without a resolution record a reason, which hasSignInError and
        // getSignInError report.
        mSignInFailureReason = new SignInFailureReason(result.getErrorCode());
        if (mShowErrorDialogs) {
            // The dialog is shown unless setShowErrorDialogs(false) was called.
            new AlertDialog.Builder(mActivity).setMessage("Sign-in failed, error " + result.getErrorCode()).setNeutralButton(android.R.string.ok, null).show();
        }
        mListener.onSignInFailed();
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
