package com.quatetix.aurora_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import com.app.activity.tracking.ActivityTracker;
import com.bytedance.account.AccountConfig;
import com.bytedance.account.EngineInstance;
import com.bytedance.lego.init.filter.InitFilter;
import com.quatetix.business_base.applog.AuroraAppContext;
import com.solrolor.init.InitDataAccessor;
import com.solrolor.init.config.InitConfig;
import com.solrolor.init.tasks.attachbase.AppContextInitTask;
import com.solrolor.init.tasks.privacy.AccountInitTask;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartConsole;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** account_init as the start runs it, the aurora_account plugin, and the human check password logins fall into. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DartConsole startWithPlugins() {
        Map<String, Object> extras = new HashMap<>();
        extras.put("accountConfig", Collections.singletonMap("appKey", "wx-key"));
        extras.put("passHost", "passport.local");
        InitConfig config = new InitConfig(app);
        config.setExtras(extras);
        InitDataAccessor.setInitData(InitFilter.DEFAULT, config);
        new AppContextInitTask().run();
        new AccountInitTask().run();
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new AuroraAccountPlugin());
        engine.getPlugins().add(new EngineInstance());
        return new DartConsole(engine, new PrintStream(new ByteArrayOutputStream()));
    }

    /** AppContextInitTask keeps its single instance in a static; later tests start without one. */
    @After
    public void forgetAppContext() throws ReflectiveOperationException {
        Field instance = AuroraAppContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void accountInitConfiguresTheSdkForThePlugins() {
        DartConsole dart = startWithPlugins();
        assertEquals("wx-key", AccountConfig.Companion.getInstance().getAppKey());
        assertEquals("result \"Android " + Build.VERSION.RELEASE + "\"\n", dart.handle("aurora_account getPlatformVersion"));
        assertEquals("not implemented\n", dart.handle("aurora_account other"));
    }

    /** After three wrong passwords the server wants a human check: it fails with no screen, passes over one. */
    @Test
    public void passwordLoginAsksForAHumanCheckAfterThreeMisses() {
        DartConsole dart = startWithPlugins();
        String login = "plugins.bytedance.io/account_method loginWithPhoneAndPassword {\"mobile\":\"13600006666\",\"password\":\"";
        assertTrue(dart.handle(login + "right1\"}").contains("\"newUser\":true"));
        for (int i = 0; i < 3; i++) {
            assertTrue(dart.handle(login + "wrong\"}").startsWith("error 3 wrong account or password"));
        }
        String refused = dart.handle(login + "right1\"}");
        assertTrue(refused, refused.startsWith("error 8 too many tries"));
        ActivityTracker.register(app);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(screen, ActivityTracker.current());
        assertTrue(dart.handle(login + "right1\"}").contains("\"mobile\":\"13600006666\""));
    }
}
