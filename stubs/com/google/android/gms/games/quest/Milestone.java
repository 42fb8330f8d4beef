/*
 * Stand-in for Play Games services' quest Milestone.
 */
package com.google.android.gms.games.quest;

public class Milestone {
    public static final int STATE_NOT_COMPLETED = 2;
    public static final int STATE_COMPLETED_NOT_CLAIMED = 3;
    public static final int STATE_CLAIMED = 4;

    final String mMilestoneId;
    long mCurrentProgress;
    final long mTargetProgress;
    final byte[] mCompletionRewardData;
    int mState;

    public Milestone(String milestoneId, long currentProgress, long targetProgress, byte[] completionRewardData) {
        mMilestoneId = milestoneId;
        mCurrentProgress = currentProgress;
        mTargetProgress = targetProgress;
        mCompletionRewardData = completionRewardData;
        // State follows from progress: below target is not completed, otherwise completed but
        // unclaimed; the library's Milestone is an interface that callers never construct.
        mState = currentProgress < targetProgress ? STATE_NOT_COMPLETED : STATE_COMPLETED_NOT_CLAIMED;
    }

    public String getMilestoneId() {
        return mMilestoneId;
    }

    public long getCurrentProgress() {
        return mCurrentProgress;
    }

    public long getTargetProgress() {
        return mTargetProgress;
    }

    public byte[] getCompletionRewardData() {
        return mCompletionRewardData;
    }

    public int getState() {
        return mState;
    }
}
