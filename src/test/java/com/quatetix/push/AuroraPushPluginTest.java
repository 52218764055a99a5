package com.quatetix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.bytedance.lego.init.filter.InitFilter;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.solrolor.init.InitDataAccessor;
import com.solrolor.init.config.InitConfig;
import com.solrolor.init.tasks.oncreate.PushPreInitTask;
import com.solrolor.init.tasks.privacy.PushInitTask;
import com.ss.android.common.applog.EventQueue;
import java.lang.reflect.Proxy;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartConsole;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuroraPushPluginTest {
    /**
     * A notification opened before Dart set its handler starts the app, is kept as the launch push
     * and replayed once the handler is set; later ones go straight to Dart. Badge and settings too;
     * the notification permission answers once push_pre_init and push_init have configured the service.
     */
    @Test
    public void openedNotificationsBadgeAndSettingsOverTheChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new AuroraPushPlugin());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DartConsole dart = new DartConsole(engine, new PrintStream(out, true));
        String event = "{\"body\":\"{\\\"title\\\":\\\"titletitle\\\"}\",\"pushType\":1}";

        assertEquals("result null\n", dart.handle("aurora_push testOnOpenNotification"));
        ShadowLooper.idleMainLooper();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pelrania.MainActivity", launched.getComponent().getClassName());
        assertEquals("result " + event + "\n", dart.handle("aurora_push getLaunchPush"));
        assertEquals("call aurora_push onOpenNotification {\"isLaunch\":true," + event.substring(1) + "\nresult null\n",
                dart.handle("aurora_push _handleEventBeforeHandlerSet"));
        dart.handle("aurora_push testOnOpenNotification");
        ShadowLooper.idleMainLooper();
        assertTrue(out.toString().endsWith("call aurora_push onOpenNotification " + event + "\n"));

        assertEquals("result null\n", dart.handle("aurora_push setBadgeNumber {\"number\":5}"));
        List<Intent> badges = null;
        for (int i = 0; i < 200 && (badges == null || badges.isEmpty()); i++) {
            Thread.sleep(5);
            badges = shadowOf(app).getBroadcastIntents();
        }
        assertEquals(5, badges.get(0).getIntExtra("badge_count", 0));

        assertEquals("result null\n", dart.handle("aurora_push updateSettings \"{\\\"badge\\\":1}\""));
        assertEquals("{\"badge\":1}", app.getSharedPreferences("red_badge_settings", 0).getString("settings", null));
        assertEquals("result false\n", dart.handle("aurora_push registerPushForAndroid13"));

        InitDataAccessor.setInitData(InitFilter.initContext, new InitConfig(app));
        ServiceManager.registerService(AppCommonContext.class, (AppCommonContext) Proxy.newProxyInstance(
                AppCommonContext.class.getClassLoader(), new Class<?>[]{AppCommonContext.class},
                (proxy, method, args) -> method.getName().equals("getContext") ? app
                        : method.getReturnType() == int.class ? 1 : method.getReturnType() == String.class ? "x" : null));
        new PushPreInitTask().run();
        new PushInitTask().run();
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
