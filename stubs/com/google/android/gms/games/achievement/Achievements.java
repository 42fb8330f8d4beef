/*
 * Stand-in for Play Games services' Achievements: the server knows every achievement id but an
 * empty one.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

public class Achievements {
    public static class UpdateAchievementResult {
        private final Status mStatus;

        UpdateAchievementResult(int statusCode) {
            mStatus = new Status(statusCode);
        }

        public Status getStatus() {
            return mStatus;
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        Games.check(client);
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        return update(client, id);
    }

    public PendingResult<UpdateAchievementResult> revealImmediate(GoogleApiClient client, String id) {
        return update(client, id);
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        return update(client, id);
    }

    /**
     * The library's increment adds numSteps to an incremental achievement; here every update
     * ignores the steps and keeps nothing, answering STATUS_OK for any non-empty id.
     */
    private PendingResult<UpdateAchievementResult> update(GoogleApiClient client, String id) {
        Games.check(client);
        return new PendingResult<>(new UpdateAchievementResult(id.isEmpty() ? GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN : GamesStatusCodes.STATUS_OK));
    }
}
