package com.bytedance.flutter.wschannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.FlutterEngine;
import com.solrolor.start.AppStart;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WsChannelPluginTest {
    private static void await(ByteArrayOutputStream out, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !out.toString().contains(text); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(out.toString(), out.toString().contains(text));
    }

    /** Dart configures and connects a channel to a WebSocket server, sends a payload, hears the server's message, and disconnects. */
    @Test
    public void connectSendReceiveDisconnect() throws Exception {
        final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.send("{\"seqid\":7,\"service\":2,\"method\":3,\"headers\":{\"k\":\"v\"},\"payload\":\"aGk=\"}");
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, reason);
            }
        }));
        server.start();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AppStart dart = AppStart.launch(new PrintStream(out, true));
            FlutterEngine engine = ((FlutterActivity) dart.mainActivity()).getFlutterEngine();
            dart.handle("plugins.flutter.io/wschannel.event listen");

            assertEquals("result null\n", dart.handle("plugins.flutter.io/wschannel configure {\"configuration_struct\":{"
                    + "\"access_key\":\"key\",\"app_id\":3814,\"fpid\":9,\"device_id\":11,\"install_id\":22,\"app_version\":100,"
                    + "\"channel_id\":5,\"session_id\":\"s1\",\"urls\":[\"" + server.url("/ws").toString().replaceFirst("^http", "ws") + "\"]}}"));
            assertTrue(dart.handle("plugins.flutter.io/wschannel connect").startsWith("result null\n"));
            RecordedRequest upgrade = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("11", upgrade.getRequestUrl().queryParameter("device_id"));
            assertEquals("s1", upgrade.getRequestUrl().queryParameter("sid"));
            await(out, "\"connection_status\":1");
            await(out, "\"sequence_id\":7");
            assertEquals("result {\"result\":{\"isConnected\":true}}\n", dart.handle("plugins.flutter.io/wschannel isConnected"));

            Map<String, Object> message = new HashMap<>();
            message.put("service", 2);
            message.put("method", 4);
            message.put("payload", "hello".getBytes());
            Map<String, Object> args = new HashMap<>();
            args.put("message_struct", message);
            final Object[] reply = new Object[1];
            engine.getDartExecutor().dispatchMessageFromDart("plugins.flutter.io/wschannel",
                    StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("sendPayload", args)),
                    r -> reply[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(r));
            ShadowLooper.idleMainLooper();
            assertEquals("{result={success=true}}", String.valueOf(reply[0]));
            JSONObject sent = new JSONObject(received.poll(5, TimeUnit.SECONDS));
            assertEquals(4, sent.getInt("method"));
            assertEquals("aGVsbG8=", sent.getString("payload"));

            assertTrue(dart.handle("plugins.flutter.io/wschannel disconnect").startsWith("result null\n"));
            assertEquals("result {\"result\":{\"isConnected\":false}}\n", dart.handle("plugins.flutter.io/wschannel isConnected"));
        } finally {
            server.shutdown();
            ShadowLooper.idleMainLooper();
        }
    }
}
