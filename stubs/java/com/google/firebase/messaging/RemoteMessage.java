// Stand-in for Firebase Cloud Messaging (needs Google's servers, absent here): a data message; build one from a Map to deliver it to the app's service.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Always null; no notification payloads here.
     */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
    }
}
