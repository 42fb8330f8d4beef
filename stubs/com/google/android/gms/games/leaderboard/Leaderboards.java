/*
 * Stand-in for Play Games services' Leaderboards: the server knows every leaderboard id but an
 * empty one.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

public class Leaderboards {
    public static class SubmitScoreResult {
        private final Status mStatus;
        private final ScoreSubmissionData mScoreData;

        SubmitScoreResult(int statusCode, ScoreSubmissionData scoreData) {
            mStatus = new Status(statusCode);
            mScoreData = scoreData;
        }

        public Status getStatus() {
            return mStatus;
        }

        public ScoreSubmissionData getScoreData() {
            return mScoreData;
        }
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return getAllLeaderboardsIntent(client).setAction("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        Games.check(client);
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
        Games.check(client);
        // scoreTag is dropped and nothing is kept, so the result echoes this score for every time
        // span, where the library reports the player's best, possibly an older, higher score.
        int status = leaderboardId.isEmpty() ? GamesStatusCodes.STATUS_INTERNAL_ERROR : GamesStatusCodes.STATUS_OK;
        return new PendingResult<>(new SubmitScoreResult(status, new ScoreSubmissionData(score)));
    }
}
