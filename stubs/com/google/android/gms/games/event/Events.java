/*
 * Stand-in for Play Games services' Events: an increment needs a signed-in client; the stand-in
 * server keeps no counts, as nothing here reads them.
 */
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class Events {
    public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
        Games.check(client);
    }
}
