/*
 * Stand-in for Play Games services' Quests. The server learns a quest when the host completes it
 * (complete); the registered listener hears of it while its client is connected, and the
 * milestone can then be claimed once.
 */
package com.google.android.gms.games.quest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Quests {
    public static final String EXTRA_QUEST = "quest";
    // every quest state
    public static final int[] SELECT_ALL_QUESTS = {1, 2, 3, 4, 5, 6};

    private static final Map<String, Quest> sQuests = new ConcurrentHashMap<>();
    private static QuestUpdateListener sListener;
    private static GoogleApiClient sListenerClient;

    public static class ClaimMilestoneResult {
        private final Status mStatus;
        private final Quest mQuest;

        ClaimMilestoneResult(int statusCode, Quest quest) {
            mStatus = new Status(statusCode);
            mQuest = quest;
        }

        public Status getStatus() {
            return mStatus;
        }

        public Quest getQuest() {
            return mQuest;
        }
    }

    public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
        Games.check(client);
        return new Intent("com.google.android.gms.games.SHOW_QUESTS").putExtra("questSelectors", questSelectors);
    }

    public void showStateChangedPopup(GoogleApiClient client, String questId) {
        Games.check(client);
        // Only a toast with the quest id is shown, not the library's quest popup.
        Toast.makeText(client.getContext(), questId, Toast.LENGTH_SHORT).show();
    }

    public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
        Games.check(client);
        // There is one static listener for every client, so a new registration replaces the last.
        sListener = listener;
        sListenerClient = client;
    }

    public PendingResult<ClaimMilestoneResult> claim(GoogleApiClient client, String questId, String milestoneId) {
        Games.check(client);
        Quest quest = sQuests.get(questId);
        int status = GamesStatusCodes.STATUS_MILESTONE_CLAIM_FAILED;
        if (quest != null && quest.getCurrentMilestone().mMilestoneId.equals(milestoneId)) {
            Milestone milestone = quest.getCurrentMilestone();
            if (milestone.mState == Milestone.STATE_CLAIMED) {
                status = GamesStatusCodes.STATUS_MILESTONE_CLAIMED_PREVIOUSLY;
            } else {
                milestone.mState = Milestone.STATE_CLAIMED;
                status = GamesStatusCodes.STATUS_OK;
            }
        }
        return new PendingResult<>(new ClaimMilestoneResult(status, quest));
    }

    /** Host side: the player has completed quest's current milestone. */
    public static void complete(Quest quest) {
        Milestone milestone = quest.getCurrentMilestone();
        milestone.mCurrentProgress = milestone.mTargetProgress;
        milestone.mState = Milestone.STATE_COMPLETED_NOT_CLAIMED;
        quest.mState = Quest.STATE_COMPLETED;
        sQuests.put(quest.getQuestId(), quest);
        QuestUpdateListener listener = sListener;
        // If the listener's client is not connected at this moment, the completion is never
        // reported to it.
        if (sListenerClient != null && sListenerClient.isConnected()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onQuestCompleted(quest));
        }
    }
}
