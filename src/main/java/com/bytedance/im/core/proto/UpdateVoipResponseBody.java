/*
 * Carries the reply to a VoIP update as an immutable Wire protobuf message: the call info, a
 * status code, a mode and a repeated list of callee ids. Loading the class registers its adapter
 * in the ResponseBody adapter map under extension tag 2013, and registerAdapter repeats that.
 * Decode collects fields into a Builder, whose callees list grows one entry per tag-4 value, and
 * build() copies that list into the message. newBuilder() hands back a mutable copy of the list,
 * so builder edits never reach the message. Unknown tags and unmapped enum numbers are kept and
 * written back on encode.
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
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class UpdateVoipResponseBody extends Message<UpdateVoipResponseBody, UpdateVoipResponseBody.Builder> implements IWireExtensionMsg {

    private static final long serialVersionUID = 0L;

    /**
     * Set before the static block runs, since static initializers run in source order.
     */
    public static final ProtoAdapter<UpdateVoipResponseBody> ADAPTER = new ProtoAdapter_UpdateVoipResponseBody();

    public static final VoipStatusCode DEFAULT_STATUS_CODE = VoipStatusCode.SUCCESS;

    public static final VoipMode DEFAULT_VOIP_MODE = VoipMode.VOIP_MODE_DOUBLE;

    public static final int ResponseBody_EXTENSION_TAG = 2013;

    @Override
    public String toString() {
        return "UpdateVoipResponseBody" + GsonUtil.GSON.toJson(this).toString();
    }

    static {
        ResponseBody.ProtoAdapter_ResponseBody.adapterMap.put(ResponseBody_EXTENSION_TAG,ADAPTER);
    }

    /**
     * Calling it initializes the class first, so the static block has run and this put stores the
     * same adapter again.
     */
    public static void registerAdapter() {
        ResponseBody.ProtoAdapter_ResponseBody.adapterMap.put(ResponseBody_EXTENSION_TAG,ADAPTER);
    }

    @WireField(
            tag = 1,
            adapter = "com.bytedance.im.core.proto.VoipInfo#ADAPTER"
    )
    @SerializedName("info")
    public final VoipInfo info;

    @WireField(
            tag = 2,
            adapter = "com.bytedance.im.core.proto.VoipStatusCode#ADAPTER"
    )
    @SerializedName("status_code")
    public final VoipStatusCode status_code;

    @WireField(
            tag = 3,
            adapter = "com.bytedance.im.core.proto.VoipMode#ADAPTER"
    )
    @SerializedName("voip_mode")
    public final VoipMode voip_mode;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REPEATED
    )
    @SerializedName("callees")
    public final List<Long> callees;

    public UpdateVoipResponseBody(VoipInfo info, VoipStatusCode statusCode, VoipMode voipMode,
                                  List<Long> callees) {
        this(info, statusCode, voipMode, callees, ByteString.EMPTY);
    }

    /**
     * The callees list is copied into an unmodifiable list, so later changes to the caller's or
     * builder's list do not show in the message.
     */
    public UpdateVoipResponseBody(VoipInfo info, VoipStatusCode statusCode, VoipMode voipMode,
                                  List<Long> callees, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.info = info;
        this.status_code = statusCode;
        this.voip_mode = voipMode;
        this.callees = Internal.immutableCopyOf("callees", callees);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.info = this.info;
        builder.status_code = this.status_code;
        builder.voip_mode = this.voip_mode;
        // A mutable copy here, unlike the unmodifiable one in the constructor, so the builder can
        // add or remove callees.
        builder.callees = Internal.copyOf("callees", this.callees);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    private static final class ProtoAdapter_UpdateVoipResponseBody extends ProtoAdapter<UpdateVoipResponseBody> {
        public ProtoAdapter_UpdateVoipResponseBody() {
            super(FieldEncoding.LENGTH_DELIMITED, UpdateVoipResponseBody.class);
        }

        @Override
        public int encodedSize(UpdateVoipResponseBody value) {
            // Must equal what encode writes. The repeated adapter counts one key per element:
            // callees [1, 2] cost 2 bytes each (key byte and varint byte), 4 in all, and an empty
            // list adds nothing.
            return VoipInfo.ADAPTER.encodedSizeWithTag(1, value.info)
                    + VoipStatusCode.ADAPTER.encodedSizeWithTag(2, value.status_code)
                    + VoipMode.ADAPTER.encodedSizeWithTag(3, value.voip_mode)
                    + ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(4, value.callees)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, UpdateVoipResponseBody value) throws IOException {
            VoipInfo.ADAPTER.encodeWithTag(writer, 1, value.info);
            VoipStatusCode.ADAPTER.encodeWithTag(writer, 2, value.status_code);
            VoipMode.ADAPTER.encodeWithTag(writer, 3, value.voip_mode);
            // Writes each callee as its own tag-4 entry, in list order.
            ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 4, value.callees);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public UpdateVoipResponseBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int tag;
            // Loops until nextTag returns -1 at the end of this message; for single fields a
            // repeated tag keeps the last value.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        builder.info(VoipInfo.ADAPTER.decode(reader));
                        break;
                    case 2:
                        // An unmapped VoipStatusCode number is parked as an unknown varint under
                        // tag 2 and status_code stays null, so the message still decodes and the
                        // number is re-emitted on encode.
                        try {
                            builder.status_code(VoipStatusCode.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 3:
                        // Same fallback for voip_mode, parked under tag 3.
                        try {
                            builder.voip_mode(VoipMode.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 4:
                        // Appends rather than sets: each tag-4 occurrence adds one id in the order
                        // read. This relies on the Builder constructor having made the list
                        // non-null.
                        builder.callees.add(ProtoAdapter.INT64.decode(reader));
                        break;
                    default:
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
        public UpdateVoipResponseBody redact(UpdateVoipResponseBody value) {
            Builder builder = value.newBuilder();
            // Only the nested info is redacted; status code, mode and callees are copied
            // unchanged, and unknown fields, including parked enum numbers, are dropped.
            if (builder.info != null) {
                builder.info = VoipInfo.ADAPTER.redact(builder.info);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<UpdateVoipResponseBody, Builder> {

        public VoipInfo info;

        public VoipStatusCode status_code;

        public VoipMode voip_mode;

        /**
         * Starts as an empty mutable list and may be replaced by the caller's own list through
         * callees(List).
         */
        public List<Long> callees;

        public Builder() {
            callees = Internal.newMutableList();
        }

        public Builder info(VoipInfo value) {
            this.info = value;
            return this;
        }

        public Builder status_code(VoipStatusCode value) {
            this.status_code = value;
            return this;
        }

        public Builder voip_mode(VoipMode value) {
            this.voip_mode = value;
            return this;
        }

        /**
         * Rejects a list holding null elements before storing it. The list is kept, not copied, so
         * caller changes made before build() are included; build() then takes the unmodifiable
         * copy.
         */
        public Builder callees(List<Long> value) {
            Internal.checkElementsNotNull(value);
            this.callees = value;
            return this;
        }

        @Override
        public UpdateVoipResponseBody build() {
            // Unknown fields gathered through addUnknownField, such as parked enum numbers, are
            // passed to the message here.
            return new UpdateVoipResponseBody(this.info, this.status_code, this.voip_mode,
                    this.callees, super.buildUnknownFields());
        }
    }
}
