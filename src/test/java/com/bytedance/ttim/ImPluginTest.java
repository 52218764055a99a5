package com.bytedance.ttim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import server.LocalServers;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImPluginTest {
    private LocalServers servers;

    /** The start, then Dart's consent, which runs IMInitTask: it hands the plugin its bridge. */
    private static AppStart consented(ByteArrayOutputStream printed) throws Exception {
        AppStart start = AppStart.launch(new PrintStream(printed));
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");
        return start;
    }

    @After
    public void stopServer() {
        if (servers != null) {
            servers.stop();
        }
    }

    /**
     * The Dart side inits, logs in, opens a single chat, sends a text, mutes the chat and lists the
     * messages over tt_im on MainActivity's engine, against the IM stand-in.
     */
    @Test
    public void sendsATextAndListsItThroughTheChannel() throws Exception {
        servers = LocalServers.start("--im-users", "t1=1001");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        AppStart dart = consented(printed);
        String channel = "plugins.flutter.bytedance/tt_im ";
        String options = "{\\\"httpUrl\\\":\\\"" + servers.baseUrl() + "/v1/message/\\\"}";

        assertEquals("result true\n", dart.handle(channel + "init {\"options\":\"" + options + "\"}"));
        assertEquals("result true\n", dart.handle(channel + "login {\"userId\":\"1001\",\"token\":\"t1\"}"));
        // The conversation's updates reach Dart as events before each answer.
        assertTrue(dart.handle(channel + "createSingleConversation {\"userId\":1002}").endsWith("result \"0:1:1001:1002\"\n"));
        assertTrue(dart.handle(channel + "sendMessage {\"conversationId\":\"0:1:1001:1002\",\"type\":7,"
                + "\"content\":\"{\\\"text\\\":\\\"hello\\\"}\",\"ext\":{},\"newReturnValue\":false}").endsWith("result true\n"));
        assertEquals("{\"text\":\"hello\"}", servers.im.messagesOf("0:1:1001:1002").get(0).content);
        // The mute is kept by the server, which answers the conversation's new settings.
        assertTrue(dart.handle(channel + "muteConversation {\"conversationId\":\"0:1:1001:1002\",\"mute\":true}").contains("\"mute\":true"));

        assertTrue(dart.handle(channel + "saveDraft {\"conversationId\":\"0:1:1001:1002\",\"draft\":\"later\"}").endsWith("result true\n"));
        // Marking it read keeps it in the list.
        assertTrue(dart.handle(channel + "markConversationAsRead {\"conversationId\":\"0:1:1001:1002\"}").endsWith("result true\n"));
        String list = dart.handle(channel + "getAllConversations");
        assertTrue(list, list.contains("\"conversationId\":\"0:1:1001:1002\"") && list.contains("\"draft\":\"later\""));

        printed.reset();
        dart.handle("plugins.flutter.bytedance/tt_im loadInitMessages {\"conversationId\":\"0:1:1001:1002\"}");
        assertTrue(printed.toString(), printed.toString().contains("onReset") && printed.toString().contains("hello")
                && printed.toString().endsWith("result true\n"));
    }

    /** Refreshing the media of a message the chat does not hold answers Dart with an error. */
    @Test
    public void refreshMediaUrlOfAnUnknownMessageAnswers() throws Exception {
        servers = LocalServers.start("--im-users", "t1=1001");
        AppStart dart = consented(new ByteArrayOutputStream());
        String channel = "plugins.flutter.bytedance/tt_im ";
        dart.handle(channel + "init {\"options\":\"{\\\"httpUrl\\\":\\\"" + servers.baseUrl() + "/v1/message/\\\"}\"}");
        dart.handle(channel + "login {\"userId\":\"1001\",\"token\":\"t1\"}");
        dart.handle(channel + "createSingleConversation {\"userId\":1002}");

        String reply = dart.handle(channel + "refreshMediaUrl {\"conversationId\":\"0:1:1001:1002\",\"uuid\":\"u1\"}");
        assertTrue(reply, reply.endsWith("error -1 Message uuid: u1 not found null\n"));
    }

    /**
     * A conversation the client does not know cannot be sent to; a token the server refuses fails
     * the request and tells Dart the token is invalid.
     */
    @Test
    public void unknownConversationAndRefusedToken() throws Exception {
        servers = LocalServers.start();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        AppStart dart = consented(printed);
        String channel = "plugins.flutter.bytedance/tt_im ";
        dart.handle(channel + "init {\"options\":\"{\\\"httpUrl\\\":\\\"" + servers.baseUrl() + "/v1/message/\\\"}\"}");
        dart.handle(channel + "login {\"userId\":\"1001\",\"token\":\"refused\"}");
        dart.handle("plugins.flutter.bytedance/tt_im_event listen");

        assertTrue(dart.handle(channel + "sendMessage {\"conversationId\":\"0:1:1001:9\",\"type\":7,"
                + "\"content\":\"{}\",\"newReturnValue\":false}").startsWith("error 500 无会话 null\n"));
        assertTrue(dart.handle(channel + "createSingleConversation {\"userId\":1002}").contains("error 5 unknown token null\n"));
        assertTrue(printed.toString(), printed.toString().contains("event plugins.flutter.bytedance/tt_im_event {\"method\":\"token_invalid\"}"));
    }
}
