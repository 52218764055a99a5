/*
 * Defines an immutable protobuf response message, handled by the Wire runtime, holding a numeric
 * status, a text message and an optional nested GeoLocation payload under tags 1–3. The nested
 * Builder and the Adapter's decode both end in the four-argument constructor. The Adapter writes
 * only the fields that are not null and keeps unrecognized tags as unknown bytes, so re-encoding a
 * decoded response reproduces them. newBuilder copies a message back into a mutable Builder.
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

public final class LocateRsp extends Message<LocateRsp, LocateRsp.Builder> {
    private static final long serialVersionUID = 0;
    public static final ProtoAdapter<LocateRsp> ADAPTER = new Adapter();

    /**
     * Default values offered to callers; construction and decode never apply them, so an absent
     * status or message stays null.
     */
    public static final Long DEFAULT_STATUS = 0L;
    public static final String DEFAULT_MESSAGE = "";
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
     * Null when the response has no nested location payload, and encode then writes no tag 3.
     */
    @WireField(
            tag = 3,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.GeoLocation#ADAPTER"
    )
    public final GeoLocation data;
    /**
     * Delegates with an empty ByteString, meaning there are no unrecognized bytes to carry.
     */
    public LocateRsp(Long status, String message, GeoLocation data) {
        this(status, message, data, ByteString.EMPTY);
    }

    public LocateRsp(Long status, String message, GeoLocation data, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.status = status;
        this.message = message;
        this.data = data;
    }
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.status = this.status;
        builder.message = this.message;
        builder.data = this.data;
        // Unknown fields are copied too, so a message rebuilt from this builder re-emits them.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LocateRsp)) {
            return false;
        } else {
            LocateRsp o = (LocateRsp)other;
            // Unknown bytes are compared first; the three fields are then compared with null-safe
            // Internal.equals, so two nulls count as equal.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.status, o.status) ? false : (!Internal.equals(this.message, o.message) ? false : Internal.equals(this.data, o.data)));
        }
    }
    @Override
    public int hashCode() {
        // Lazily cached in the inherited field, where 0 means "not computed". For example, an
        // unknown-fields hash of 0 and status 1L (hash 1) give 0 * 37 + 1 = 1, then 1 * 37 plus
        // the message hash, and so on.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.status != null ? this.status.hashCode() : 0);
            result = result * 37 + (this.message != null ? this.message.hashCode() : 0);
            result = result * 37 + (this.data != null ? this.data.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.status != null) {
            builder.append(", status=");
            builder.append(this.status);
        }

        if (this.message != null) {
            builder.append(", message=");
            builder.append(this.message);
        }

        if (this.data != null) {
            builder.append(", data=");
            builder.append(this.data);
        }

        // With all three fields null the builder is empty and replace clamps its end, giving
        // "LocateRsp{}"; otherwise the first ", " is swapped for the prefix.
        return builder.replace(0, 2, "LocateRsp{").append('}').toString();
    }
    public static final class Builder extends Message.Builder<LocateRsp, Builder> {
        public Long status;
        public String message;
        public GeoLocation data;

        public Builder setStatus(Long status) {
            this.status = status;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setData(GeoLocation data) {
            this.data = data;
            return this;
        }

        @Override
        public LocateRsp build() {
            // Unknown fields collected by decode through addUnknownField end up in the built
            // message here.
            return new LocateRsp(this.status, this.message, this.data, this.buildUnknownFields());
        }
    }

    private static final class Adapter extends ProtoAdapter<LocateRsp> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LocateRsp.class);
        }

        @Override
        public int encodedSize(LocateRsp value) {
            // Must match encode exactly: each field's tagged size counts only when it is not null,
            // plus the raw length of the unknown bytes.
            return (value.status != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.status) : 0) + (value.message != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.message) : 0) + (value.data != null ? GeoLocation.ADAPTER.encodedSizeWithTag(3, value.data) : 0) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LocateRsp value) throws IOException {
            if (value.status != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.status);
            }

            if (value.message != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message);
            }

            if (value.data != null) {
                GeoLocation.ADAPTER.encodeWithTag(writer, 3, value.data);
            }

            // Unknown bytes are written after the known tags, keeping fields this schema does not
            // define.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LocateRsp decode(ProtoReader reader) throws IOException {
            LocateRsp.Builder builder = new LocateRsp.Builder();
            // The token marks this message's bounds; nextTag returns -1 at the end, and endMessage
            // closes the bounds before building.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        builder.setStatus(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        builder.setMessage(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setData(GeoLocation.ADAPTER.decode(reader));
                        break;
                    default:
                        // Any tag other than 1–3 is read in its wire encoding and kept as an
                        // unknown field instead of being discarded.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        @Override
        public LocateRsp redact(LocateRsp value) {
            // A nested payload is redacted by GeoLocation's own adapter, status and message are
            // kept, and all unknown fields are dropped.
            LocateRsp.Builder builder = value.newBuilder();
            if (builder.data != null) {
                builder.data = GeoLocation.ADAPTER.redact(builder.data);
            }

            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
