/*
 * Holds the protobuf reply, which has a numeric status and a text message, encoded and decoded
 * through a Wire adapter. Messages come from either constructor or from the Builder. The adapter
 * reads tags 1 and 2 into a fresh Builder and keeps any other tag as unknown bytes. encode writes
 * those bytes back after the two known fields.
 */
package com.bytedance.location.sdk.data.net.entity.pb;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class DeviceLocTrackRsp
        extends Message<DeviceLocTrackRsp, DeviceLocTrackRsp.Builder> {
    /**
     * Single codec instance that both constructors pass to the superclass.
     */
    public static final ProtoAdapter<DeviceLocTrackRsp> ADAPTER = new ProtoAdapter_DeviceLocTrackRsp();

    /**
     * Default values for the two fields. decode leaves a missing field null instead of applying
     * these.
     */
    public static final Long DEFAULT_STATUS = 0L;
    public static final String DEFAULT_MESSAGE = "";
    private static final long serialVersionUID = 0L;
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long status;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String message;

    /**
     * For replies with no unknown fields. It delegates with ByteString.EMPTY.
     */
    public DeviceLocTrackRsp(Long status, String message) {
        this(status, message, ByteString.EMPTY);
    }

    public DeviceLocTrackRsp(Long status, String message, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.status = status;
        this.message = message;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.status = status;
        builder.message = message;
        // Copies the unknown fields too, so a rebuilt reply encodes them unchanged.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DeviceLocTrackRsp)) return false;
        DeviceLocTrackRsp o = (DeviceLocTrackRsp) other;
        // Unknown fields count toward equality, alongside the null-tolerant comparison of both
        // fields.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(status, o.status)
                && Internal.equals(message, o.message);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field, with 0 meaning not computed. For unknown-field
        // hash u, status hash s and a null message, the result is (u*37 + s)*37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (status != null) builder.append(", status=").append(status);
        if (message != null) builder.append(", message=").append(message);
        // Turns the first leading comma into the type name. With both fields null the result is
        // DeviceLocTrackRsp{}, because replace clamps its end to the empty buffer.
        return builder.replace(0, 2, "DeviceLocTrackRsp{").append('}').toString();
    }

    /**
     * Both fields start null, and build() keeps unset fields null rather than applying the
     * defaults.
     */
    public static final class Builder extends Message.Builder<DeviceLocTrackRsp, Builder> {
        public Long status;

        public String message;

        public Builder() {
        }

        public Builder setStatus(Long status) {
            this.status = status;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public DeviceLocTrackRsp build() {
            return new DeviceLocTrackRsp(status, message, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DeviceLocTrackRsp extends ProtoAdapter<DeviceLocTrackRsp> {
        ProtoAdapter_DeviceLocTrackRsp() {
            super(FieldEncoding.LENGTH_DELIMITED, DeviceLocTrackRsp.class);
        }

        @Override
        public int encodedSize(DeviceLocTrackRsp value) {
            // Must match encode byte for byte, with the same null checks and tags, because Wire
            // relies on it for length prefixes.
            return (value.status != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.status) : 0)
                    + (value.message != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.message) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DeviceLocTrackRsp value) throws IOException {
            // Writes status as tag 1 and message as tag 2, skipping either one when it is null.
            if (value.status != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.status);
            if (value.message != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DeviceLocTrackRsp decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag returns -1. A tag repeated on the wire leaves its last value in
            // the builder.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setStatus(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        builder.setMessage(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Tags other than 1 and 2 are decoded raw by wire type and stored, so they
                        // survive a decode and encode round trip.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public DeviceLocTrackRsp redact(DeviceLocTrackRsp value) {
            // Neither field carries a redacted marker, so redaction only drops the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
