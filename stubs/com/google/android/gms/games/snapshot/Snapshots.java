/*
 * Stand-in for Play Games services' Snapshots: saved games kept in memory by unique name. A save
 * from another device (saveFromOtherDevice) makes the next open of that name a conflict, which
 * resolveConflict settles with the snapshot given. A name opened stays open until it is committed
 * or discarded and closed.
 */
package com.google.android.gms.games.snapshot;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Snapshots {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";

    // saved snapshots, and the conflicting saves from other devices, by unique name
    private static final Map<String, Snapshot> sSaved = new ConcurrentHashMap<>(), sConflicts = new ConcurrentHashMap<>();
    // names opened and not yet closed
    private static final Set<String> sOpen = ConcurrentHashMap.newKeySet();

    public static class OpenSnapshotResult {
        private final Status mStatus;
        private final Snapshot mSnapshot, mConflictingSnapshot;

        OpenSnapshotResult(int statusCode, Snapshot snapshot, Snapshot conflictingSnapshot) {
            mStatus = new Status(statusCode);
            mSnapshot = snapshot;
            mConflictingSnapshot = conflictingSnapshot;
        }

        public Status getStatus() {
            return mStatus;
        }

        public Snapshot getSnapshot() {
            return mSnapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return mConflictingSnapshot;
        }

        /** The conflict's id is the snapshot's unique name. */
        public String getConflictId() {
            // Gives the name even without a conflict, where Play Games gives null.
            return mSnapshot.getMetadata().getUniqueName();
        }
    }

    public static class CommitSnapshotResult {
        /**
         * Always OK in this stub; Play Games can report a failed commit.
         */
        private final Status mStatus = new Status(GamesStatusCodes.STATUS_OK);

        public Status getStatus() {
            return mStatus;
        }
    }

    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        Games.check(client);
        return new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title)
                .putExtra("allowAddButton", allowAddButton).putExtra("allowDelete", allowDelete).putExtra("maxSnapshots", maxSnapshots);
    }

    public SnapshotMetadata getSnapshotFromBundle(Bundle extras) {
        return extras.getParcelable(EXTRA_SNAPSHOT_METADATA);
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        Games.check(client);
        Snapshot saved = sSaved.get(name);
        if (saved == null && createIfNotFound) {
            saved = new Snapshot(new SnapshotMetadata(name, "", System.currentTimeMillis()), new byte[0]);
            sSaved.put(name, saved);
        }
        if (saved == null) {
            return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null));
        }
        Snapshot conflicting = sConflicts.get(name);
        int status = conflicting != null ? GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT : GamesStatusCodes.STATUS_OK;
        sOpen.add(name);
        return new PendingResult<>(new OpenSnapshotResult(status, opened(saved), conflicting));
    }

    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        Games.check(client);
        sConflicts.remove(conflictId);
        sSaved.put(conflictId, opened(snapshot));
        return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, opened(snapshot), null));
    }

    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        Games.check(client);
        SnapshotMetadata metadata = snapshot.getMetadata();
        String description = change.getDescription() != null ? change.getDescription() : metadata.getDescription();
        sSaved.put(metadata.getUniqueName(), new Snapshot(new SnapshotMetadata(metadata.getUniqueName(), description, System.currentTimeMillis()),
                snapshot.getSnapshotContents().readFully()));
        sOpen.remove(metadata.getUniqueName());
        return new PendingResult<>(new CommitSnapshotResult());
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        Games.check(client);
        sOpen.remove(snapshot.getMetadata().getUniqueName());
    }

    public void delete(GoogleApiClient client, SnapshotMetadata metadata) {
        Games.check(client);
        sSaved.remove(metadata.getUniqueName());
    }

    /** Host side: another device saved data under name at lastModifiedTimestamp, in conflict with this one. */
    public static void saveFromOtherDevice(String name, byte[] data, long lastModifiedTimestamp) {
        sConflicts.put(name, new Snapshot(new SnapshotMetadata(name, "", lastModifiedTimestamp), data));
    }

    /** Host side: whether name was opened and not yet closed. */
    public static boolean isOpen(String name) {
        return sOpen.contains(name);
    }

    // a working copy, so that writes reach the server only on commit
    private static Snapshot opened(Snapshot snapshot) {
        return new Snapshot(snapshot.getMetadata(), snapshot.getSnapshotContents().readFully());
    }
}
