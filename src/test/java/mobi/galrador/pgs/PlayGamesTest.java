/*
 * Runs the activity's Play Games calls end to end and checks the payload each one sends to Unity.
 * Helpers sign in (answering the sign-in screen if one is started), answer whichever screen the
 * activity started for a result, and clear the log before a call so await returns that call's own
 * payload. Events from outside the app are driven by static calls such as Quests.complete,
 * Requests.receive and Snapshots.saveFromOtherDevice.
 */
package mobi.galrador.pgs;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

import mobi.galrador.ActivityTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PlayGamesTest extends ActivityTestBase {
    /** Signs in, answering the sign-in screen OK if the service shows it. */
    private void signIn() {
        activity.signIn();
        idle();
        // peek leaves the started intent in place for answer to take; if no screen was started,
        // sign-in has to have completed on its own, as the assertion checks.
        if (shadowOf(activity).peekNextStartedActivityForResult() != null) answer(RESULT_OK, null);
        assertTrue(activity.isSignedIn());
    }

    /** Answers the screen the activity started. */
    private void answer(int resultCode, Intent data) {
        // getNextStartedActivityForResult removes the intent it returns, so the next answer deals
        // with the next screen started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
        idle();
    }

    /** Runs a call and returns the payload it then sends to method. */
    private String call(Runnable call, String method) {
        // await returns the latest payload for a method, so without this a payload from an earlier
        // call, such as a previous saveSnapshotSucceeded, would end the wait at once.
        ShadowLog.clear();
        call.run();
        return await(method);
    }

    @Test
    public void signInAnsweredOkOrCanceledAndSignOut() {
        signIn();
        activity.signOut();
        idle();
        assertFalse(activity.isSignedIn());
        assertEquals("{}", activity.getLocalPlayerInfo());

        activity.signIn();
        idle();
        answer(RESULT_OK, null);
        // The id sent with authenticationSucceeded must appear as playerId in the local player's
        // JSON.
        assertTrue(activity.getLocalPlayerInfo().contains("\"playerId\":\"" + await("authenticationSucceeded") + "\""));

        activity.signOut();
        activity.signIn();
        idle();
        answer(RESULT_CANCELED, null);
        // The payload "0" is the value of RESULT_CANCELED.
        assertEquals("0", await("authenticationFailed"));
        assertFalse(activity.isSignedIn());
    }

    @Test
    public void achievementsScoresAndSignOutFromTheirScreens() {
        signIn();
        activity.unlockAchievement("a1", true);
        activity.revealAchievement("a2");
        activity.incrementAchievement("a3", 2);
        activity.unlockAchievement("", true);
        activity.submitScore("lb1", 1200, null);
        assertEquals("a1", await("unlockAchievementSucceeded"));
        assertEquals("a2", await("revealAchievementSucceeded"));
        assertEquals("a3", await("incrementAchievementSucceeded"));
        // The empty id from the fourth call leaves the payload starting with the colon.
        assertEquals(": STATUS_ACHIEVEMENT_UNKNOWN", await("unlockAchievementFailed"));
        String score = await("submitScoreSucceeded");
        assertTrue(score, score.contains("\"leaderboardId\":\"lb1\"") && score.contains("\"score\":\"1200\""));

        activity.showAchievements();
        // Answering the achievements screen with RESULT_SIGN_OUT ends the session and sends
        // userSignedOut with an empty payload.
        answer(GamesActivityResultCodes.RESULT_SIGN_OUT, null);
        assertEquals("", await("userSignedOut"));
        assertFalse(activity.isSignedIn());
    }

    @Test
    public void questCompletedIsClaimed() {
        signIn();
        Quests.complete(new Quest("q1", "Jumper", "Jump ten times", Quest.STATE_ACCEPTED, new Milestone("m1", 3, 10, "gold".getBytes())));
        assertTrue(await("questCompleted").contains("\"questId\":\"q1\""));
        String claimed = await("questListLauncherClaimedRewardsForQuestMilestone");
        // rewardData comes from the milestone's reward bytes turned into text, and state must
        // already be STATE_CLAIMED.
        assertTrue(claimed, claimed.contains("\"milestoneId\":\"m1\"") && claimed.contains("\"rewardData\":\"gold\"")
                && claimed.contains("\"state\":" + Milestone.STATE_CLAIMED));
    }

    @Test
    public void questListAnswered() {
        signIn();
        activity.showQuestList();
        Quest quest = new Quest("q2", "Runner", "Run", Quest.STATE_ACCEPTED, new Milestone("m2", 0, 5, new byte[0]));
        // The chosen quest comes back in the result intent under EXTRA_QUEST.
        answer(RESULT_OK, new Intent().putExtra(Quests.EXTRA_QUEST, quest));
        assertTrue(await("questListLauncherAcceptedQuest").contains("\"questId\":\"q2\""));
    }

    @Test
    public void giftsReceivedAndLoadedGiftsFirst() {
        signIn();
        Player friend = new Player("p2", "Friend");
        Requests.receive(friend, GameRequest.TYPE_WISH, "wish-lives".getBytes());
        Requests.receive(friend, GameRequest.TYPE_GIFT, "gift-coins".getBytes());
        await("requestReceived");
        activity.loadGifts();
        String gifts = await("giftsLoaded");
        // The wish is received first, yet the gift must come before it in giftsLoaded.
        assertTrue(gifts, gifts.contains("\"senderName\":\"Friend\"") && gifts.indexOf("gift-coins") < gifts.indexOf("wish-lives"));
    }

    @Test
    public void giftWhileSignedOutIsALaunchGift() {
        signIn();
        activity.signOut();
        Requests.receive(new Player("p3", "Pal"), GameRequest.TYPE_GIFT, "launch-gems".getBytes());
        signIn();
        assertTrue(activity.getLaunchGifts().contains("launch-gems"));
        // The log is never cleared in this test, so an empty list means no requestReceived at all
        // for a gift that arrived while signed out.
        assertTrue(sent("requestReceived").isEmpty());
    }

    @Test
    public void saveThenLoad() {
        signIn();
        call(() -> activity.saveSnapshot("s1", true, "hello".getBytes(), "first"), "saveSnapshotSucceeded");
        String loaded = call(() -> activity.loadSnapshot("s1"), "loadSnapshotSucceeded");
        // data holds the contents in Base64 and description the text given at save; once loading
        // ends, the snapshot must no longer be open.
        assertTrue(loaded, loaded.contains("\"data\":\"aGVsbG8=\"") && loaded.contains("\"description\":\"first\""));
        assertFalse(Snapshots.isOpen("s1"));
    }

    @Test
    public void deleteThenMissingNames() {
        signIn();
        call(() -> activity.saveSnapshot("d1", true, "x".getBytes(), "d"), "saveSnapshotSucceeded");
        activity.deleteSnapshot("d1");
        // a missing name loads as a new empty snapshot; the load also runs after the delete
        assertTrue(call(() -> activity.loadSnapshot("fresh"), "loadSnapshotSucceeded").contains("\"data\":\"\""));
        // Saving d1 again with the flag false, now that d1 has been deleted, fails with the
        // payload "4000".
        assertEquals("4000", call(() -> activity.saveSnapshot("d1", false, "y".getBytes(), "d"), "saveSnapshotFailed"));
    }

    @Test
    public void snapshotListAnswers() {
        signIn();
        // Each call starts a fresh list screen, which answer then consumes, so the three answers
        // test a chosen slot, a request for a new slot and a cancel.
        activity.showSnapshotList(3, "Saves", true, true);
        answer(RESULT_OK, new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, new SnapshotMetadata("slot", "mine", 7)));
        assertTrue(await("snapshotListUserSelectedSnapshot").contains("\"uniqueName\":\"slot\""));
        activity.showSnapshotList(3, "Saves", true, true);
        answer(RESULT_OK, new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_NEW, true));
        await("snapshotListUserRequestedNewSnapshot");
        activity.showSnapshotList(3, "Saves", true, true);
        answer(RESULT_CANCELED, null);
        await("snapshotListCanceled");
    }

    @Test
    public void newerSnapshotWinsConflict() {
        signIn();
        call(() -> activity.saveSnapshot("c1", true, "mine".getBytes(), "c"), "saveSnapshotSucceeded");
        Snapshots.saveFromOtherDevice("c1", "theirs".getBytes(), System.currentTimeMillis() + 60000);
        // The other device's save is stamped 60 s ahead, so it wins the conflict and its data is
        // what loads.
        assertTrue(call(() -> activity.loadSnapshot("c1"), "loadSnapshotSucceeded").contains("dGhlaXJz"));
        Snapshots.saveFromOtherDevice("c1", "old".getBytes(), 1);
        // A save stamped 1 is older than the current one, so it loses and the load returns the
        // same data as before.
        assertTrue(call(() -> activity.loadSnapshot("c1"), "loadSnapshotSucceeded").contains("dGhlaXJz"));
    }
}
