/*
 * Stand-in for Play Games services' GameRequest: a gift or wish from another player, parcelable
 * as a connection hint carries it.
 */
package com.google.android.gms.games.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;

/**
 * A concrete class, unlike the library's interface; its package-private constructor means that
 * outside this package one comes only from a parcel.
 */
public class GameRequest implements Parcelable {
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_WISH = 2;

    private final String mRequestId;
    private final int mType;
    private final Player mSender;
    private final byte[] mData;

    GameRequest(String requestId, int type, Player sender, byte[] data) {
        mRequestId = requestId;
        mType = type;
        mSender = sender;
        mData = data;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public int getType() {
        return mType;
    }

    public Player getSender() {
        return mSender;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mRequestId);
        out.writeInt(mType);
        out.writeString(mSender.getPlayerId());
        out.writeString(mSender.getDisplayName());
        out.writeByteArray(mData);
    }

    public static final Creator<GameRequest> CREATOR = new Creator<GameRequest>() {
        @Override
        public GameRequest createFromParcel(Parcel in) {
            return new GameRequest(in.readString(), in.readInt(), new Player(in.readString(), in.readString()), in.createByteArray());
        }

        @Override
        public GameRequest[] newArray(int size) {
            return new GameRequest[size];
        }
    };
}
