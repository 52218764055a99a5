package com.bytedance.ttim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.im.server.ImServer;
import com.solrolor.init.tasks.privacy.IMInitTask;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartConsole;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImPluginTest {
    private ImServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The Dart side inits, logs in, opens a single chat, sends a text and lists the messages over
     * tt_im; the plugin is added as the registrant adds it, the bridge by IMInitTask, and the IM
     * server is a local replacement.
     */
    @Test
    public void sendsATextAndListsItThroughTheChannel() throws Exception {
        server = new ImServer();
        server.addUser("t1", 1001);
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        ImPlugin.register(new ShimPluginRegistry(engine).registrarFor("com.bytedance.ttim.IMClientPlugin"));
        new IMInitTask().run();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        DartConsole dart = new DartConsole(engine, new PrintStream(printed));
        String channel = "plugins.flutter.bytedance/tt_im ";
        String options = "{\\\"httpUrl\\\":\\\"" + server.messageUrl() + "\\\"}";

        assertEquals("result true\n", dart.handle(channel + "init {\"options\":\"" + options + "\"}"));
        assertEquals("result true\n", dart.handle(channel + "login {\"userId\":\"1001\",\"token\":\"t1\"}"));
        assertEquals("result \"0:1:1001:1002\"\n", dart.handle(channel + "createSingleConversation {\"userId\":1002}"));
        assertEquals("result true\n", dart.handle(channel + "sendMessage {\"conversationId\":\"0:1:1001:1002\",\"type\":7,"
                + "\"content\":\"{\\\"text\\\":\\\"hello\\\"}\",\"ext\":{},\"newReturnValue\":false}"));
        assertEquals("{\"text\":\"hello\"}", server.messagesOf("0:1:1001:1002").get(0).content);

        assertEquals("result true\n", dart.handle(channel + "saveDraft {\"conversationId\":\"0:1:1001:1002\",\"draft\":\"later\"}"));
        String list = dart.handle(channel + "getAllConversations");
        assertTrue(list, list.contains("\"conversationId\":\"0:1:1001:1002\"") && list.contains("\"draft\":\"later\""));

        printed.reset();
        dart.handle("plugins.flutter.bytedance/tt_im loadInitMessages {\"conversationId\":\"0:1:1001:1002\"}");
        assertTrue(printed.toString(), printed.toString().contains("onReset") && printed.toString().contains("hello"));
    }

    /**
     * A conversation the client does not know cannot be sent to; a token the server refuses fails
     * the request and tells Dart the token is invalid.
     */
    @Test
    public void unknownConversationAndRefusedToken() throws Exception {
        server = new ImServer();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        ImPlugin.register(new ShimPluginRegistry(engine).registrarFor("com.bytedance.ttim.IMClientPlugin"));
        new IMInitTask().run();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        DartConsole dart = new DartConsole(engine, new PrintStream(printed));
        String channel = "plugins.flutter.bytedance/tt_im ";
        dart.handle(channel + "init {\"options\":\"{\\\"httpUrl\\\":\\\"" + server.messageUrl() + "\\\"}\"}");
        dart.handle(channel + "login {\"userId\":\"1001\",\"token\":\"refused\"}");
        dart.handle("plugins.flutter.bytedance/tt_im_event listen");

        assertTrue(dart.handle(channel + "sendMessage {\"conversationId\":\"0:1:1001:9\",\"type\":7,"
                + "\"content\":\"{}\",\"newReturnValue\":false}").startsWith("error 500 无会话 null\n"));
        assertTrue(dart.handle(channel + "createSingleConversation {\"userId\":1002}").contains("error 5 unknown token null\n"));
        assertTrue(printed.toString(), printed.toString().contains("event plugins.flutter.bytedance/tt_im_event {\"method\":\"token_invalid\"}"));
    }
}
