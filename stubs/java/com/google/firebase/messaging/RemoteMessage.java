/*
 * Stand-in for Firebase's received message (Google's push service can't be had here): the data payload as
 * intent extras, the sender and an optional notification body.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Intent intent;

    public RemoteMessage(Intent intent) {
        this.intent = intent;
    }

    public String getFrom() {
        return intent.getStringExtra("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.equals("from") && !key.startsWith("gcm.notification.")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    public Notification getNotification() {
        String body = intent.getStringExtra("gcm.notification.body");
        return body == null ? null : new Notification(body);
    }

    /** The message as the intent it came in. */
    public Intent toIntent() {
        return intent;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
