/*
 * Stand-in for Play Games services' Players: the one player the stand-in signs in.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    private static final Player PLAYER = new Player("g01234567890123456789", "Player One");

    public String getCurrentPlayerId(GoogleApiClient client) {
        return getCurrentPlayer(client).getPlayerId();
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        Games.check(client);
        return PLAYER;
    }
}
