/*
 * Starts local servers, points the applog.collector_domain property at them and launches the app.
 * It sends the consent and an onEventV3 call through AppStart, then polls the collector for up to
 * 15 seconds until a pay_click event arrives, and checks that event's params and device id.
 */
package com.ss.android.common.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.LocalServers;

/** Dart's event is stored, then sent to the collector stand-in with the id the device register gave. */
@RunWith(RobolectricTestRunner.class)
public class AppLogSendTest {
    private LocalServers servers;

    @After
    public void tearDown() {
        servers.stop();
        // Cleared so that later tests in the same JVM do not send to a server that has stopped.
        System.clearProperty("applog.collector_domain");
    }

    @Test
    public void eventIsStoredAndSentToTheCollector() throws Exception {
        servers = LocalServers.start();
        System.setProperty("applog.collector_domain", servers.baseUrl());
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        // Consent starts AppLog with the register on this host; the collector is the property's.
        dart.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"applogHost\":\"" + servers.baseUrl().substring("https://".length()) + "\"}");
        assertEquals("result {\"code\":0}\n", dart.handle("applog onEventV3 {\"event\":\"pay_click\",\"extJsonStr\":\"{\\\"method\\\":\\\"openH5\\\"}\"}"));

        JSONObject event = null;
        // Sending happens on the app's own schedule, so the collector's events are read again
        // every 100 ms until the event shows or 15 seconds pass. When several pay_click events are
        // present, the last one read is kept.
        for (long end = System.currentTimeMillis() + 15000; event == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (JSONObject sent : servers.collector.events()) {
                if ("pay_click".equals(sent.optString("event"))) {
                    event = sent;
                }
            }
        }
        assertTrue("the event did not reach the collector", event != null);
        assertEquals("openH5", event.getJSONObject("params").getString("method"));
        // The event must carry the same device id that the register handed out.
        assertEquals(com.ss.android.deviceregister.e_2.getDeviceIdWithBackup(), event.getString("device_id"));
    }
}
