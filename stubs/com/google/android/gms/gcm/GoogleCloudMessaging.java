/*
 * Stand-in for Google Cloud Messaging's client (play-services-gcm is not served): register
 * refuses a sender id that is not a project number, as GCM's INVALID_SENDER, and otherwise
 * answers a registration id made from the sender ids and the app; a message with no
 * message_type is a plain message.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    private final String app;

    private GoogleCloudMessaging(String app) {
        this.app = app;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getPackageName());
    }

    /**
     * Answers at once without the network, whereas GCM's register blocks.
     */
    public String register(String... senderIds) throws IOException {
        for (String id : senderIds) {
            if (!id.matches("[0-9]+")) throw new IOException("INVALID_SENDER");
        }
        return "reg:" + String.join(",", senderIds) + ":" + app;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
