/*
 * Starts LocalServers with one IM user whose token t1 maps to 1001. It then drives the wschannel
 * plugin: it listens on the plugin's event channel, configures it with the server's WebSocket URL
 * and the token in custom_params, connects, sends two IM requests as payloads, and disconnects.
 * Text commands go through AppStart.handle, while sendPayload is sent straight through the
 * engine's DartExecutor in StandardMethodCodec, because its payload is binary. Events and answers
 * appear in the printed output, which await polls.
 */
package com.bytedance.flutter.wschannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import io.flutter.embedding.engine.FlutterEngine;
import com.solrolor.start.AppStart;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class WsChannelPluginTest {
    /**
     * Polls up to 400 times, 5 ms apart, about two seconds in all. Each round idles the main
     * looper so that posted callbacks run and print. If the text never appears, it fails and shows
     * the whole output.
     */
    private static void await(ByteArrayOutputStream out, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !out.toString().contains(text); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(out.toString(), out.toString().contains(text));
    }

    /**
     * Dart configures and connects a channel to the IM stand-in's WebSocket as a user (its token in the custom
     * params), sends it an IM request as a payload, hears the server's answer, and disconnects.
     */
    @Test
    public void connectSendReceiveDisconnect() throws Exception {
        LocalServers servers = LocalServers.start("--im-users", "t1=1001");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AppStart dart = AppStart.launch(new PrintStream(out, true));
            // The main activity's engine, whose executor takes the raw sendPayload messages.
            FlutterEngine engine = ((FlutterActivity) dart.mainActivity()).getFlutterEngine();
            // Listens before connecting, so the connection status and the server's replies are
            // printed as events.
            dart.handle("plugins.flutter.io/wschannel.event listen");

            assertEquals("result null\n", dart.handle("plugins.flutter.io/wschannel configure {\"configuration_struct\":{"
                    + "\"access_key\":\"key\",\"app_id\":3814,\"fpid\":9,\"device_id\":11,\"install_id\":22,\"app_version\":100,"
                    + "\"channel_id\":5,\"session_id\":\"s1\",\"custom_params\":{\"token\":\"t1\"},\"urls\":[\"" + servers.im.wsUrl() + "\"]}}"));
            assertTrue(dart.handle("plugins.flutter.io/wschannel connect").startsWith("result null\n"));
            // connect answers before the socket is up, so the test waits for the status event with
            // value 1 before asking isConnected.
            await(out, "\"connection_status\":1");
            assertEquals("result {\"result\":{\"isConnected\":true}}\n", dart.handle("plugins.flutter.io/wschannel isConnected"));

            Map<String, Object> message = new HashMap<>();
            message.put("service", 2);
            message.put("method", 1);
            message.put("sequence_id", 7L);
            // The payload is an encoded protobuf Request with the same sequence id 7, the token t1
            // and the GET_MESSAGES_BY_USER command.
            message.put("payload", Request.ADAPTER.encode(new Request.Builder().cmd(IMCMD.GET_MESSAGES_BY_USER.getValue())
                    .sequence_id(7L).token("t1").body(new RequestBody.Builder().build()).build()));
            Map<String, Object> args = new HashMap<>();
            args.put("message_struct", message);
            // A one-element array lets the reply lambda store the decoded envelope.
            final Object[] reply = new Object[1];
            // The call is encoded the way the Dart side sends it, with the message map under
            // message_struct; the callback decodes the envelope the plugin answers with.
            engine.getDartExecutor().dispatchMessageFromDart("plugins.flutter.io/wschannel",
                    StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("sendPayload", args)),
                    r -> reply[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(r));
            // Idling runs the plugin's main-thread work, so reply[0] is set before it is checked.
            ShadowLooper.idleMainLooper();
            assertEquals("{result={success=true}}", String.valueOf(reply[0]));
            // The server's answer comes back as an event carrying the same sequence_id, 7.
            await(out, "\"sequence_id\":7");

            // A small sequence_id and log_id, which the Dart side's codec sends as 32-bit ints, go out too.
            message.put("sequence_id", 8);
            // Integer values replace the Long, so this send checks that 32-bit sequence_id 8 and
            // log_id 3 are accepted.
            message.put("log_id", 3);
            message.put("payload", Request.ADAPTER.encode(new Request.Builder().cmd(IMCMD.GET_MESSAGES_BY_USER.getValue())
                    .sequence_id(8L).token("t1").body(new RequestBody.Builder().build()).build()));
            // Cleared so that the next check sees only the reply to this second send.
            reply[0] = null;
            engine.getDartExecutor().dispatchMessageFromDart("plugins.flutter.io/wschannel",
                    StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("sendPayload", args)),
                    r -> reply[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(r));
            ShadowLooper.idleMainLooper();
            assertEquals("{result={success=true}}", String.valueOf(reply[0]));
            await(out, "\"sequence_id\":8");

            assertTrue(dart.handle("plugins.flutter.io/wschannel disconnect").startsWith("result null\n"));
            assertEquals("result {\"result\":{\"isConnected\":false}}\n", dart.handle("plugins.flutter.io/wschannel isConnected"));
        } finally {
            // Runs even when an assertion fails; idling afterwards lets the callbacks of the
            // closed connection run inside this test.
            servers.stop();
            ShadowLooper.idleMainLooper();
        }
    }
}
