/*
 * Stand-in for Play Games services' Requests: the player's inbox of gifts and wishes from other
 * players (receive). A request that arrives while the registered listener's client is connected
 * goes to that listener; otherwise the next connection hands it over in its hint, as when the
 * game is launched from the request's notification.
 */
package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Requests {
    private static final String EXTRA_REQUESTS = "requests";
    private static final List<GameRequest> sInbox = new CopyOnWriteArrayList<>();
    private static OnRequestReceivedListener sListener;
    private static GoogleApiClient sListenerClient;
    private static int sCount;

    public static class LoadRequestsResult {
        private final List<GameRequest> mRequests;

        LoadRequestsResult(List<GameRequest> requests) {
            mRequests = requests;
        }

        /**
         * Always OK in this stub; Play Games can report a failed load.
         */
        public Status getStatus() {
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public GameRequestBuffer getRequests(int type) {
            List<GameRequest> ofType = new ArrayList<>();
            for (GameRequest request : mRequests) {
                if (request.getType() == type) {
                    ofType.add(request);
                }
            }
            return new GameRequestBuffer(ofType);
        }
    }

    public Intent getSendIntent(GoogleApiClient client, int type, byte[] data, int requestLifetimeDays, Bitmap icon, String description) {
        Games.check(client);
        return new Intent("com.google.android.gms.games.SEND_REQUEST").putExtra("type", type).putExtra("data", data)
                .putExtra("lifetimeDays", requestLifetimeDays).putExtra("icon", icon).putExtra("description", description);
    }

    /** Loads the inbox (direction 0, inbound: the only one kept) for the types in the bit mask, oldest first. */
    public PendingResult<LoadRequestsResult> loadRequests(GoogleApiClient client, int requestDirection, int types, int sortOrder) {
        // sortOrder is ignored here, though Play Games sorts by it; direction 1 (outbound) finds
        // nothing.
        Games.check(client);
        List<GameRequest> found = new ArrayList<>();
        for (GameRequest request : sInbox) {
            if (requestDirection == 0 && (request.getType() & types) != 0) {
                found.add(request);
            }
        }
        return new PendingResult<>(new LoadRequestsResult(found));
    }

    public void acceptRequest(GoogleApiClient client, String requestId) {
        dismissRequest(client, requestId);
    }

    public void dismissRequest(GoogleApiClient client, String requestId) {
        Games.check(client);
        sInbox.removeIf(request -> request.getRequestId().equals(requestId));
    }

    public void registerRequestListener(GoogleApiClient client, OnRequestReceivedListener listener) {
        Games.check(client);
        sListener = listener;
        sListenerClient = client;
    }

    public ArrayList<GameRequest> getGameRequestsFromBundle(Bundle bundle) {
        ArrayList<GameRequest> requests = bundle.getParcelableArrayList(EXTRA_REQUESTS);
        return requests != null ? requests : new ArrayList<GameRequest>();
    }

    /** Host side: another player sends this player a gift or a wish (type) carrying data. */
    public static void receive(Player sender, int type, byte[] data) {
        GameRequest request = new GameRequest("request" + ++sCount, type, sender, data);
        sInbox.add(request);
        OnRequestReceivedListener listener = sListener;
        if (sListenerClient != null && sListenerClient.isConnected()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onRequestReceived(request));
            return;
        }
        if (GoogleApiClient.nextConnectionHint == null) {
            GoogleApiClient.nextConnectionHint = new Bundle();
            GoogleApiClient.nextConnectionHint.putParcelableArrayList(EXTRA_REQUESTS, new ArrayList<GameRequest>());
        }
        GoogleApiClient.nextConnectionHint.getParcelableArrayList(EXTRA_REQUESTS).add(request);
    }
}
