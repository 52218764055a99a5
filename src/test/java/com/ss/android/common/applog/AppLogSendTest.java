package com.ss.android.common.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.ss.android.common.AppInfoProvider;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An event logged before a page start is stored, then sent to the log server with the registered ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLogSendTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void eventIsStoredAndSentToTheLogServer() throws Exception {
        LinkedBlockingQueue<JSONObject> logs = new LinkedBlockingQueue<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String answer = "{\"magic_tag\":\"ss_app_log\"}";
            if (path.endsWith("/device_register/")) {
                answer = "{\"device_id\":\"70001\",\"install_id\":\"80001\"}";
            } else if (path.endsWith("/app_log/")) {
                try {
                    logs.add(new JSONObject(body));
                } catch (Exception ignored) {
                }
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/service/2/";

        Application app = RuntimeEnvironment.getApplication();
        AppLog.setAppInfoProvider(new AppInfoProvider() {
            public int getAid() { return 1128; }
            public String getChannel() { return "local_test"; }
            public String getVersion() { return "1.0"; }
            public int getVersionCode() { return 1; }
        });
        AppLog.setChannel("local_test");
        AppLog.setPrivacyAgreed(true);
        AppLog.init(app, false, new UrlConfig(new String[]{base + "app_log/"}, new String[0],
                new String[]{base + "device_register/"}, base + "app_alert_check/", base + "log_settings/",
                new String[]{base + "app_log/"}, base + "log_settings/", base));

        AppLog.onEvent(app, "event_v3", "pay_click", null, 0, 0, new JSONObject().put("method", "openH5"));
        Thread.sleep(1500);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppLogAgent.onResume(activity);

        JSONObject sent = null;
        JSONObject event = null;
        long end = System.currentTimeMillis() + 15000;
        while (event == null && System.currentTimeMillis() < end) {
            JSONObject log = logs.poll(500, TimeUnit.MILLISECONDS);
            JSONArray events = log == null ? null : log.optJSONArray("event_v3");
            // Other tests in this JVM may have logged events before this one.
            for (int i = 0; events != null && i < events.length() && event == null; i++) {
                if ("pay_click".equals(events.getJSONObject(i).getString("event"))) {
                    event = events.getJSONObject(i);
                    sent = log;
                }
            }
        }
        assertTrue("no log with the event reached the server", event != null);
        assertEquals("openH5", event.getJSONObject("params").getString("method"));
        assertEquals("local_test", sent.getJSONObject("header").getString("channel"));
        assertEquals("70001", sent.getJSONObject("header").getString("device_id"));
        assertEquals("70001", com.ss.android.deviceregister.e_2.getDeviceIdWithBackup());
    }
}
