/*
 * Connects a Unity game to Google Play Games services, Google Play in-app billing and Adjust
 * tracking, and reports asynchronous outcomes back to Unity as named string messages through
 * UnityPlayer.unitySendMessage. Many public methods wrap their work in runSafelyOnUiThread, so
 * exceptions are logged, and sometimes reported to Unity, instead of escaping. GameHelper owns the
 * Google API client used by every Play Games call, and onCreate creates it before the calls run.
 * Billing keeps a local cache of purchases and SKU details that onQueryInventoryFinished fills and
 * that the purchase and consume methods read. Saved-game work runs blocking await() calls inside
 * AsyncTasks, and activity results and lifecycle events are passed on to the helpers and to an
 * ActivityProxyObjectHelper.
 */
package mobi.galrador;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.OnRequestReceivedListener;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.galrador.billing.IabHelper;
import mobi.galrador.billing.IabResult;
import mobi.galrador.billing.Inventory;
import mobi.galrador.billing.Purchase;
import mobi.galrador.billing.SkuDetails;
import mobi.galrador.pgs.GameHelper;
import mobi.galrador.pgs.Utils;
import mobi.galrador.pgs.listeners.AchievementListener;
import mobi.galrador.pgs.listeners.ScoreSubmitListener;
import mobi.galrador.social.Sharing;
import mobi.galrador.tools.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for sign-in, quest updates, incoming game requests and every
 * billing callback, so those results all arrive in the methods near the end of this class.
 */
