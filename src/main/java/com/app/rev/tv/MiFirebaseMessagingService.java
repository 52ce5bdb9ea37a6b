/*
 * Turns each incoming push into a notification, but only after the server's politicaapp endpoint
 * replies. A reply starting with "0," opens the Baneada screen instead, with the text after the
 * comma as its url extra. Any other reply builds a notification whose tap opens a screen chosen
 * from the push's "destino" data value. onMessageReceived passes the notification and data parts
 * to showNotification, which does all its work inside the Volley response callback. If the request
 * fails, nothing is shown.
 */
package com.app.rev.tv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.rev.tvv_ver3.Baneada;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MiFirebaseMessagingService extends FirebaseMessagingService {

    /** One queue for every push, made on the first one. */
    private static RequestQueue requestQueue;

    /**
     * Nothing appears until the server replies, so each push needs network access at the time it
     * arrives.
     */
    private void showNotification(RemoteMessage.Notification notification, final Map<String, String> data) {


        // Inside the anonymous listeners, this refers to the listener, but Intent and
        // NotificationCompat.Builder need the service as their Context.
        final MiFirebaseMessagingService service = this;


        if (requestQueue == null) {
            // Built from the application context, so the static queue holds no reference to this
            // service instance.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        String url = getString(R.string.urlServer) + "politicaapp";

        StringRequest stringRequest = new StringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.startsWith("0,")) {
                            Intent intent = new Intent(service, Baneada.class);

                            // Example: a reply "0,abc,def" gives url "abc", because split cuts at
                            // every comma and only index 1 is kept.
                            intent.putExtra("url", response.split(",")[1]);
                            // NEW_TASK is needed to start an activity from a service context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                            startActivity(intent);

                        } else {

                            try {


                                Intent intent = new Intent();

                                // A missing "destino" opens HomeActivity, as any other unknown one.
                                String destino = data.get("destino");

                                // Maps destino to a screen. For example, "series" opens
                                // SeriesActivity, and "info" opens InfoActivity with the push's
                                // msg value as its info extra.
                                switch (destino == null ? "" : destino) {

                                    case "peliculas":
                                        intent = new Intent(service, NavigationPeliculasActivity.class);
                                        break;
                                    case "series":
                                        intent = new Intent(service, SeriesActivity.class);
                                        break;
                                    case "television":
                                        intent = new Intent(service, NavigationDrawerActivity.class);
                                        break;
                                    case "eventos":
                                        intent = new Intent(service, EventosActivity.class);
                                        break;
                                    case "info": {
                                        intent = new Intent(service, InfoActivity.class);
                                        intent.putExtra("info", data.get("msg"));
                                        break;
                                    }
                                    default:
                                        intent = new Intent(service, HomeActivity.class);
                                }
                                // Every target gets publi="si". CLEAR_TOP brings an existing
                                // instance of the target to the top of its task instead of
                                // stacking another copy.
                                intent.putExtra("publi", "si");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                // Request code 0 with ONE_SHOT means the pending intent can be
                                // used only once.
                                PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service)
                                        .setSmallIcon(R.drawable.iconnotification)
                                        .setContentTitle(notification.getTitle())
                                        .setContentText(notification.getBody())
                                        .setAutoCancel(true)
                                        .setSound(defaultSoundUri)
                                        .setPriority(Notification.PRIORITY_HIGH)
                                        .setContentIntent(pendingIntent);
                                NotificationManager notificationManager =
                                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // Fixed id 0, so each new push replaces the previous notification
                                // instead of adding another.
                                notificationManager.notify(0, notificationBuilder.build());
                            } catch (Exception e) {
                                // e.g. a data-only push, which has no notification part to show.
                                Log.e("REVTV", "Notificación no mostrada", e);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored. The push then shows neither a notification nor the Baneada
            // screen.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);




    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("REVTV", "Mensaje recibido de: " + remoteMessage.getFrom());
        System.out.println("Mensaje recibido en fire");
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        // Every received message, with or without a notification part, triggers one server request
        // through showNotification.
        showNotification(notification, data);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Only logs that a token arrived. HomeActivity.onResume is where the token is sent to the
        // server.
        System.out.println("nuevo token recibido");
    }


}
