/*
 * Stand-in for Play Games services' GameRequestBuffer: a list of loaded requests.
 */
package com.google.android.gms.games.request;

import java.util.List;

public class GameRequestBuffer {
    private final List<GameRequest> mRequests;

    GameRequestBuffer(List<GameRequest> requests) {
        mRequests = requests;
    }

    public int getCount() {
        return mRequests.size();
    }

    public GameRequest get(int position) {
        return mRequests.get(position);
    }

    /**
     * Does nothing here, whereas Play Games frees the buffer's data.
     */
    public void release() {
    }
}
