/*
 * Stand-in for Play Games services' Quest: a quest with its current milestone, parcelable as the
 * quest list screen returns it. The host makes one with the constructor.
 */
package com.google.android.gms.games.quest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A concrete class that the host constructs, while the library's Quest is an interface.
 */
public class Quest implements Parcelable {
    public static final int STATE_ACCEPTED = 3;
    public static final int STATE_COMPLETED = 4;

    private final String mQuestId, mName, mDescription;
    int mState;
    private final Milestone mMilestone;

    public Quest(String questId, String name, String description, int state, Milestone currentMilestone) {
        mQuestId = questId;
        mName = name;
        mDescription = description;
        mState = state;
        mMilestone = currentMilestone;
    }

    public String getQuestId() {
        return mQuestId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getState() {
        return mState;
    }

    public Milestone getCurrentMilestone() {
        return mMilestone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mQuestId);
        out.writeString(mName);
        out.writeString(mDescription);
        out.writeInt(mState);
        out.writeString(mMilestone.mMilestoneId);
        out.writeLong(mMilestone.mCurrentProgress);
        out.writeLong(mMilestone.mTargetProgress);
        out.writeByteArray(mMilestone.mCompletionRewardData);
        out.writeInt(mMilestone.mState);
    }

    public static final Creator<Quest> CREATOR = new Creator<Quest>() {
        @Override
        public Quest createFromParcel(Parcel in) {
            Quest quest = new Quest(in.readString(), in.readString(), in.readString(), in.readInt(),
                    new Milestone(in.readString(), in.readLong(), in.readLong(), in.createByteArray()));
            // Set again after construction because Milestone's constructor recomputes state from
            // progress, which would turn a claimed milestone back to unclaimed.
            quest.mMilestone.mState = in.readInt();
            return quest;
        }

        @Override
        public Quest[] newArray(int size) {
            return new Quest[size];
        }
    };
}
