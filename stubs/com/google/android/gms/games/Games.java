/*
 * Stand-in for Play Games services' Games: the entry points of the stand-in game server, which
 * answers only a signed-in client.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Events Events = new Events();
    public static final Quests Quests = new Quests();
    public static final Requests Requests = new Requests();
    public static final Snapshots Snapshots = new Snapshots();

    /**
     * Returns nothing here; the real signOut returns a PendingResult of Status.
     */
    public static void signOut(GoogleApiClient client) {
        check(client);
        GoogleApiClient.setUserSignedIn(false);
    }

    /** Stand-in only: every call needs a connected client, as the server needs a signed-in user. */
    public static void check(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new SecurityException("Not signed in when calling API");
        }
    }
}
