// Stand-in for the IM server (outside service that can't be had): it answers the IM client's
// protobuf requests from what it has stored: users known by token (given as token=uid pairs),
// conversations with their members, read indexes and each member's settings (mute, top, favorite,
// push), messages per conversation (each with a server id, an index in its conversation and a
// per-user cursor), and uploaded files. Requests come over HTTP (the paths register adds to the
// launcher's server) or over its websocket on a port of its own, which is also the WsChannel
// endpoint (frames carry the WsChannel JSON with the protobuf payload); each message sent is pushed
// to the members connected by websocket as a new-message notice.
package com.bytedance.im.server;

import com.bytedance.im.core.proto.ConversationCoreInfo;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.ConversationSettingInfo;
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
import com.bytedance.im.core.proto.SetConversationSettingInfoRequestBody;
import com.bytedance.im.core.proto.SetConversationSettingInfoResponseBody;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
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

    private final Map<String, Long> users = new ConcurrentHashMap<>();
    private final Map<String, Conv> conversations = new ConcurrentHashMap<>();
    private final List<MessageBody> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private long nextShortId = 1;
    private final java.net.ServerSocket wsServer;
    private final Map<Long, List<OutputStream>> sockets = new ConcurrentHashMap<>();

    private static final class Conv {
        String id;
        long shortId;
        int type;
        int inboxType;
        final List<Long> members = new ArrayList<>();
        final Map<Long, Long> readIndex = new ConcurrentHashMap<>();
        final Map<Long, ConversationSettingInfo> settings = new ConcurrentHashMap<>();
        long lastIndex;
        String name;
    }

    /** Users as token=uid pairs, comma-separated ("t1=1001,t2=1002"); the websocket on wsPort of this machine (0: a free one). */
    public ImServer(String users, int wsPort) throws IOException {
        for (String pair : users.split(",")) {
            if (pair.contains("=")) {
                addUser(pair.substring(0, pair.indexOf('=')).trim(), Long.parseLong(pair.substring(pair.indexOf('=') + 1).trim()));
            }
        }
        wsServer = new java.net.ServerSocket(wsPort, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptWebSockets, "im-server-ws");
        accept.setDaemon(true);
        accept.start();
        System.out.println("IM websocket " + wsUrl());
    }

    /** Adds the message API (/v1/message/, the client's httpUrl) and the attachment upload (/im/upload/) to the server. */
    public void register(HttpServer server) {
        server.createContext("/v1/message/", this::handleMessage);
        server.createContext("/im/upload/", this::handleUpload);
        server.createContext("/im/files/", this::handleFile);
    }

    /** The websocket address, for the client info's urls. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + wsServer.getLocalPort() + "/ws";
    }

    /** Sends a message as that user (from another device), as a send request would. */
    public void post(long uid, String conversationId, int type, String content) {
        synchronized (this) {
            sendMessage(uid, new SendMessageRequestBody.Builder().conversation_id(conversationId).message_type(type).content(content).build());
        }
    }

    private void acceptWebSockets() {
        while (!wsServer.isClosed()) {
            try {
                java.net.Socket socket = wsServer.accept();
                Thread t = new Thread(() -> serveWebSocket(socket), "im-server-ws-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveWebSocket(java.net.Socket socket) {
        Long uid = null;
        try (java.net.Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String key = null;
            String token = null;
            String line;
            while (!(line = readLine(in)).isEmpty()) {
                if (line.toLowerCase(java.util.Locale.US).startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                } else if (line.startsWith("GET ")) {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&]token=([^& ]*)").matcher(line);
                    token = m.find() ? java.net.URLDecoder.decode(m.group(1), "UTF-8") : null;
                }
            }
            uid = token == null ? null : users.get(token);
            if (key == null || uid == null) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            sockets.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(out);
            String frame;
            while ((frame = readFrame(in)) != null) {
                org.json.JSONObject msg = new org.json.JSONObject(frame);
                if (msg.optInt("service") != 2 || msg.optInt("method") != 1) {
                    // Only IM (service 2, method 1) is served on this channel.
                    System.out.println("wschannel: user " + uid + " sent service " + msg.optInt("service") + " method " + msg.optInt("method") + ", not served");
                    continue;
                }
                Request request = Request.ADAPTER.decode(java.util.Base64.getDecoder().decode(msg.getString("payload")));
                Response response = respond(request);
                writeFrame(out, msg.optLong("seqid"), Response.ADAPTER.encode(response));
            }
        } catch (Exception e) {
            // the connection ended
        } finally {
            if (uid != null && sockets.containsKey(uid)) {
                sockets.get(uid).removeIf(o -> true);
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** The text of the next client frame (masked, unfragmented); null at close. */
    private static String readFrame(InputStream in) throws IOException {
        int b0 = in.read();
        int b1 = in.read();
        if (b0 < 0 || b1 < 0 || (b0 & 0x0F) == 8) {
            return null;
        }
        long len = b1 & 0x7F;
        if (len == 126) {
            len = (in.read() << 8) | in.read();
        } else if (len == 127) {
            len = 0;
            for (int i = 0; i < 8; i++) {
                len = (len << 8) | in.read();
            }
        }
        byte[] mask = new byte[4];
        if ((b1 & 0x80) != 0 && in.read(mask) != 4) {
            return null;
        }
        byte[] data = new byte[(int) len];
        int off = 0;
        while (off < len) {
            int n = in.read(data, off, (int) len - off);
            if (n < 0) {
                return null;
            }
            off += n;
        }
        for (int i = 0; i < data.length; i++) {
            data[i] ^= mask[i % 4];
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static void writeFrame(OutputStream out, long seqId, byte[] payload) throws IOException {
        String frame;
        try {
            frame = new org.json.JSONObject().put("seqid", seqId).put("service", 2).put("method", 1)
                    .put("payload", java.util.Base64.getEncoder().encodeToString(payload)).toString();
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        byte[] data = frame.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(0x81);
        if (data.length < 126) {
            bytes.write(data.length);
        } else if (data.length < 65536) {
            bytes.write(126);
            bytes.write(data.length >> 8);
            bytes.write(data.length & 0xFF);
        } else {
            bytes.write(127);
            for (int i = 7; i >= 0; i--) {
                bytes.write((int) ((long) data.length >> (8 * i)) & 0xFF);
            }
        }
        bytes.write(data);
        synchronized (out) {
            out.write(bytes.toByteArray());
            out.flush();
        }
    }

    /** Pushes the message to its conversation's members connected by websocket. */
    private void push(Conv conv, MessageBody message) {
        Response notice = new Response.Builder().cmd(IMCMD.NEW_MSG_NOTIFY.getValue()).sequence_id(0L).status_code(0)
                .inbox_type(conv.inboxType)
                .body(new ResponseBody.Builder().has_new_message_notify(new com.bytedance.im.core.proto.NewMessageNotify.Builder()
                        .conversation_id(conv.id).conversation_type(conv.type).message(message)
                        .previous_msg_index_in_conv(message.index_in_conversation - 1).build()).build())
                .build();
        byte[] payload = Response.ADAPTER.encode(notice);
        for (Long member : conv.members) {
            List<OutputStream> outs = sockets.get(member);
            if (outs != null) {
                for (OutputStream out : outs) {
                    try {
                        writeFrame(out, 0, payload);
                    } catch (IOException ignored) {
                    }
                }
            }
        }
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
        try {
            wsServer.close();
        } catch (IOException ignored) {
        }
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
        String name = exchange.getRequestURI().getPath().substring("/im/upload/".length());
        files.put(name, read(exchange.getRequestBody()));
        String base = (exchange.getHttpContext().getServer() instanceof HttpsServer ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host");
        send(exchange, 200, ("{\"url\":\"" + base + "/im/files/" + name + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        byte[] data = files.get(exchange.getRequestURI().getPath().substring("/im/files/".length()));
        send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
    }

    private void handleMessage(HttpExchange exchange) throws IOException {
        Request request = Request.ADAPTER.decode(read(exchange.getRequestBody()));
        send(exchange, 200, Response.ADAPTER.encode(respond(request)), "application/x-protobuf");
    }

    private Response respond(Request request) {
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
        return response.build();
    }

    private ResponseBody answer(long uid, Request request) {
        RequestBody in = request.body;
        ResponseBody.Builder out = new ResponseBody.Builder();
        int cmd = request.cmd == null ? 0 : request.cmd;
        if (cmd == IMCMD.CREATE_CONVERSATION_V2.getValue()) {
            out.create_conversation_v2_body(new CreateConversationV2ResponseBody.Builder()
                    .conversation(info(create(uid, in.create_conversation_v2_body), uid)).build());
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
            out.get_conversation_info_v2_body(new GetConversationInfoV2ResponseBody.Builder().conversation_info(conv == null ? null : info(conv, uid)).build());
        } else if (cmd == IMCMD.GET_CONVERSATION_INFO_LIST_V2.getValue()) {
            List<ConversationInfoV2> infos = new ArrayList<>();
            for (GetConversationInfoV2RequestBody one : in.get_conversation_info_list_v2_body.get_conversation_info_list) {
                Conv conv = conversations.get(one.conversation_id);
                if (conv != null) {
                    infos.add(info(conv, uid));
                }
            }
            out.get_conversation_info_list_v2_body(new GetConversationInfoListV2ResponseBody.Builder().conversation_info_list(infos).build());
        } else if (cmd == IMCMD.MARK_CONVERSATION_READ.getValue()) {
            Conv conv = conversations.get(in.mark_conversation_read_body.conversation_id);
            if (conv != null && in.mark_conversation_read_body.read_message_index != null) {
                conv.readIndex.put(uid, in.mark_conversation_read_body.read_message_index);
            }
        } else if (cmd == IMCMD.SET_CONVERSATION_SETTING_INFO.getValue()) {
            SetConversationSettingInfoRequestBody set = in.set_conversation_setting_info_body;
            Conv conv = conversations.get(set.conversation_id);
            if (conv != null && conv.members.contains(uid)) {
                ConversationSettingInfo old = setting(conv, uid);
                ConversationSettingInfo now = old.newBuilder().setting_version(old.setting_version + 1)
                        .mute(set.mute != null ? set.mute : old.mute).stick_on_top(set.stick_on_top != null ? set.stick_on_top : old.stick_on_top)
                        .favorite(set.favorite != null ? set.favorite : old.favorite)
                        .push_status(set.push_status != null ? set.push_status : old.push_status).build();
                conv.settings.put(uid, now);
                out.set_conversation_setting_info_body(new SetConversationSettingInfoResponseBody.Builder().status(0).setting_info(now).build());
            }
        }
        return out.build();
    }

    /** The member's settings of the conversation: as last set, else all off. */
    private static ConversationSettingInfo setting(Conv conv, long uid) {
        ConversationSettingInfo kept = conv.settings.get(uid);
        return kept != null ? kept : new ConversationSettingInfo.Builder().conversation_id(conv.id).conversation_short_id(conv.shortId)
                .conversation_type(conv.type).inbox_type(conv.inboxType).mute(0).stick_on_top(0).favorite(0).push_status(0)
                .setting_version(0L).build();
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

    private ConversationInfoV2 info(Conv conv, long uid) {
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
                .conversation_setting_info(setting(conv, uid))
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
        push(conv, message);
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
