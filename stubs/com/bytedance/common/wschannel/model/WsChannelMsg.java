// Stand-in for the ByteDance WsChannel SDK: one message on a channel. On the wire (this stand-in's
// own framing) it is a JSON text frame: seqid, logid, service, method, headers, payload_type,
// payload_encoding and the payload in base64.
package com.bytedance.common.wschannel.model;

import android.util.Base64;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class WsChannelMsg {
    private int channelId;
    private long sequenceId;
    private long logId;
    private int service;
    private int method;
    private byte[] payload = new byte[0];
    private String payloadType;
    private String payloadEncoding;
    private final List<MsgHeader> headers = new ArrayList<>();

    public int getChannelId() { return channelId; }

    public long getSequenceId() { return sequenceId; }

    public long getLogId() { return logId; }

    public int getService() { return service; }

    public int getMethod() { return method; }

    public byte[] getPayload() { return payload; }

    public String getPayloadType() { return payloadType; }

    public String getPayloadEncoding() { return payloadEncoding; }

    public List<MsgHeader> getHeaders() { return headers; }

    public String toFrame() {
        try {
            JSONObject frameHeaders = new JSONObject();
            for (MsgHeader header : headers) {
                frameHeaders.put(header.key, header.value);
            }
            return new JSONObject().put("seqid", sequenceId).put("logid", logId).put("service", service)
                    .put("method", method).put("headers", frameHeaders).put("payload_type", payloadType)
                    .put("payload_encoding", payloadEncoding)
                    .put("payload", Base64.encodeToString(payload, Base64.NO_WRAP)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static WsChannelMsg fromFrame(int channelId, String frame) throws JSONException {
        JSONObject json = new JSONObject(frame);
        Builder builder = Builder.create(channelId).setSequenceId(json.optLong("seqid")).setLogId(json.optLong("logid"))
                .setService(json.optInt("service")).setMethod(json.optInt("method"))
                .setPayloadType(json.optString("payload_type", null))
                .setPayloadEncoding(json.optString("payload_encoding", null))
                .setPayload(Base64.decode(json.optString("payload"), Base64.DEFAULT));
        JSONObject frameHeaders = json.optJSONObject("headers");
        if (frameHeaders != null) {
            for (Iterator<String> keys = frameHeaders.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.addHeader(key, frameHeaders.getString(key));
            }
        }
        return builder.build();
    }

    public static class MsgHeader {
        private final String key;
        private final String value;

        MsgHeader(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() { return key; }

        public String getValue() { return value; }
    }

    public static class Builder {
        private final WsChannelMsg msg = new WsChannelMsg();

        public static Builder create(int channelId) {
            Builder builder = new Builder();
            builder.msg.channelId = channelId;
            return builder;
        }

        public Builder setSequenceId(long id) { msg.sequenceId = id; return this; }

        /** The older SDK's name of setSequenceId. */
        public Builder setSeqId(long id) { return setSequenceId(id); }

        /** The older SDK's uid, route and auth travel as headers. */
        public Builder setUid(long uid) { return addHeader("uid", String.valueOf(uid)); }

        public Builder setRoute(String route) { return addHeader("route", route); }

        public Builder setAuth(String auth) { return addHeader("auth", auth); }

        public Builder setLogId(long id) { msg.logId = id; return this; }

        public Builder setService(int service) { msg.service = service; return this; }

        public Builder setMethod(int method) { msg.method = method; return this; }

        public Builder setPayload(byte[] payload) { msg.payload = payload; return this; }

        public Builder setPayloadType(String type) { msg.payloadType = type; return this; }

        public Builder setPayloadEncoding(String encoding) { msg.payloadEncoding = encoding; return this; }

        public Builder addHeader(String key, String value) { msg.headers.add(new MsgHeader(key, value)); return this; }

        public WsChannelMsg build() { return msg; }
    }
}
