package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging: one delivered message, built by whoever delivers it from
 * its sender, data payload and notification payload.
 */
public class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData;
    private final Notification mNotification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        mFrom = from;
        mData = data != null ? data : Collections.<String, String>emptyMap();
        mNotification = notification;
    }

    public String getFrom() {
        return mFrom;
    }

    /** The data payload; empty when the message has none. */
    public Map<String, String> getData() {
        return mData;
    }

    /** The notification payload; null when the message has none. */
    public Notification getNotification() {
        return mNotification;
    }

    /**
     * Carries only title and body, unlike Firebase's Notification, which also has icon, sound,
     * tag, color and click action.
     */
    public static class Notification {

        private final String mTitle;
        private final String mBody;

        public Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
