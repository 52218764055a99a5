package com.bytedance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartConsole;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Dart side's account channel, with the plugin added as the registrant adds it (BDAccountPlugin). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountMethodChannelTest {
    private DartConsole dart;

    @Before
    public void addPlugin() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new EngineInstance());
        dart = new DartConsole(engine, new PrintStream(new ByteArrayOutputStream()));
    }

    private String call(String method, String arguments) {
        return dart.handle("plugins.bytedance.io/account_method " + method + " " + arguments);
    }

    /** Phone and SMS code: a wrong code is refused, the sent one signs in and the session is pushed. */
    @Test
    public void smsCodeLoginSignsInAndPushesTheSession() {
        assertTrue(dart.handle("plugins.bytedance.io/account_event listen").contains("\"type\":0"));
        assertTrue(call("sendSMSCode", "{\"mobile\":\"13800001234\"}").startsWith("result "));
        assertTrue(call("loginWithPhoneAndSMSCode", "{\"mobile\":\"13800001234\",\"code\":\"0000\"}")
                .startsWith("error 2 wrong verification code"));
        String login = call("loginWithPhoneAndSMSCode", "{\"mobile\":\"13800001234\",\"code\":\"1234\"}");
        assertTrue(login, login.contains("\"type\":1") && login.contains("\"mobile\":\"13800001234\"")
                && login.contains("\"newUser\":true"));
        assertEquals("result true\n", call("getLoginStatus", "{}"));
        assertTrue(call("logout", "{}").startsWith("event plugins.bytedance.io/account_event"));
        assertEquals("result false\n", call("getLoginStatus", "{}"));
    }
}
