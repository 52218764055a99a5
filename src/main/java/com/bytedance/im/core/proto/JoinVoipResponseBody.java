/*
 * Holds the reply to a join-VoIP request as an immutable protobuf message that the Wire runtime
 * encodes and decodes through the nested adapter. Loading the class puts that adapter into the
 * ResponseBody adapter map under extension tag 2058, and registerAdapter repeats the put. Decode
 * fills a Builder field by field and build() turns it into an instance, while newBuilder() goes
 * the other way so a copy can be edited. Tags the adapter does not know are kept as unknown fields
 * and written back after the known ones.
 */
package com.bytedance.im.core.proto;

import com.bytedance.im.core.internal.utils.GsonUtil;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

import okio.ByteString;

public final class JoinVoipResponseBody extends Message<JoinVoipResponseBody, JoinVoipResponseBody.Builder> implements IWireExtensionMsg {
    private static final long serialVersionUID = 0L;

    /**
     * Must be declared before the static block: static initializers run in source order, so the
     * block below would otherwise put null into the map.
     */
    public static final ProtoAdapter<JoinVoipResponseBody> ADAPTER = new ProtoAdapter_JoinVoipResponseBody();

    public static final Integer DEFAULT_STATUS = 0;

    public static final Long DEFAULT_CHECK_CODE = 0L;

    public static final String DEFAULT_CHECK_MESSAGE = "";

    public static final int ResponseBody_EXTENSION_TAG = 2058;

    static {
        ResponseBody.ProtoAdapter_ResponseBody.adapterMap.put(ResponseBody_EXTENSION_TAG,ADAPTER);
    }

    /**
     * Calling any static method first initializes the class, so the static block has already run;
     * this put then writes the same adapter under 2058 again.
     */
    public static void registerAdapter() {
        ResponseBody.ProtoAdapter_ResponseBody.adapterMap.put(ResponseBody_EXTENSION_TAG,ADAPTER);
    }

    @Override
    public String toString() {
        // Adds the class name in front of the JSON from GsonUtil.GSON. The JSON keys follow the
        // @SerializedName names.
        return "JoinVoipResponseBody" + GsonUtil.GSON.toJson(this).toString();
    }

    @WireField(
            tag = 1,
            adapter = "com.bytedance.im.core.proto.VoipInfo#ADAPTER"
    )
    @SerializedName("info")
    public final VoipInfo info;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    @SerializedName("status")
    public final Integer status;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    @SerializedName("check_code")
    public final Long check_code;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @SerializedName("check_message")
    public final String check_message;

    public JoinVoipResponseBody(VoipInfo info, Integer status, Long checkCode, String checkMessage) {
        this(info, status, checkCode, checkMessage, ByteString.EMPTY);
    }

    /**
     * Any field may be null; a null field is simply left out when encoding.
     */
    public JoinVoipResponseBody(VoipInfo info, Integer status, Long checkCode, String checkMessage, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.info = info;
        this.status = status;
        this.check_code = checkCode;
        this.check_message = checkMessage;
    }

    /**
     * Copies every field and the unknown fields into a fresh Builder, so changing the builder
     * never alters this message.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.info = this.info;
        builder.status = this.status;
        builder.check_code = this.check_code;
        builder.check_message = this.check_message;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    private static final class ProtoAdapter_JoinVoipResponseBody extends ProtoAdapter<JoinVoipResponseBody> {
        public ProtoAdapter_JoinVoipResponseBody() {
            super(FieldEncoding.LENGTH_DELIMITED, JoinVoipResponseBody.class);
        }

        public int encodedSize(JoinVoipResponseBody value) {
            // Must add up exactly what encode writes, or an enclosing length prefix would be
            // wrong; null fields count zero bytes. Example: status 5 costs 2 bytes (one key byte,
            // one varint byte) and check_message "ok" costs 4 (key, length, two bytes), so with
            // nothing else set the result is 6.
            return VoipInfo.ADAPTER.encodedSizeWithTag(1, value.info) + ProtoAdapter.INT32.encodedSizeWithTag(2, value.status) + ProtoAdapter.INT64.encodedSizeWithTag(3, value.check_code) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.check_message) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, JoinVoipResponseBody value) throws IOException {
            VoipInfo.ADAPTER.encodeWithTag(writer, 1, value.info);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.status);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.check_code);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.check_message);
            // Unknown fields go last, so a message that is decoded and encoded again keeps tags it
            // does not understand.
            writer.writeBytes(value.unknownFields());
        }

        public JoinVoipResponseBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();

            // The token bounds reading to this message's bytes and must be handed back to
            // endMessage after the loop.
            long token = reader.beginMessage();

            int tag;
            // nextTag returns -1 once the message is used up. A repeated tag keeps its last value,
            // since each case just overwrites the builder field.
            while((tag = reader.nextTag()) != -1) {
                switch(tag) {
                    case 1:
                        builder.info(VoipInfo.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.status(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 3:
                        builder.check_code(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 4:
                        builder.check_message(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Unrecognized tags are read with the raw adapter for their wire type and
                        // stored, not dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }

            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Recurses into the nested info message and drops unknown fields; the scalar fields are
         * copied unchanged.
         */
        public JoinVoipResponseBody redact(JoinVoipResponseBody value) {
            Builder builder = value.newBuilder();
            if (builder.info != null) {
                builder.info = VoipInfo.ADAPTER.redact(builder.info);
            }

            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Fields start null and build() does not check them, so an empty builder yields a message
     * whose fields are all null.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<JoinVoipResponseBody, Builder> {
        public VoipInfo info;

        public Integer status;

        public Long check_code;

        public String check_message;

        public Builder() {
        }

        public Builder info(VoipInfo value) {
            this.info = value;
            return this;
        }

        public Builder status(Integer value) {
            this.status = value;
            return this;
        }

        public Builder check_code(Long value) {
            this.check_code = value;
            return this;
        }

        public Builder check_message(String value) {
            this.check_message = value;
            return this;
        }

        public JoinVoipResponseBody build() {
            return new JoinVoipResponseBody(this.info, this.status, this.check_code, this.check_message, super.buildUnknownFields());
        }
    }
}
