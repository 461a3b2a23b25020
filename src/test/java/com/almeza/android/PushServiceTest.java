package com.almeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.almeza.unity.YswPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private NotificationManager start(Intent intent) {
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startIntentPostsNotificationOpeningTheAppOfItsBundle() {
        NotificationManager nm = start(new Intent(app, PushService.class)
                .putExtra("bundle", app.getPackageName()).putExtra("id", 7)
                .putExtra("title", "Gift").putExtra("message", "Come back").putExtra("ticker", "New gift"));
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("Gift", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("New gift", n.tickerText.toString());
        assertEquals(YswPlayerActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void startIntentWithoutBundlePostsNothing() {
        NotificationManager nm = start(new Intent(app, PushService.class)
                .putExtra("id", 7).putExtra("title", "Gift").putExtra("message", "Come back"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
