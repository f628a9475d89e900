// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its data payload and, optionally, its notification part.
 */
public final class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * data is copied, or kept as null for a message without a data payload. The message has a
     * notification part when title or body is not null.
     */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = data == null ? null : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    /**
     * Null without a data payload; Firebase's getData returns an empty map instead.
     */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
