/*
 * Stand-in for Play Games services' ScoreSubmissionData: the submitted score, as the server
 * reports it for every time span.
 */
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
    public static class Result {
        public final String formattedScore;

        Result(long rawScore) {
            formattedScore = String.valueOf(rawScore);
        }
    }

    private final long mScore;

    ScoreSubmissionData(long score) {
        mScore = score;
    }

    /**
     * Ignores timeSpan, unlike Play services.
     */
    public Result getScoreResult(int timeSpan) {
        return new Result(mScore);
    }
}
