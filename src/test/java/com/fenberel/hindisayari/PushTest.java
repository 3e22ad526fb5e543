/*
 * Feeds the push service messages built from a data bundle and checks that each message leads to
 * one notification with the given title and text. With no link, a tap opens MainActivity. With a
 * link, a tap opens an ACTION_VIEW intent for that link. Both notifications use id 1, so the
 * second replaces the first and the count stays at 1.
 */
package com.fenberel.hindisayari;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenberel.hindisayari.activities.MainActivity;
import com.fenberel.hindisayari.helper.FirebaseMessanging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 9: a push message becomes one notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The keys alert_title, alert_message and data are the ones the service reads. Putting null
     * under data means no link.
     */
    private static RemoteMessage message(String title, String text, String link) {
        Bundle data = new Bundle();
        data.putString("alert_title", title);
        data.putString("alert_message", text);
        data.putString("data", link);
        return new RemoteMessage(data);
    }

    @Test
    public void aMessageMakesOneNotificationThatOpensTheAppOrItsLink() {
        FirebaseMessanging service = Robolectric.buildService(FirebaseMessanging.class).create().get();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(message("नई शायरी", "आज की शायरी पढ़िए", null));
        assertEquals(1, notifications.size());
        // The notification is looked up under id 1, the id the service posts with.
        Notification shown = notifications.getNotification(1);
        assertEquals("नई शायरी", shadowOf(shown).getContentTitle());
        assertEquals("आज की शायरी पढ़िए", shadowOf(shown).getContentText());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        service.onMessageReceived(message("Link", "Open it", "https://example.org/shayari/7"));
        // The count is still 1 because a notify call with the same id replaces the earlier
        // notification.
        assertEquals(1, notifications.size());
        Intent view = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/shayari/7", view.getDataString());
    }
}
