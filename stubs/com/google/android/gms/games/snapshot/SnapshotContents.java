/*
 * Stand-in for Play Games services' SnapshotContents: an open snapshot's bytes.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] mBytes;

    SnapshotContents(byte[] bytes) {
        mBytes = bytes;
    }

    public boolean writeBytes(byte[] content) {
        mBytes = content.clone();
        // Always true in this stub; Play Games can return false.
        return true;
    }

    public byte[] readFully() {
        return mBytes.clone();
    }
}
