package com.quatetix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.ss.android.common.applog.EventQueue;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AuroraPushPluginTest {
    /**
     * A notification opened before Dart set its handler starts the app, is kept as the launch push
     * and replayed once the handler is set; later ones go straight to Dart. Badge and settings too;
     * the notification permission answers once push_init has configured the service on consent.
     */
    @Test
    public void openedNotificationsBadgeAndSettingsOverTheChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AppStart dart = AppStart.launch(new PrintStream(out, true));
        String event = "{\"body\":\"{\\\"title\\\":\\\"titletitle\\\"}\",\"pushType\":1}";

        String opened = dart.handle("aurora_push testOnOpenNotification");
        assertTrue(opened, opened.startsWith("result null\n") && opened.contains("opened com.solrolor.activity.OpenRedirectActivity"));
        assertEquals("result " + event + "\n", dart.handle("aurora_push getLaunchPush"));
        assertEquals("call aurora_push onOpenNotification {\"isLaunch\":true," + event.substring(1) + "\nresult null\n",
                dart.handle("aurora_push _handleEventBeforeHandlerSet"));
        String again = dart.handle("aurora_push testOnOpenNotification");
        assertTrue(again, again.contains("call aurora_push onOpenNotification " + event + "\n"));

        assertEquals("result null\n", dart.handle("aurora_push setBadgeNumber {\"number\":5}"));
        List<Intent> badges = null;
        for (int i = 0; i < 200 && (badges == null || badges.isEmpty()); i++) {
            Thread.sleep(5);
            try {
                badges = shadowOf(app).getBroadcastIntents().stream().filter(sent -> sent.hasExtra("badge_count")).collect(Collectors.toList());
            } catch (ConcurrentModificationException stillSending) {
                // The plugin's executor thread adds the broadcast to the shadow's unsynchronised list; read again.
            }
        }
        assertEquals(5, badges.get(0).getIntExtra("badge_count", 0));

        assertEquals("result null\n", dart.handle("aurora_push updateSettings \"{\\\"badge\\\":1}\""));
        assertEquals("{\"badge\":1}", app.getSharedPreferences("red_badge_settings", 0).getString("settings", null));
        assertEquals("result false\n", dart.handle("aurora_push registerPushForAndroid13"));

        dart.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");
        assertEquals("result true\n", dart.handle("aurora_push registerPushForAndroid13"));
    }

    /** AppLog is not started here: the events it keeps for its start must not reach later tests. */
    @After
    public void dropEventsKeptForAppLogStart() throws Exception {
        java.lang.reflect.Field cached = EventQueue.class.getDeclaredField("cached");
        cached.setAccessible(true);
        ((List<?>) cached.get(EventQueue.getInstance())).clear();
    }
}
