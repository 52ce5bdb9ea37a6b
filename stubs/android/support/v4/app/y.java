// Stand-in for the Android support library's NotificationCompat under its short name
// android.support.v4.app.y, with its Builder as y.c (not served by any registry here): the
// framework Notification.Builder, on a notification channel of its own from Android O on.
// Short names: a(int) setSmallIcon, a(CharSequence) setContentTitle, b(CharSequence) setContentText,
// a(boolean) setAutoCancel, a(Uri) setSound, c(int) setPriority, a(PendingIntent) setContentIntent,
// a() build.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class y {

    public static class c {

        private static final String CHANNEL_ID = "default";

        private final Notification.Builder builder;

        public c(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notificaciones",
                        NotificationManager.IMPORTANCE_HIGH));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public c a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public c a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public c b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public c a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public c a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public c c(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public c a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
