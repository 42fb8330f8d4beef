/*
 * Stand-in for Play Games services' Player.
 */
package com.google.android.gms.games;

/**
 * A plain class with a public constructor, while the library's Player is an interface.
 */
public class Player {
    private final String mPlayerId, mDisplayName;

    public Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
