// Stand-in for Firebase's RemoteMessage (no Firebase here), made by whoever hands a message to the
// service: a() = getFrom, b() = getData, c() = getNotification (null for a data-only message);
// its notification a_2 has a() = getTitle and b() = getBody.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final a_2 notification;

    /** A null title and body make a data-only message. */
    public RemoteMessage(String from, Map<String, String> data, String title, String body) {
        this.from = from;
        this.data = data;
        this.notification = title == null && body == null ? null : new a_2(title, body);
    }

    public String a() {
        return from;
    }

    public Map<String, String> b() {
        return data;
    }

    public a_2 c() {
        return notification;
    }

    /** RemoteMessage.Notification. */
    public static class a_2 {

        private final String title;
        private final String body;

        a_2(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }
}
