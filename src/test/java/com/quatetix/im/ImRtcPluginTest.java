/*
 * Checks that the IM plugin routes pushed messages by type. After consent, init, login and a
 * single conversation, LocalServers' IM server posts a text and a call message from user 1002. The
 * output printed by AppStart then shows which Dart channel each message reached. waitFor pumps the
 * Robolectric main looper while polling, so callbacks posted there can run. stop() disconnects the
 * shared MessageWsClient singleton so a later test does not start connected.
 */
package com.quatetix.im;

import static org.junit.Assert.assertTrue;

import com.bytedance.im.sugar.wsclient.MessageWsClient;
import com.solrolor.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class ImRtcPluginTest {
    private LocalServers servers;

    @After
    public void stop() {
        MessageWsClient.getInstance().disconnect();
        if (servers != null) {
            servers.stop();
        }
    }

    /**
     * With the websocket connected, a call message (type 80001) the other user sends is pushed
     * to the client and goes to Dart as onNewRtcMessage; an ordinary text goes to the IM's messages only.
     */
    @Test
    public void pushedCallMessagesGoToDart() throws Exception {
        servers = LocalServers.start("--im-users", "t1=1001");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        AppStart dart = AppStart.launch(new PrintStream(printed));
        // Consent runs IMInitTask, which hands the IM plugin its bridge.
        dart.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");
        // options and wsOptions travel as JSON text inside a JSON string argument, so each inner
        // quote has to reach the command as an escaped quote.
        String options = "{\\\"httpUrl\\\":\\\"" + servers.baseUrl() + "/v1/message/\\\"}";
        String ws = "{\\\"appId\\\":1,\\\"deviceId\\\":\\\"d1\\\",\\\"token\\\":\\\"t1\\\",\\\"urls\\\":[\\\"" + servers.im.wsUrl() + "\\\"]}";
        dart.handle("plugins.flutter.bytedance/tt_im init {\"options\":\"" + options + "\",\"wsOptions\":\"" + ws + "\"}");
        dart.handle("plugins.flutter.bytedance/tt_im login {\"userId\":\"1001\",\"token\":\"t1\"}");
        dart.handle("plugins.flutter.bytedance/tt_im createSingleConversation {\"userId\":1002}");
        // The pushes are posted only once the socket reports connected, so they have a live
        // connection to arrive on.
        waitFor(() -> MessageWsClient.getInstance().isConnected(), printed);

        servers.im.post(1002, "0:1:1001:1002", 7, "{\"text\":\"hi\"}");
        servers.im.post(1002, "0:1:1001:1002", 80001, "{\"room\":\"r1\"}");
        // Waits for both routes, since either push may be printed first.
        waitFor(() -> printed.toString().contains("onNewRtcMessage") && printed.toString().contains("onGlobalMessageGet"), printed);

        String out = printed.toString();
        assertTrue(out, out.contains("call com.quatetix.flutter.aurora_im_rtc onNewRtcMessage {\"msgType\":80001,\"content\":\"{\\\"room\\\":\\\"r1\\\"}\"}"));
        // No msgType 7 anywhere in the output: the text never reached the RTC callback.
        assertTrue(out, !out.contains("\"msgType\":7"));
        // The text reaches the IM's message events (printed with its JSON quoted twice).
        String plain = out.replace("\\", "");
        assertTrue(out, plain.contains("onGlobalMessageGet") && plain.contains("\"text\":\"hi\""));
    }

    /**
     * Polls every 20 ms for up to 5 seconds, idling the main looper each round so posted callbacks
     * run; on timeout the assert fails with everything printed so far as its message.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition, ByteArrayOutputStream printed) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(printed.toString(), condition.getAsBoolean());
    }
}
