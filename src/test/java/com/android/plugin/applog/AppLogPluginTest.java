/*
 * Sends applog calls as Dart would, through the launched start, and reads back its text replies.
 * Before a privacy-consent message carrying a log host has been handled, an event is answered "not
 * implemented". After it, events get code 0 or a code -1 error, setLogServer changes the URL that
 * g_2.a() reports, and the id queries return what the device-register preferences hold. After each
 * test, the event queue's cached list is emptied through reflection.
 */
package com.android.plugin.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.ss.android.common.applog.EventQueue;
import com.ss.android.common.applog.g_2;
import com.ss.android.deviceregister.cdid.CdidProvider;
import com.ss.android.deviceregister.core.PrefsHelper;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLogPluginTest {
    /** The events AppLog keeps for its start must not reach later tests. */
    @After
    public void dropEventsKeptForAppLogStart() throws Exception {
        // The field is private, so reflection reaches it; if the name ever changes,
        // getDeclaredField throws and the teardown fails rather than leaving events behind.
        java.lang.reflect.Field cached = EventQueue.class.getDeclaredField("cached");
        cached.setAccessible(true);
        ((java.util.List<?>) cached.get(EventQueue.getInstance())).clear();
    }

    /** The applog channel answers through the protocol AppLogInitializer registers on consent; ids come from the device register. */
    @Test
    public void eventsAndIdsOverTheChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        // Without consent the channel has no handler, so the start answers "not implemented".
        assertEquals("not implemented\n", dart.handle("applog onEventV3 {\"event\":\"open\"}"));

        // Consent with a log host starts AppLog (app_log_init); nothing listens on this one.
        dart.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"applogHost\":\"http://localhost:9\"}");
        // extJsonStr is a JSON string nested inside the arguments, hence the doubled escaping; one
        // that parses is accepted with code 0.
        assertEquals("result {\"code\":0}\n", dart.handle("applog onEventV3 {\"event\":\"open\",\"extJsonStr\":\"{\\\"from\\\":\\\"push\\\"}\"}"));
        assertEquals("result {\"code\":0}\n", dart.handle("applog onEvent {\"category\":\"umeng\",\"event\":\"tap\",\"value\":3}"));
        // A call without an event name is refused with code -1 and this exact message.
        assertEquals("result {\"code\":-1,\"errMsg\":\"event can not be empty\"}\n", dart.handle("applog onEvent {\"category\":\"umeng\"}"));
        // A malformed extJsonStr also gives code -1; only the prefix is checked, so the message
        // text may vary.
        assertTrue(dart.handle("applog onEventV3 {\"event\":\"open\",\"extJsonStr\":\"{oops\"}").startsWith("result {\"code\":-1,\"errMsg\":"));
        assertEquals("result {\"code\":0}\n", dart.handle("applog setLogServer {\"url\":\"https://verify.example/app_log\"}"));
        // The new server URL is visible as soon as the call has returned.
        assertEquals("https://verify.example/app_log", g_2.a().getUrl());
        // commit() writes synchronously, so the id queries below read these two values.
        app.getSharedPreferences(PrefsHelper.getSpName(), 0).edit().putString("device_id", "70001").putString("install_id", "80001").commit();
        assertEquals("result \"70001\"\n", dart.handle("applog getServerDeviceId"));
        assertEquals("result \"80001\"\n", dart.handle("applog getServerInstallId"));
        // The cdid is compared with what CdidProvider returns for the same application, not with a
        // fixed value.
        assertEquals("result \"" + CdidProvider.getCdid(app) + "\"\n", dart.handle("applog getCdid"));
    }
}
