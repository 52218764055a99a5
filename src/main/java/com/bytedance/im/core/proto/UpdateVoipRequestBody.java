/*
 * Carries a request to change a VoIP channel, given by channel id, status and type, as an
 * immutable Wire protobuf message. Loading the class registers its adapter in the RequestBody
 * adapter map under extension tag 2013, and registerAdapter repeats that put. The nested adapter
 * turns bytes into a Builder and then an instance, and newBuilder() copies an instance back into a
 * Builder. Enum numbers with no matching constant, and tags it does not know, survive as unknown
 * fields and are written again on encode.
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

public final class UpdateVoipRequestBody extends Message<UpdateVoipRequestBody, UpdateVoipRequestBody.Builder> implements IWireExtensionMsg {

    private static final long serialVersionUID = 0L;

    /**
     * Declared ahead of the static block so it is already set when that block reads it.
     */
    public static final ProtoAdapter<UpdateVoipRequestBody> ADAPTER = new ProtoAdapter_UpdateVoipRequestBody();

    public static final VoipStatus DEFAULT_STATUS = VoipStatus.IDLE;

    public static final String DEFAULT_CHANNEL_ID = "";

    public static final VoipType DEFAULT_V_TYPE = VoipType.VOIP_TYPE_NOT_USED;

    /**
     * Keys this body in the RequestBody map; UpdateVoipResponseBody uses the same number in the
     * separate ResponseBody map, so the two do not collide.
     */
    public static final int RequestBody_EXTENSION_TAG = 2013;

    @Override
    public String toString() {
        // The output depends on how the shared GsonUtil.GSON instance is configured.
        return "UpdateVoipRequestBody" + GsonUtil.GSON.toJson(this).toString();
    }

    static {
        RequestBody.ProtoAdapter_RequestBody.adapterMap.put(RequestBody_EXTENSION_TAG,ADAPTER);
    }

    /**
     * Invoking it forces class initialization, so the static block runs first and this put stores
     * the same adapter again.
     */
    public static void registerAdapter() {
        RequestBody.ProtoAdapter_RequestBody.adapterMap.put(RequestBody_EXTENSION_TAG,ADAPTER);
    }

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @SerializedName("channel_id")
    public final String channel_id;

    @WireField(
            tag = 2,
            adapter = "com.bytedance.im.core.proto.VoipStatus#ADAPTER"
    )
    @SerializedName("status")
    public final VoipStatus status;

    @WireField(
            tag = 3,
            adapter = "com.bytedance.im.core.proto.VoipType#ADAPTER"
    )
    @SerializedName("v_type")
    public final VoipType v_type;

    public UpdateVoipRequestBody(String channelId, VoipStatus status, VoipType vType) {
        this(channelId, status, vType, ByteString.EMPTY);
    }

    /**
     * Fields may be null; encode skips null fields, and status or v_type is also null when decode
     * met an enum number it could not map.
     */
    public UpdateVoipRequestBody(String channelId, VoipStatus status, VoipType vType, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.channel_id = channelId;
        this.status = status;
        this.v_type = vType;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.channel_id = this.channel_id;
        builder.status = this.status;
        builder.v_type = this.v_type;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    private static final class ProtoAdapter_UpdateVoipRequestBody extends ProtoAdapter<UpdateVoipRequestBody> {
        public ProtoAdapter_UpdateVoipRequestBody() {
            super(FieldEncoding.LENGTH_DELIMITED, UpdateVoipRequestBody.class);
        }

        @Override
        public int encodedSize(UpdateVoipRequestBody value) {
            // Must match encode below field for field, since Wire uses this sum for length
            // prefixes. For example channel_id "ab" costs 4 bytes (key, length, two characters)
            // and an enum whose number is below 128 costs 2.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.channel_id)
                    + VoipStatus.ADAPTER.encodedSizeWithTag(2, value.status)
                    + VoipType.ADAPTER.encodedSizeWithTag(3, value.v_type)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, UpdateVoipRequestBody value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.channel_id);
            VoipStatus.ADAPTER.encodeWithTag(writer, 2, value.status);
            VoipType.ADAPTER.encodeWithTag(writer, 3, value.v_type);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public UpdateVoipRequestBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // Pairs with endMessage below so the loop reads only this message's bytes.
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        builder.channel_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        // An enum number with no VoipStatus constant throws; the catch parks the
                        // raw number as an unknown varint under tag 2 instead of failing the
                        // decode, and status stays null. Example: if 9 has no constant, status is
                        // null and 9 is written again under tag 2 after the known fields on
                        // encode.
                        try {
                            builder.status(VoipStatus.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        // Same fallback for v_type, parked under tag 3.
                        try {
                            builder.v_type(VoipType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    default:
                        // Any other tag is read with the raw adapter for its wire type and kept,
                        // so newer fields pass through.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                        break;
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public UpdateVoipRequestBody redact(UpdateVoipRequestBody value) {
            // There is no nested message to redact, so this only drops unknown fields, including
            // enum numbers parked there by decode.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Filled by decode or newBuilder; setters return this for chaining, and build() accepts null
     * fields.
     */
    public static final class Builder extends Message.Builder<UpdateVoipRequestBody, Builder> {

        public String channel_id;

        public VoipStatus status;

        public VoipType v_type;

        public Builder() {
        }

        public Builder channel_id(String value) {
            this.channel_id = value;
            return this;
        }

        public Builder status(VoipStatus value) {
            this.status = value;
            return this;
        }

        public Builder v_type(VoipType value) {
            this.v_type = value;
            return this;
        }

        @Override
        public UpdateVoipRequestBody build() {
            return new UpdateVoipRequestBody(this.channel_id, this.status, this.v_type,
                    super.buildUnknownFields());
        }
    }
}
