/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * the alert_title, alert_message, data and type entries of the payload, and any missing key
 * arrives as null. It passes these to generateNotification, which picks what a tap opens and posts
 * the notification.
 */
package com.fenberel.hindisayari.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenberel.hindisayari.R;
import com.fenberel.hindisayari.activities.MainActivity;

import java.util.Map;

public class FirebaseMessanging extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> post = remoteMessage.getData();
        String title = post.get("alert_title");
        String alertObj = post.get("alert_message");
        String dataObj = post.get("data");
        String type = post.get("type");
        generateNotification(this, title, alertObj,
                dataObj, type);
    }

    /**
     * A null or empty url opens MainActivity, and CLEAR_TOP with SINGLE_TOP reuses an existing
     * instance. Any other value is parsed as a URI and opened with ACTION_VIEW by whichever app
     * handles it.
     */
    public void generateNotification(Context context, String title,
                                     String message, String url, String type) {
        // Generate notification
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = null;
        PendingIntent pendingIntent;
        if (url == null || url.length() == 0) {
            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(url));
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose intent is replaced by the latest message.
        pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);
        // The default sound, vibration and lights.
        mBuilder.setContentTitle(title).setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent).setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentText(message).setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // The fixed id 1 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(1, mBuilder.build());

    }
}
