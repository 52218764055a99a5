// Stand-in for the IM server (outside service that can't be had): a small HTTP server on
// localhost that answers the IM client's protobuf requests from what it has stored: users known by
// token, conversations with their members and read indexes, messages per conversation (each with
// a server id, an index in its conversation and a per-user cursor), and uploaded files.
package com.bytedance.im.server;

import com.bytedance.im.core.proto.ConversationCoreInfo;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.CreateConversationV2RequestBody;
import com.bytedance.im.core.proto.CreateConversationV2ResponseBody;
import com.bytedance.im.core.proto.GetConversationInfoListV2ResponseBody;
import com.bytedance.im.core.proto.GetConversationInfoV2RequestBody;
import com.bytedance.im.core.proto.GetConversationInfoV2ResponseBody;
import com.bytedance.im.core.proto.GetMessagesByIdListResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.MessageDirection;
import com.bytedance.im.core.proto.MessageInfo;
import com.bytedance.im.core.proto.MessagesInConversationRequestBody;
import com.bytedance.im.core.proto.MessagesInConversationResponseBody;
import com.bytedance.im.core.proto.MessagesPerUserResponseBody;
import com.bytedance.im.core.proto.Participant;
import com.bytedance.im.core.proto.ParticipantsPage;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.ResponseBody;
import com.bytedance.im.core.proto.SendMessageRequestBody;
import com.bytedance.im.core.proto.SendMessageResponseBody;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImServer {
    /** Status of a request from an unknown token. */
    public static final int AUTH_FAILED = 5;
    private static final int PAGE = 50;

    private final HttpServer http;
    private final Map<String, Long> users = new ConcurrentHashMap<>();
    private final Map<String, Conv> conversations = new ConcurrentHashMap<>();
    private final List<MessageBody> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private long nextShortId = 1;

    private static final class Conv {
        String id;
        long shortId;
        int type;
        int inboxType;
        final List<Long> members = new ArrayList<>();
        final Map<Long, Long> readIndex = new ConcurrentHashMap<>();
        long lastIndex;
        String name;
    }

    public ImServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v1/message/", this::handleMessage);
        http.createContext("/upload/", this::handleUpload);
        http.createContext("/files/", this::handleFile);
        http.start();
    }

    /** The address of the message API, for the client's options. */
    public String messageUrl() {
        return base() + "/v1/message/";
    }

    public String uploadUrl() {
        return base() + "/upload/";
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Lets the user with this token in, as that user id. */
    public void addUser(String token, long uid) {
        users.put(token, uid);
    }

    public synchronized List<MessageBody> messagesOf(String conversationId) {
        List<MessageBody> list = new ArrayList<>();
        for (MessageBody m : messages) {
            if (m.conversation_id.equals(conversationId)) {
                list.add(m);
            }
        }
        return list;
    }

    public void stop() {
        http.stop(0);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/upload/".length());
        files.put(name, read(exchange.getRequestBody()));
        send(exchange, 200, ("{\"url\":\"" + base() + "/files/" + name + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        byte[] data = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
    }

    private void handleMessage(HttpExchange exchange) throws IOException {
        Request request = Request.ADAPTER.decode(read(exchange.getRequestBody()));
        Long uid = request.token == null ? null : users.get(request.token);
        Response.Builder response = new Response.Builder()
                .cmd(request.cmd)
                .sequence_id(request.sequence_id)
                .inbox_type(request.inbox_type)
                .log_id(String.valueOf(System.nanoTime()))
                .start_time_stamp(System.currentTimeMillis());
        if (uid == null) {
            response.status_code(AUTH_FAILED).error_desc("unknown token");
        } else {
            ResponseBody body;
            synchronized (this) {
                body = answer(uid, request);
            }
            response.status_code(0).body(body);
        }
        send(exchange, 200, Response.ADAPTER.encode(response.build()), "application/x-protobuf");
    }

    private ResponseBody answer(long uid, Request request) {
        RequestBody in = request.body;
        ResponseBody.Builder out = new ResponseBody.Builder();
        int cmd = request.cmd == null ? 0 : request.cmd;
        if (cmd == IMCMD.CREATE_CONVERSATION_V2.getValue()) {
            out.create_conversation_v2_body(new CreateConversationV2ResponseBody.Builder()
                    .conversation(info(create(uid, in.create_conversation_v2_body))).build());
        } else if (cmd == IMCMD.SEND_MESSAGE.getValue()) {
            out.send_message_body(sendMessage(uid, in.send_message_body));
        } else if (cmd == IMCMD.GET_MESSAGES_BY_USER.getValue()) {
            out.messages_per_user_body(messagesPerUser(uid, in.messages_per_user_body == null || in.messages_per_user_body.cursor == null
                    ? 0 : in.messages_per_user_body.cursor));
        } else if (cmd == IMCMD.GET_MESSAGES_BY_CONVERSATION.getValue()) {
            out.messages_in_conversation_body(messagesInConversation(in.messages_in_conversation_body));
        } else if (cmd == IMCMD.GET_MESSAGES_INFO_BY_SERVER_ID_LIST.getValue()) {
            List<MessageInfo> infos = new ArrayList<>();
            for (MessageBody m : messages) {
                if (in.get_messages_by_server_id_list_body.server_message_id_list.contains(m.server_message_id)) {
                    infos.add(new MessageInfo.Builder().status(0).body(m).build());
                }
            }
            out.get_messages_by_id_list_body(new GetMessagesByIdListResponseBody.Builder().msg_info_list(infos).build());
        } else if (cmd == IMCMD.GET_CONVERSATION_INFO_V2.getValue()) {
            Conv conv = conversations.get(in.get_conversation_info_v2_body.conversation_id);
            out.get_conversation_info_v2_body(new GetConversationInfoV2ResponseBody.Builder().conversation_info(conv == null ? null : info(conv)).build());
        } else if (cmd == IMCMD.GET_CONVERSATION_INFO_LIST_V2.getValue()) {
            List<ConversationInfoV2> infos = new ArrayList<>();
            for (GetConversationInfoV2RequestBody one : in.get_conversation_info_list_v2_body.get_conversation_info_list) {
                Conv conv = conversations.get(one.conversation_id);
                if (conv != null) {
                    infos.add(info(conv));
                }
            }
            out.get_conversation_info_list_v2_body(new GetConversationInfoListV2ResponseBody.Builder().conversation_info_list(infos).build());
        } else if (cmd == IMCMD.MARK_CONVERSATION_READ.getValue()) {
            Conv conv = conversations.get(in.mark_conversation_read_body.conversation_id);
            if (conv != null && in.mark_conversation_read_body.read_message_index != null) {
                conv.readIndex.put(uid, in.mark_conversation_read_body.read_message_index);
            }
        }
        return out.build();
    }

    private Conv create(long uid, CreateConversationV2RequestBody body) {
        List<Long> members = new ArrayList<>(body.participants);
        if (!members.contains(uid)) {
            members.add(uid);
        }
        Collections.sort(members);
        int type = body.conversation_type == null ? 1 : body.conversation_type;
        String id = type == 1 && members.size() == 2 ? "0:1:" + members.get(0) + ":" + members.get(1) : "group:" + nextShortId;
        Conv conv = conversations.get(id);
        if (conv == null) {
            conv = new Conv();
            conv.id = id;
            conv.shortId = nextShortId++;
            conv.type = type;
            conv.inboxType = body.inbox_type == null ? 0 : body.inbox_type;
            conv.name = body.name;
            conv.members.addAll(members);
            conversations.put(id, conv);
        }
        return conv;
    }

    private ConversationInfoV2 info(Conv conv) {
        List<Participant> participants = new ArrayList<>();
        long order = 0;
        for (Long member : conv.members) {
            participants.add(new Participant.Builder().user_id(member).sort_order(++order).role(0).build());
        }
        return new ConversationInfoV2.Builder()
                .conversation_id(conv.id)
                .conversation_short_id(conv.shortId)
                .conversation_type(conv.type)
                .inbox_type(conv.inboxType)
                .ticket("ticket:" + conv.shortId)
                .is_participant(true)
                .participants_count(conv.members.size())
                .last_message_index(conv.lastIndex)
                .first_page_participants(new ParticipantsPage.Builder().participants(participants).has_more(false).build())
                .conversation_core_info(new ConversationCoreInfo.Builder().conversation_id(conv.id).conversation_short_id(conv.shortId)
                        .conversation_type(conv.type).name(conv.name).build())
                .build();
    }

    private SendMessageResponseBody sendMessage(long uid, SendMessageRequestBody body) {
        Conv conv = conversations.get(body.conversation_id);
        if (conv == null || !conv.members.contains(uid)) {
            return new SendMessageResponseBody.Builder().check_code(1L).check_message("not a member").build();
        }
        long serverId = messages.size() + 1;
        long index = ++conv.lastIndex;
        long now = System.currentTimeMillis();
        MessageBody message = new MessageBody.Builder()
                .conversation_id(conv.id)
                .conversation_short_id(conv.shortId)
                .conversation_type(conv.type)
                .server_message_id(serverId)
                .index_in_conversation(index)
                .order_in_conversation(index)
                .message_type(body.message_type)
                .sender(uid)
                .content(body.content)
                .ext(body.ext)
                .create_time(now)
                .status(0)
                .client_message_id(body.client_message_id)
                .reference_info(body.ref_msg_info)
                .build();
        messages.add(message);
        return new SendMessageResponseBody.Builder().server_message_id(serverId).index_in_conversation(index).create_time(now)
                .client_message_id(body.client_message_id).check_code(0L).build();
    }

    /** The user's messages after the cursor (a message's cursor is its server id). */
    private MessagesPerUserResponseBody messagesPerUser(long uid, long cursor) {
        List<MessageBody> page = new ArrayList<>();
        boolean hasMore = false;
        for (MessageBody m : messages) {
            Conv conv = conversations.get(m.conversation_id);
            if (m.server_message_id > cursor && conv != null && conv.members.contains(uid)) {
                if (page.size() == PAGE) {
                    hasMore = true;
                    break;
                }
                page.add(m);
            }
        }
        long next = page.isEmpty() ? cursor : page.get(page.size() - 1).server_message_id;
        return new MessagesPerUserResponseBody.Builder().messages(page).next_cursor(next).has_more(hasMore).build();
    }

    private MessagesInConversationResponseBody messagesInConversation(MessagesInConversationRequestBody body) {
        long anchor = body.anchor_index == null ? Long.MAX_VALUE : body.anchor_index;
        boolean older = body.direction != MessageDirection.NEWER;
        int limit = body.limit == null ? PAGE : body.limit;
        List<MessageBody> all = messagesOf(body.conversation_id);
        List<MessageBody> page = new ArrayList<>();
        if (older) {
            for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--) {
                if (all.get(i).index_in_conversation < anchor) {
                    page.add(0, all.get(i));
                }
            }
        } else {
            for (MessageBody m : all) {
                if (m.index_in_conversation > anchor && page.size() < limit) {
                    page.add(m);
                }
            }
        }
        boolean hasMore = older ? !page.isEmpty() && page.get(0).index_in_conversation > 1
                : !page.isEmpty() && page.get(page.size() - 1).index_in_conversation < all.size();
        return new MessagesInConversationResponseBody.Builder().messages(page).has_more(hasMore).build();
    }
}
