/*
 * Calls aurora_local_push through AppStart and checks the effects in Robolectric's shadows.
 * sendNotification replies with the notification id 602 and posts the given title with the
 * plugin's small icon. startForegroundService requests ForegroundService, which, once created and
 * started, shows its own notification with the given title. stopForegroundService stops that
 * service without requesting another start.
 */
package com.quatetix.aurora_local_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalPushPluginTest {
    /** aurora_local_push posts a notification, and starts and stops the foreground service. */
    @Test
    public void notificationAndForegroundServiceOverTheChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        assertEquals("result 602\n", dart.handle("aurora_local_push sendNotification "
                + "{\"title\":\"Hi\",\"content\":\"Body\",\"activityName\":\"com.pelrania.MainActivity\"}"));
        // The id from the reply is the key used to look up the posted notification in the shadow
        // NotificationManager.
        Notification posted = shadowOf(nm).getNotification(602);
        assertEquals("Hi", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_stat_ic_notification, posted.getSmallIcon().getResId());

        assertEquals("result null\n", dart.handle("aurora_local_push startForegroundService {\"title\":\"Run\",\"content\":\"on\",\"activityName\":\"com.pelrania.MainActivity\"}"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start request, so the service is built from the captured
        // intent and given a start command to make it go foreground.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
        assertEquals("Run", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        assertEquals("result null\n", dart.handle("aurora_local_push stopForegroundService"));
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stop call must not have requested a further start.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