public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerNativeActivity
	implements GameHelper.GameHelperListener,
	QuestUpdateListener,
	IabHelper.QueryInventoryFinishedListener,
	IabHelper.OnIabPurchaseFinishedListener,
	IabHelper.OnConsumeFinishedListener,
	IabHelper.OnConsumeMultiFinishedListener,
	OnRequestReceivedListener
{
	/**
	 * Set at the start of onCreate and returned by instance(); it stays null until the activity
	 * has been created.
	 */
	private static UnityPlayerNativeActivity _instance;
	private final static String TAG = "UnityPlayerNativeAct";
	// BILLING
	protected IabHelper iabHelper;
	/**
	 * Becomes true after the first successful inventory query; purchaseProduct only looks up item
	 * types once it is set.
	 */
	private boolean _hasQueriedInventory = false;
	private boolean _billingSupported = false;
	/**
	 * Local cache of owned purchases: replaced by each successful inventory query, extended by
	 * successful purchases and reduced by successful consumes.
	 */
	private ArrayList<Purchase> _purchases = new ArrayList<Purchase>();
	/**
	 * Stays null until onQueryInventoryFinished succeeds; purchaseProduct checks for null before
	 * using it.
	 */
	private ArrayList<SkuDetails> _skus;

	/**
	 * Filled by setAdjustTracking from the adjust_purchase string resource;
	 * isAdjustPurchaseEnabled becomes true only if both this and the app token are non-empty.
	 */
	public static String adjustPurchaseEvent ;

	// request codes we use when invoking an external activity
	private final static int REQUEST_CODE_FOR_ACHIEVEMENTS = 20001;
	/**
	 * Each request code is matched in onActivityResult to decide which result handling applies, so
	 * the values must stay distinct from each other.
	 */
	private final static int REQUEST_CODE_FOR_LEADERBOARDS = 20002;
	private final static int REQUEST_CODE_FOR_SHOW_QUEST_LIST = 20003;
	private final static int REQUEST_CODE_FOR_IAP = 20004;
	private final static int REQUEST_CODE_FOR_SEND_GIFT = 20005;
	private final static int REQUEST_CODE_FOR_SEND_WISH = 20006;
	private final static int REQUEST_CODE_FOR_SHOW_INBOX = 20007;
	private final static int REQUEST_CODE_FOR_SHOW_SAVEDGAMES = 20008;


	/**
	 * Passed as the request lifetime argument of Games.Requests.getSendIntent for both gifts and
	 * wishes.
	 */
	private final static int DEFAULT_LIFETIME = 7;

	/**
	 * Bounds how many times processSnapshotOpenResult resolves a conflict before it gives up.
	 */
	private final static int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;


	/**
	 * Receives the lifecycle, intent, state and configuration callbacks after this activity has
	 * handled them.
	 */
	private ActivityProxyObjectHelper _proxyHelper;

	// bit flags that dictate what our default configuration is
	public final static int CLIENT_GAMES = 1;
	public final static int CLIENT_PLUS = 2;
	public final static int CLIENT_SNAPSHOT = 8;
	/**
	 * The flags are separate bits (1, 2 and 8), so OR-ing them gives 11 with every client bit set.
	 */
	public final static int CLIENT_ALL = CLIENT_GAMES | CLIENT_PLUS | CLIENT_SNAPSHOT;
	/**
	 * Read only when getGameHelper first builds the helper, so changing it afterwards has no
	 * effect on the existing GameHelper.
	 */
	protected int mRequestedClients = CLIENT_GAMES;
	protected GameHelper gameHelper;

	/**
	 * Builds the GameHelper once, on first call, and returns the same instance afterwards; every
	 * Play Games method in this class reads the gameHelper field directly, so this must have run
	 * first.
	 */
	public GameHelper getGameHelper(){
		if (gameHelper == null) {

			// Looks up the string resource by name at runtime; any non-empty value turns on the
			// snapshot client needed by the saved-game methods.
			String cloud_save_enabled = getResources().getString(getResources().getIdentifier("cloud_save_enabled", "string", getPackageName()));
			if(cloud_save_enabled != null && !cloud_save_enabled.isEmpty())
			{
				// Replaces the default instead of adding to it, giving games plus snapshots (1 | 8
				// = 9).
				mRequestedClients = CLIENT_GAMES | CLIENT_SNAPSHOT;
			}

			// create the GameHelper
			gameHelper = new GameHelper(this, mRequestedClients);
			// Debug logging and error dialogs are both off, so sign-in failures only reach Unity
			// through onSignInFailed.
			gameHelper.enableDebugLog(false);
			gameHelper.setShowErrorDialogs(false);

			// disable auto-sign in
			gameHelper.setMaxAutoSignInAttempts(0);
			// setup the GameHelper with the listener
			gameHelper.setup(this);
		}
		// With zero automatic attempts, sign-in starts only when signIn is called.
		return gameHelper;
	}

	public static UnityPlayerNativeActivity instance(){
		return _instance;
	}

	/**
	 * Dropping an existing connection first makes beginUserInitiatedSignIn run a full
	 * authentication rather than reuse the current session.
	 */
	public void signIn(){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				if(gameHelper.getApiClient().isConnected()){
					Log.i(TAG, "Google API Client is connected. Force disconnecting it now before attempting authentication");
					gameHelper.getApiClient().disconnect();
				}

				gameHelper.beginUserInitiatedSignIn();
			}
		});
	}

	public void signOut(){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				gameHelper.signOut();
			}
		});
	}

	/**
	 * Returns false straight away when the helper reports signed out; otherwise the player lookups
	 * below confirm the state.
	 */
	public boolean isSignedIn(){
		boolean isSignedIn = false;
		// The sign-out in the catch block is posted to the UI thread, so this call still returns
		// false before the flags are reset.
		if(gameHelper.isSignedIn()){
			// the helper can report a signed in state while the Google API Client is actually disconnected.
			// The following calls throw a SecurityException in that case, so they are used to verify the
			// state. If they fail we sign out to reset all flags.
			try {
				Games.Players.getCurrentPlayerId(gameHelper.getApiClient());
				Games.Players.getCurrentPlayer(gameHelper.getApiClient());
				isSignedIn = true;
			} catch (SecurityException e) {
				Log.i(TAG, "SecurityException thrown which indicates we actually arent signed in. performing signOut now to reset all flags");
				runSafelyOnUiThread(new Runnable(){
					public void run(){
						gameHelper.signOut();
					}
				});
			}
		}

		return isSignedIn;
	}

	/**
	 * Returns the player as JSON built from Utils.playerToMap, or "{}" when any exception occurs,
	 * such as when no client is connected.
	 */
	public String getLocalPlayerInfo(){
		String jsonString = "{}";

		try{
			// get the current player
			Player player = Games.Players.getCurrentPlayer(gameHelper.getApiClient());
			jsonString = Utils.jsonize(Utils.playerToMap(player));
		}
		catch( Exception e ){
			Log.i( "Prime31", "Exception getting local player info: " + e );
		}

		return jsonString;
	}

	public void showAchievements(){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), REQUEST_CODE_FOR_ACHIEVEMENTS);
			}
		});
	}

	/**
	 * AchievementListener receives the Unity message names for success and failure plus the
	 * achievement id, and sends one of those messages when the result arrives.
	 */
	public void revealAchievement(final String achievementId){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				Games.Achievements.revealImmediate(gameHelper.getApiClient(), achievementId).setResultCallback(new AchievementListener("revealAchievementSucceeded", "revealAchievementFailed", gameHelper, achievementId));
			}
		});
	}

	public void unlockAchievement(final String achievementId, boolean showsCompletionNotification){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				// The showsCompletionNotification parameter is not passed to this call.
				Games.Achievements.unlockImmediate(gameHelper.getApiClient(), achievementId).setResultCallback(new AchievementListener("unlockAchievementSucceeded", "unlockAchievementFailed", gameHelper, achievementId));
			}
		});
	}

	public void incrementAchievement(final String achievementId, final int numSteps){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				Games.Achievements.incrementImmediate(gameHelper.getApiClient(), achievementId, numSteps).setResultCallback(new AchievementListener("incrementAchievementSucceeded", "incrementAchievementFailed", gameHelper, achievementId));
			}
		});
	}

	public void showLeaderboard(final String leaderboardId){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), leaderboardId), REQUEST_CODE_FOR_LEADERBOARDS);
			}
		});
	}

	public void showLeaderboards(){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), REQUEST_CODE_FOR_LEADERBOARDS);
			}
		});
	}

	/**
	 * Uses the same listener pattern as the achievement calls, keyed by leaderboard id.
	 */
	public void submitScore(final String leaderboardId, final long score, final String scoreTag){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				// A null tag becomes the empty string, so the submit call always receives a
				// non-null tag.
				Games.Leaderboards.submitScoreImmediate(gameHelper.getApiClient(), leaderboardId, score, scoreTag != null ? scoreTag : "").setResultCallback(new ScoreSubmitListener("submitScoreSucceeded", "submitScoreFailed", gameHelper, leaderboardId));
			}
		});
	}

	/////// Achievements END

	/////// Events BEGIN
	public void incrementEvent(String eventId, int steps){
		// Runs on the caller's thread, without the runSafelyOnUiThread wrapper, so exceptions here
		// reach the caller.
		Games.Events.increment(gameHelper.getApiClient(), eventId, steps);
	}
	/////// Events END

	/////// Quests BEGIN
	@Override
	public void onQuestCompleted(Quest quest){
		// Claims the quest's current milestone; questCompleted below is sent to Unity at once,
		// before this claim result arrives, and a successful claim sends a second message later.
		Games.Quests.claim(gameHelper.getApiClient(), quest.getQuestId(), quest.getCurrentMilestone().getMilestoneId()).setResultCallback(new ResultCallback<Quests.ClaimMilestoneResult>(){
			@Override
			public void onResult(Quests.ClaimMilestoneResult result){
				if (result.getStatus().isSuccess()){
					UnityPlayer.unitySendMessage("questListLauncherClaimedRewardsForQuestMilestone", Utils.jsonObjectFromQuestMilestone(result.getQuest().getCurrentMilestone(), result.getQuest()).toString());
				}
				else{
					Log.i(TAG, "Games.Quests.claim failed with error: " + Utils.gamesStatusErrorCodeToString(result.getStatus().getStatusCode()));
				}
			}
		});

		// fire the event
		UnityPlayer.unitySendMessage("questCompleted", Utils.jsonObjectFromQuest(quest).toString());
	}


	/**
	 * Shows every quest; the user's choice comes back through onActivityResult under
	 * REQUEST_CODE_FOR_SHOW_QUEST_LIST.
	 */
	public void showQuestList(){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				Intent questsIntent = Games.Quests.getQuestsIntent(gameHelper.getApiClient(), Quests.SELECT_ALL_QUESTS);
				startActivityForResult(questsIntent, REQUEST_CODE_FOR_SHOW_QUEST_LIST);
			}
		});
	}


	/**
	 * Asks the Play Games UI to show its popup for the given quest id.
	 */
	public void showStateChangedPopup(final String questId){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				Games.Quests.showStateChangedPopup(gameHelper.getApiClient(), questId);
			}
		});
	}
	/////// Quests END


	// Gifts BEGIN
	public void sendGift(final String payload, final String description, final byte[] iconData){
		// The icon bytes are decoded into a Bitmap, and the payload string is converted with
		// String.getBytes, which uses the platform default charset.
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				Bitmap icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
				Intent intent = Games.Requests.getSendIntent(gameHelper.getApiClient(), GameRequest.TYPE_GIFT, payload.getBytes(), DEFAULT_LIFETIME, icon, description);
				startActivityForResult(intent, REQUEST_CODE_FOR_SEND_GIFT);
			}
		});
	}

	/**
	 * Same flow as sendGift, but builds a wish request and uses its own request code.
	 */
	public void sendWish(final String payload, final String description, final byte[] iconData){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				Bitmap icon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
				Intent intent = Games.Requests.getSendIntent(gameHelper.getApiClient(), GameRequest.TYPE_WISH, payload.getBytes(), DEFAULT_LIFETIME, icon, description);
				startActivityForResult(intent, REQUEST_CODE_FOR_SEND_WISH);
			}
		});
	}

	/**
	 * Converts the requests GameHelper holds into a JSON string for Unity.
	 */
	public String getLaunchGifts(){
		return Utils.jsonObjectFromGameRequests(gameHelper.getRequests()).toString();
	}

	/**
	 * Results reach Unity only on success, as the giftsLoaded message; a failed load sends
	 * nothing.
	 */
	public void loadGifts(){
		// inbound requests of all types, sort order 1
		Games.Requests.loadRequests(gameHelper.getApiClient(), 0, 3, 1).setResultCallback(new ResultCallback<Requests.LoadRequestsResult>(){
			@Override
			public void onResult(Requests.LoadRequestsResult loadRequestsResult){
				if (loadRequestsResult.getStatus().isSuccess()){
					// Gift requests are added first and wish requests after them, so the JSON
					// keeps that order.
					ArrayList<GameRequest> requests = new ArrayList<GameRequest>();

					GameRequestBuffer gameRequests = loadRequestsResult.getRequests(GameRequest.TYPE_GIFT);
					for (int i = 0; i < gameRequests.getCount(); i++){
						requests.add(gameRequests.get(i));
					}

					GameRequestBuffer wishRequests = loadRequestsResult.getRequests(GameRequest.TYPE_WISH);
					for (int i = 0; i < wishRequests.getCount(); i++){
						requests.add(wishRequests.get(i));
					}
					// The JSON is built while both buffers are still open; releasing them before
					// this call would invalidate the objects taken from them.
					UnityPlayer.unitySendMessage("giftsLoaded", Utils.jsonObjectFromGameRequests(requests).toString());
					// release the buffers now that we have copied the objects off of them.
					gameRequests.release();
					wishRequests.release();
				}
			}
		});
	}
	// Gifts END

	////// Cloud Save BEGIN

	public void showSnapshotList(final int maxSavedGamesToShow, final String title, final boolean allowAddButton, final boolean allowDelete){
		// The arguments are reordered for getSelectSnapshotIntent: the maximum count moves to the
		// last position.
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				Intent savedGamesIntent = Games.Snapshots.getSelectSnapshotIntent(gameHelper.getApiClient(), title, allowAddButton, allowDelete, maxSavedGamesToShow);
				startActivityForResult(savedGamesIntent, REQUEST_CODE_FOR_SHOW_SAVEDGAMES);
			}
		});
	}

	/**
	 * Calls resolveConflict(...).await(), which blocks, so it must run off the UI thread; the
	 * AsyncTasks below call it from doInBackground.
	 */
	private Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount){
		Snapshot resolvedSnapshot = null;
		// The counter is raised on entry, so a call with 0 counts as attempt 1. Trace: attempts 1
		// and 2 resolve and recurse; attempt 3 resolves, finds 3 < 3 false, logs and returns null.
		retryCount++;
		int status = result.getStatus().getStatusCode();
		if (status == GamesStatusCodes.STATUS_OK){
			resolvedSnapshot = result.getSnapshot();
		}
		else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE){
			// Contents-unavailable still hands back the snapshot object; any status other than the
			// three handled here returns null.
			resolvedSnapshot = result.getSnapshot();
		}
		else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
			// Only in the conflict case are there two versions; the comparison below keeps the one
			// with the later modification time, and the first is kept on a tie.
			Snapshot snapshot = result.getSnapshot();
			Snapshot conflictSnapshot = result.getConflictingSnapshot();

			// Resolve between conflicts by selecting the newest of the conflicting snapshots.
			resolvedSnapshot = snapshot;

			if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()){
				resolvedSnapshot = conflictSnapshot;
			}

			// The result of this resolution is fed back into this method, because resolving can
			// report another conflict.
			Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(gameHelper.getApiClient(), result.getConflictId(), resolvedSnapshot).await();

			if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES){
				// Recurse until a resolution has been found or the
				// maximum number of attempts has been reached
				return processSnapshotOpenResult(resolveResult, retryCount);
			}
			else{
				Log.e(TAG, "Could not resolve snapshot conflicts");
				resolvedSnapshot = null;
			}
		}
		// Null here means either an unhandled status or that the retry limit was reached, and
		// callers treat both as failure.
		return resolvedSnapshot;
	}

	/**
	 * Opens the snapshot with createIfMissing set to true, so a name that does not exist yet is
	 * created.
	 */
	public void loadSnapshot(final String snapshotName){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				// doInBackground runs the blocking open call off the UI thread, and onPostExecute
				// reports to Unity on the UI thread.
				AsyncTask<Object, Integer, Integer> task = new AsyncTask<Object, Integer, Integer>(){
					// Written in doInBackground and read in onPostExecute, which AsyncTask runs
					// after the background step has finished.
					Snapshot snapshot = null;

					@Override
					protected Integer doInBackground(Object... params){
						Snapshots.OpenSnapshotResult result = Games.Snapshots.open(gameHelper.getApiClient(), snapshotName, true).await();

						int status = result.getStatus().getStatusCode();

						if (status == GamesStatusCodes.STATUS_OK){
							snapshot = result.getSnapshot();
						}
						else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
							// A resolved conflict is reported as STATUS_OK so onPostExecute treats
							// it like a normal load.
							snapshot = processSnapshotOpenResult(result, 0);
							if (snapshot != null){
								status = GamesStatusCodes.STATUS_OK;
							}
						}
						else{
							Log.e(TAG, "Error while loading: " + status);
						}

						// The code returned here reaches onPostExecute, and Unity gets it as text
						// on failure.
						return status;
					}

					@Override
					protected void onPostExecute(Integer status){
						// Loading only reads, so the opened snapshot is closed without committing
						// changes.
						if (status == GamesStatusCodes.STATUS_OK){
							UnityPlayer.unitySendMessage("loadSnapshotSucceeded", Utils.jsonObjectFromSnapshot(snapshot).toString());
							// Loading only reads, so the opened snapshot is closed without changes.
							Games.Snapshots.discardAndClose(gameHelper.getApiClient(), snapshot);
						}
						else{
							// Unity receives the numeric Games status code as its decimal string.
							UnityPlayer.unitySendMessage("loadSnapshotFailed", status.toString());
						}
					}
				};

				task.execute();
			}
		});

	}

	/**
	 * Opens the snapshot (creating it if missing) to get its metadata, then deletes it; no message
	 * is sent to Unity either way.
	 */
	public void deleteSnapshot(final String snapshotName){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				AsyncTask<Object, Integer, Integer> task = new AsyncTask<Object, Integer, Integer>(){
					Snapshot snapshot = null;
					@Override
					protected Integer doInBackground(Object... params){
						// Uses the same open and conflict handling as loadSnapshot.
						Snapshots.OpenSnapshotResult result = Games.Snapshots.open(gameHelper.getApiClient(), snapshotName, true).await();

						int status = result.getStatus().getStatusCode();

						if (status == GamesStatusCodes.STATUS_OK){
							snapshot = result.getSnapshot();
						}
						else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
							snapshot = processSnapshotOpenResult(result, 0);
							if (snapshot != null){
								status = GamesStatusCodes.STATUS_OK;
							}
						}
						else{
							Log.e(TAG, "Error while deleting snapshot: " + status);
						}

						return status;
					}

					@Override
					protected void onPostExecute(Integer status){
						if (status == GamesStatusCodes.STATUS_OK){
							// The delete request is sent without waiting for or inspecting its
							// result.
							Games.Snapshots.delete(gameHelper.getApiClient(), snapshot.getMetadata());
						}
					}
				};

				task.execute();
			}
		});
	}

	/**
	 * The data is written in full into the snapshot contents and committed along with the new
	 * description in one commitAndClose call.
	 */
	public void saveSnapshot(final String snapshotName, final boolean createIfMissing, final byte[] data, final String description){
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				AsyncTask<Object, Integer, Integer> updateTask = new AsyncTask<Object, Integer, Integer>(){
					@Override
					protected Integer doInBackground(Object... params){
						// Used as the result when the open succeeded but no snapshot could be
						// obtained.
						int saveStatus = GamesStatusCodes.STATUS_SNAPSHOT_CREATION_FAILED;
						// createIfMissing decides whether a missing name is created or the open
						// fails.
						Snapshots.OpenSnapshotResult openSnapshotResult = Games.Snapshots.open(gameHelper.getApiClient(), snapshotName, createIfMissing).await();
						int status = openSnapshotResult.getStatus().getStatusCode();
						Snapshot processedSnapshot = null;
						// The conflict branch is checked before isSuccess.
						if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
							processedSnapshot = processSnapshotOpenResult(openSnapshotResult, 0);
							if (processedSnapshot != null){
								status = GamesStatusCodes.STATUS_OK;
							}
						}
						else if (openSnapshotResult.getStatus().isSuccess()){
							processedSnapshot = openSnapshotResult.getSnapshot();
						}
						else{
							// An open failure returns its own status code straight to
							// onPostExecute without writing anything.
							return status;
						}

						// Reached when conflict resolution gave up and returned null.
						if (processedSnapshot == null){
							return GamesStatusCodes.STATUS_SNAPSHOT_CREATION_FAILED;
						}

						// Only the description metadata is changed; other metadata fields are left
						// as they are.
						SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setDescription(description).build();

						// Replaces the contents with the given bytes before the commit below.
						processedSnapshot.getSnapshotContents().writeBytes(data);

						// Blocks until the commit finishes, which is why this step lives in
						// doInBackground.
						Snapshots.CommitSnapshotResult commitResult = Games.Snapshots.commitAndClose(gameHelper.getApiClient(), processedSnapshot, metadataChange).await();

						// On success the open status is kept, so a resolved conflict still reports
						// STATUS_OK; on failure the commit's own status code is reported.
						if (commitResult.getStatus().isSuccess()){
							saveStatus = status;
						}
						else{
							saveStatus = commitResult.getStatus().getStatusCode();
						}

						return saveStatus;
					}

					@Override
					protected void onPostExecute(Integer status){
						// Only STATUS_OK counts as success; any other code is sent to Unity as
						// text with saveSnapshotFailed.
						if (status == GamesStatusCodes.STATUS_OK){
							UnityPlayer.unitySendMessage("saveSnapshotSucceeded", "");
						}
						else{
							UnityPlayer.unitySendMessage("saveSnapshotFailed", status.toString());
						}
					}
				};

				updateTask.execute();
			}
		});
	}
	////// Cloud Save END

	/**
	 * @param giftID the ID of the gift the user is responding to
	 * @param isAccepted true if accepted, false if dismissed
	 */
	public void handleGift(String giftID, boolean isAccepted){
		// Runs on the caller's thread, and the pending result of accept or dismiss is not
		// inspected.
		if (isAccepted){
			Games.Requests.acceptRequest(gameHelper.getApiClient(), giftID);
		}
		else{
			Games.Requests.dismissRequest(gameHelper.getApiClient(), giftID);
		}
	}

	/**
	 * Ensures that any item put on the queue runs safely in a try/catch block. The issue is that the method called will
	 * be called in a native thread and if an exception escapes, Android will shutdown the app. This will catch it,
	 * log it and optionally send its message to a Unity method.
	 */
	protected void runSafelyOnUiThread(final Runnable r){
		// No Unity method is given, so failures are only logged.
		runSafelyOnUiThread(r, null);
	}


	/**
	 * methodName, when non-null, is the Unity message that receives the exception text; the text
	 * can be null because e.getMessage() may return null.
	 */
	protected void runSafelyOnUiThread(final Runnable r, final String methodName){
		// Activity.runOnUiThread runs the action at once when already on the UI thread and
		// otherwise posts it, so the caller may return before r runs.
		runOnUiThread(new Runnable(){
			public void run(){
				// Only Exception is caught; Errors still escape.
				try{
					// run our Runnable first
					r.run();
				}
				catch (Exception e){
					// if we have a methodName send the error to the Unity method
					if (methodName != null)
						UnityPlayer.unitySendMessage(methodName, e.getMessage());

					Log.e(TAG, "Exception running command on UI thread: " + e.getMessage());
				}
			}
		});
	}

	// get the public key from the AndroidManifest.xml
	private String getPublicKey(){
		// Returned unchanged if the meta-data entry is missing, is not a String, or any lookup
		// throws.
		String publicKey = "";

		try{
			String package_name = getPackageName();
			PackageManager pm = getPackageManager();
			// GET_META_DATA is required for ai.metaData to hold the manifest meta-data entries.
			ApplicationInfo ai = pm.getApplicationInfo(package_name, PackageManager.GET_META_DATA);

			// get the key from the meta-data
			Object temp_id = ai.metaData.get("iab_key");
			// Non-string values are ignored, leaving the empty default.
			if (temp_id instanceof String)
				publicKey = (String) temp_id;
		}
		catch (Exception e){
		}

		return publicKey;
	}


	/**
	 * Adjust Tracking
	 */

	public static String adjustAppToken;
	public static boolean isAdjustEnabled = false;
	public static boolean isAdjustPurchaseEnabled = false;

	/**
	 * Resources are read through UnityPlayer.currentActivity(), while the context argument is only
	 * used to build the Adjust config.
	 */
	private static void setAdjustTracking(Context context) {

		// getIdentifier finds the resource by name at runtime; an empty token leaves Adjust
		// disabled.
		adjustAppToken = UnityPlayer.currentActivity().getResources().getString(UnityPlayer.currentActivity().getResources().getIdentifier("adjust_token", "string", UnityPlayer.currentActivity().getPackageName()));
		adjustPurchaseEvent = UnityPlayer.currentActivity().getResources().getString(UnityPlayer.currentActivity().getResources().getIdentifier("adjust_purchase", "string", UnityPlayer.currentActivity().getPackageName()));

		// isAdjustEnabled controls the Adjust.onPause and onResume calls in the lifecycle methods.
		if (adjustAppToken != null && !adjustAppToken.isEmpty()){
			isAdjustEnabled = true;

			if (adjustPurchaseEvent != null && !adjustPurchaseEvent.isEmpty()){
				isAdjustPurchaseEnabled = true;
			}

			// The production environment is fixed here; no sandbox option is offered.
			String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

			AdjustConfig config = new AdjustConfig(context, adjustAppToken, environment);
			Adjust.onCreate(config);
		}
	}

	/* ===================== */
	/* ACTIVITY LIFE CYCLE   */
	/* ===================== */

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Set before super.onCreate so that instance() already returns this activity while the
		// superclass is still creating it.
		_instance = this;
		super.onCreate(savedInstanceState);

		// Loading AsyncTask here ties its static setup to the main thread, so AsyncTasks later
		// created on other threads still deliver onPostExecute on the UI thread on older Android
		// versions.
		try{
			// force the AsyncTask class to be initialized on the UI (main) thread
			Class.forName("android.os.AsyncTask");
		}
		catch (Throwable ignored){
		}

		// Make sure to call the following line when creating the game helper in your activity's onCreate method
		if(gameHelper == null){
			// Must happen before onStart, which calls gameHelper.onStart directly.
			getGameHelper();
		}

		// Runs after the GameHelper setup and reads Adjust settings from string resources.
		setAdjustTracking(this);


		// setup our IabHelper
		iabHelper = new IabHelper(this, getPublicKey());
		iabHelper.enableDebugLogging(false);
		// Setup finishes asynchronously; iabHelper is non-null at once, so billing methods can be
		// called before setup has completed.
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				// The flag records the setup outcome; the billing methods here check only that
				// iabHelper is non-null.
				if(result.isSuccess())
					_billingSupported = true;
				else
					_billingSupported = false;
			}
		});

		// Creation failure is caught and logged, leaving _proxyHelper null.
		try {
			_proxyHelper = new ActivityProxyObjectHelper(this);
			_proxyHelper.onCreate(savedInstanceState);
		} catch (Exception e) {
			Log.i("GalradorTools", "Failed to create proxyHelper: " + e.getMessage());
		}
	}

	/**
	 * Results arrive in onQueryInventoryFinished; an exception while starting the query is sent to
	 * Unity as queryInventoryFailed.
	 */
	public void queryInventory(final String[] skus)
	{
		// iabHelper is set in onCreate, so this guard only fails before the activity has been
		// created.
		if(iabHelper == null)
		{
			Log.i(TAG, "BILLING NOT RUNNNING");
			return;
		}

		runSafelyOnUiThread(new Runnable(){
			public void run(){
				// The activity itself is the listener, so the inventory cache is updated in
				// onQueryInventoryFinished.
				iabHelper.queryInventoryAsync(true, Arrays.asList(skus), UnityPlayerNativeActivity.this);
			}
		}, "queryInventoryFailed");
	}

	/**
	 * Looks up the SKU's item type from the cached details, falling back to inapp, then starts the
	 * purchase flow; the result arrives in onIabPurchaseFinished.
	 */
	public void purchaseProduct(final String sku, final String developerPayload)
	{
		if(iabHelper == null)
		{
			Log.i(TAG, "BILLING NOT RUNNNING");
			return;
		}

		// sanity check
		for (Purchase p: _purchases){
			// A match only logs a warning; the purchase still goes ahead.
			if (p.getSku().equalsIgnoreCase(sku)){
				Log.i(TAG, "Attempting to purchase an item that has already been purchased. That is probably not a good idea: " + sku);
			}
		}

		// Stays null unless a cached SkuDetails matches the SKU, ignoring case.
		String itemType = null;

		// first, we need to figure out what type of item we are to purchase
		if(_hasQueriedInventory && _skus != null && _skus.size() != 0)
		{
			for(SkuDetails s : _skus)
			{
				// Stops at the first case-insensitive match, so for "Gem_Pack" an entry "gem_pack"
				// supplies the type.
				if(s.getSku().equalsIgnoreCase(sku))
				{
					itemType = s.getItemType();
					break;
				}
			}
		}
		else
		{
			Log.w(TAG, "CANNOT fetch sku type due to either inventory not being queried or it returned no valid skus.");
		}

		// Covers both no successful query yet and a SKU absent from the query results.
		if(itemType == null)
		{
			// either we havent querid IAP data or we are trying to purchase a sku we werent sent back from the store.
			// we will just try and purchase it as an INAPP type.
			Log.i(TAG, sku + ": you have attempted to purchase a sku that was not returned when querying the inventory. We will still let the product go through but it will be defaulted to an inapp type and may not work.");
			itemType = "inapp";
		}

		// The anonymous Runnable can only capture a final local, and itemType is reassigned above,
		// so a final copy is taken.
		final String f_itemType = itemType;
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				iabHelper.launchPurchaseFlow(UnityPlayerNativeActivity.this, sku, f_itemType, REQUEST_CODE_FOR_IAP, UnityPlayerNativeActivity.this, developerPayload);
			}
		}, "purchaseFailed");
	}

	/**
	 * Consumes only a purchase already in the local cache; results arrive in onConsumeFinished.
	 */
	public void consumeProduct(final String sku)
	{
		if(iabHelper == null)
		{
			Log.i(TAG, "BILLING NOT RUNNING");
			return;
		}

		if(!_hasQueriedInventory)
			Log.w(TAG, "You have not queried your inventory yet so the plugin does not have the required information to protect you from coding errors.");

		// The lookup uses only the local cache, so an unqueried inventory with no new purchases
		// finds nothing.
		final Purchase p = getPurchasedProductForSku(sku);
		// A missing purchase is reported to Unity at once rather than passed to the billing
		// helper.
		if(p == null)
		{
			Log.i(TAG, "Attempting to consume an item that has not been purchased. Aborting to avoid exception. sku: " + sku);
			UnityPlayer.unitySendMessage("consumePurchaseFailed", sku + ": you cannot consume a project that has not been purchased or if you have not first queried your inventory to retreive the purchases.");
		}
		else
		{
			runSafelyOnUiThread(new Runnable(){
				public void run(){
					iabHelper.consumeAsync(p, UnityPlayerNativeActivity.this);
				}
			}, "consumePurchaseFailed");
		}
	}

	/**
	 * All-or-nothing: every SKU must match a cached purchase before anything is consumed.
	 */
	public void consumeProducts(final String[] skus)
	{
		if(iabHelper == null)
		{
			Log.i(TAG, "BILLING NOT RUNNING");
			return;
		}

		// An empty cache returns early with only a log entry; Unity gets no message.
		if(_purchases == null || _purchases.size() == 0)
		{
			Log.e(TAG, "there are no purchases available to consume");
			return;
		}

		// first we find all the products and make sure they have been purchased
		final List<Purchase> confirmedPurchases = new ArrayList<Purchase>();
		// Each SKU maps to the first cached purchase with that SKU, so a SKU repeated in the array
		// adds the same purchase twice.
		for(String sku : skus)
		{
			Purchase p = getPurchasedProductForSku(sku);
			if(p != null)
				confirmedPurchases.add(p);
		}

		// Trace: 3 SKUs with 2 found gives 2 != 3, so it aborts without a Unity message; an empty
		// array gives 0 == 0 and continues with an empty list.
		if(confirmedPurchases.size() != skus.length)
		{
			Log.i(TAG, "Attempting to consume " + skus.length + " item(s) but only " + confirmedPurchases.size() + " item(s) were found to be purchased. Aborting.");
			return;
		}

		// now we consume the items
		runSafelyOnUiThread(new Runnable(){
			public void run(){
				iabHelper.consumeAsync(confirmedPurchases, UnityPlayerNativeActivity.this);
			}
		}, "consumePurchaseFailed");
	}

	/**
	 * Linear, case-insensitive scan of the cache that returns the first match or null.
	 */
	private Purchase getPurchasedProductForSku(String sku)
	{
		Purchase response = null;
		for(Purchase p : _purchases)
		{
			if(p.getSku().equalsIgnoreCase(sku))
			{
				response = p;
				break;
			}
		}

		return response;
	}


	/**
	 * Passes every result to the Play Games and billing helpers and to Sharing, then handles this
	 * class's own request codes, and passes the result to the proxy last.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data){
		super.onActivityResult(requestCode, responseCode, data);
		try{
			// If this call throws, the billing helper below is skipped for this result because
			// both share one try block.
			gameHelper.onActivityResult(requestCode, responseCode, data);
			iabHelper.handleActivityResult(requestCode, responseCode, data);
		} catch(Exception e) {
			e.printStackTrace();
		}

		// let the sharing module handle its own results
		Sharing.handleActivityResult(requestCode, responseCode, data);

		// the achievements and leaderboards activities return RESULT_SIGN_OUT when the user signed out from within them
		if (requestCode == REQUEST_CODE_FOR_LEADERBOARDS || requestCode == REQUEST_CODE_FOR_ACHIEVEMENTS){
			// Unity receives userSignedOut in both branches below; the branch decides only whether
			// the client still has to be disconnected.
			if (responseCode == GamesActivityResultCodes.RESULT_SIGN_OUT){
				Log.i(TAG, "Activity done. User potentially signed out");

				// check what our API client says if we are connected
				if (!gameHelper.getApiClient().isConnected()){
					// Calling isSignedIn here can trigger its sign-out path, which resets the
					// helper flags.
					Log.i(TAG, "detected a disconnected Google API client. checking actual property. isSignedIn: " + isSignedIn());
				}
				else{
					Log.i(TAG, "detected a connected Google API client. disconnecting it now");
					gameHelper.disconnect();
				}

				UnityPlayer.unitySendMessage("userSignedOut", "");
			}
		}
		else if (requestCode == REQUEST_CODE_FOR_SHOW_QUEST_LIST){
			Log.i(TAG, "quest list complete");
			// On any other response, such as a cancelled list, nothing is sent to Unity.
			if (responseCode == RESULT_OK){
				Log.i(TAG, "quest list OK response. searching for selected quest...");
				// get the selected Quest
				Quest quest = data.getParcelableExtra(Quests.EXTRA_QUEST);

				// the user may have selected a Quest whose state is QUEST_STATE_COMPLETED. If so, skip this and directly claim the reward.
				if (quest.getState() == Quest.STATE_COMPLETED){
					// onQuestCompleted claims the milestone and also sends questCompleted to
					// Unity.
					Log.i(TAG, "user chose quest in completed state. claiming now...");
					onQuestCompleted(quest);
				}
				else{
					UnityPlayer.unitySendMessage("questListLauncherAcceptedQuest", Utils.jsonObjectFromQuest(quest).toString());
				}
			}
		}
		else if (requestCode == REQUEST_CODE_FOR_SHOW_SAVEDGAMES){
			// A missing intent or a non-OK response both count as cancelled.
			if (data != null && responseCode == RESULT_OK){
				if (data.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA)){
					// the user selected an existing snapshot
					SnapshotMetadata snapshot = Games.Snapshots.getSnapshotFromBundle(data.getExtras());
					UnityPlayer.unitySendMessage("snapshotListUserSelectedSnapshot", Utils.jsonObjectFromSnapshotMetadata(snapshot).toString());
				}
				else if (data.hasExtra(Snapshots.EXTRA_SNAPSHOT_NEW)){
					// the user asked for a new snapshot
					UnityPlayer.unitySendMessage("snapshotListUserRequestedNewSnapshot", "");
				}
			}
			else{
				// Also covers an OK response whose data is null.
				UnityPlayer.unitySendMessage("snapshotListCanceled", "");
			}
		}

		// Runs for every request code, including those already handled above.
		_proxyHelper.onActivityResult(requestCode, responseCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newer intent.
		setIntent(intent);
		_proxyHelper.onNewIntent(intent);
	}

	@Override
	protected void onStart(){
		super.onStart();
		// Runs after the superclass start, passing the activity to the helper.
		gameHelper.onStart(this);

		_proxyHelper.invokeZeroParameterMethod("onStart");
	}

	@Override
	protected void onStop(){
		super.onStop();
		gameHelper.onStop();

		_proxyHelper.invokeZeroParameterMethod("onStop");
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		_proxyHelper.invokeZeroParameterMethod("onDestroy");
	}

	@Override
	protected void onRestart(){
		super.onRestart();

		_proxyHelper.invokeZeroParameterMethod("onRestart");
	}

	@Override
	public void onPause(){
		super.onPause();
		if (isAdjustEnabled){
			Adjust.onPause();
		}

		_proxyHelper.invokeZeroParameterMethod("onPause");
	}

	@Override
	public void onResume(){
		super.onResume();
		if (isAdjustEnabled){
			Adjust.onResume();
		}

		_proxyHelper.invokeZeroParameterMethod("onResume");
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		_proxyHelper.invokeZeroParameterMethod("onBackPressed");
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		// The proxy writes into outState before the superclass saves its own state; on restore,
		// the superclass runs first.
		_proxyHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		_proxyHelper.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		_proxyHelper.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		// Pure pass-throughs to the superclass, like onKeyDown and onKeyUp below.
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent){
		return super.onKeyUp(keyCode, keyEvent);
	}

	/* ===================== */
	/* ACTIVITY LIFE CYCLE   */
	/* ===================== */

	/* ===================== */
	/* Listeners   */
	/* ===================== */

	@Override
	public void onSignInFailed(){
		// Unity receives "0" when the helper holds no sign-in error, otherwise the service error
		// code as text.
		String error_code = "0";
		if (gameHelper.hasSignInError()){
			error_code = String.valueOf(gameHelper.getSignInError().getServiceErrorCode());
		}

		UnityPlayer.unitySendMessage("authenticationFailed", error_code);
	}

	/**
	 * The quest and request listeners are registered again on each successful sign-in, so their
	 * callbacks need a signed-in client.
	 */
	@Override
	public void onSignInSucceeded(){
		// send the player ID when sign in succeeded so it can be cached
		UnityPlayer.unitySendMessage("authenticationSucceeded", Games.Players.getCurrentPlayerId(gameHelper.getApiClient()));

		// register listener so we are notified when quests are updated
		Games.Quests.registerQuestUpdateListener(gameHelper.getApiClient(), this);

		// register listener so we are notified when gifts are received
		Games.Requests.registerRequestListener(gameHelper.getApiClient(), this);
	}

	/* ===================== */
	/* Listeners   */
	/* ===================== */


	/* =================== */
	/* In-App Billing      */
	/* =================== */


	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv)
	{
		// A failed query leaves the existing caches and the queried flag unchanged.
		if(result.isSuccess())
		{
			_hasQueriedInventory = true;
			// Replaces the cache as a whole, dropping purchases added locally since the last
			// query.
			_purchases = inv.getAllPurchases();
			_skus = inv.getAllSkuDetails();

			// send the sku and purchase data along to our handler
			UnityPlayer.unitySendMessage("queryInventorySucceeded", inv.getAllSkusAndPurchasesAsJson());
		}
		else
		{
			UnityPlayer.unitySendMessage("queryInventoryFailed", result.getMessage());
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info)
	{
		// On failure Unity receives JSON with the result message and the numeric response code.
		if(result.isSuccess())
		{
			// The contains check uses Purchase.equals, so an equal purchase is not added twice.
			if(!_purchases.contains(info))
				_purchases.add(info);

			UnityPlayer.unitySendMessage("purchaseSucceeded", info.toJson());
		}
		else
		{
			try{
				JSONObject json = new JSONObject();
				json.put("result", result.getMessage());
				json.put("response", result.getResponse());

				UnityPlayer.unitySendMessage("purchaseFailed", json.toString());
			} catch(JSONException e){
				Log.i(TAG, "failed to create JSON packet: " + e.getMessage());
			}
		}
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result)
	{
		// Removing the consumed purchase keeps later consume calls from finding it again.
		if(result.isSuccess())
		{
			if(_purchases.contains(purchase))
				_purchases.remove(purchase);

			UnityPlayer.unitySendMessage("consumePurchaseSucceeded", purchase.toJson());
		}
		else
		{
			String res = purchase.getSku() + ": " + result.getMessage();
			UnityPlayer.unitySendMessage("consumePurchaseFailed", res);
		}
	}

	@Override
	public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results)
	{
		// The two lists are paired by index: results.get(i) belongs to purchases.get(i).
		IabResult result;
		Purchase purchase;
		// Each purchase gets its own success or failure message, so consuming three items sends
		// three messages to Unity.
		for(int i = 0; i < results.size(); i++)
		{
			result = results.get(i);
			purchase = purchases.get(i);

			if(result.isSuccess())
			{
				// if we have the item and we just consumed it, remove it from the list of purchases
				if(_purchases.contains(purchase))
					_purchases.remove(purchase);

				UnityPlayer.unitySendMessage("consumePurchaseSucceeded", purchase.toJson());
			}
			else
			{
				String res = purchase.getSku() + ": " + result.getMessage();
				UnityPlayer.unitySendMessage("consumePurchaseFailed", res);
			}
		}
	}

	/* =================== */
	/* In-App Billing      */
	/* =================== */


	/* ===================== */
	/* OnRequestReceivedListener   */
	/* ===================== */
	@Override
	public void onRequestReceived(GameRequest gameRequest){
		// Carries no request data; the request details come from loadGifts.
		UnityPlayer.unitySendMessage("requestReceived", "");
	}

	@Override
	public void onRequestRemoved(String s){

	}
	/* ===================== */
	/* OnRequestReceivedListener   */
	/* ===================== */
}
