/*
 * Stand-in for Play Games services' GamesStatusCodes (the values Play services has).
 */
package com.google.android.gms.games;

/**
 * Only some of the library's status codes are defined here.
 */
public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_INTERNAL_ERROR = 1;
    public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    public static final int STATUS_SNAPSHOT_CREATION_FAILED = 4001;
    public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;
    public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
    public static final int STATUS_MILESTONE_CLAIMED_PREVIOUSLY = 8002;
    public static final int STATUS_MILESTONE_CLAIM_FAILED = 8003;
}
