/*
 * Stand-in for Play Games services' SnapshotMetadataChange and its Builder.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    private final String mDescription;

    private SnapshotMetadataChange(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public static class Builder {
        private String mDescription;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        /**
         * Builds description only; the library's Builder also takes played time.
         */
        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mDescription);
        }
    }
}
