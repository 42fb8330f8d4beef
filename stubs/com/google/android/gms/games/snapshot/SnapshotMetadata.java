/*
 * Stand-in for Play Games services' SnapshotMetadata, parcelable as the saved games screen
 * returns it. The host makes one with the constructor.
 */
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotMetadata implements Parcelable {
    private final String mUniqueName, mDescription;
    private final long mLastModifiedTimestamp;

    /**
     * Public constructor, unlike the library, where SnapshotMetadata is an interface whose values
     * come only from the service.
     */
    public SnapshotMetadata(String uniqueName, String description, long lastModifiedTimestamp) {
        mUniqueName = uniqueName;
        mDescription = description;
        mLastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getLastModifiedTimestamp() {
        return mLastModifiedTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mUniqueName);
        out.writeString(mDescription);
        out.writeLong(mLastModifiedTimestamp);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel in) {
            return new SnapshotMetadata(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };
}
