/*
 * Holds a response made of a 64-bit status, a text message and a GeoLocation payload, and converts
 * it to and from protobuf wire format with the Square Wire runtime. RspAdapter decodes each tag
 * into an RspBuilder and then builds an immutable TransCodeRsp. Encoding writes status, message
 * and data as tags 1, 2 and 3 when they are non-null, followed by any unknown field bytes kept
 * from decoding. newBuilder copies an instance back into a builder, and redact uses it to produce
 * a copy with a redacted payload and no unknown fields.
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

public final class TransCodeRsp extends Message<TransCodeRsp, TransCodeRsp.RspBuilder> {
    public static final ProtoAdapter<TransCodeRsp> ADAPTER = new RspAdapter();
    public static final String DEFAULT_MESSAGE = "";
    /**
     * Decoding never applies this value: an absent status stays null in the built response, so
     * callers must check for null rather than expect 0.
     */
    public static final Long DEFAULT_STATUS = 0L;
    private static final long serialVersionUID = 0L;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 1
    )
    public final Long status;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 2
    )
    public final String message;
    @WireField(
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.GeoLocation#ADAPTER",
            tag = 3
    )
    public final GeoLocation data;

    public TransCodeRsp(Long status, String message, GeoLocation data) {
        this(status, message, data, ByteString.EMPTY);
    }

    /**
     * Used by RspBuilder.build and by the three-argument form; Message stores unknownFields and
     * returns it from unknownFields().
     */
    public TransCodeRsp(Long status, String message, GeoLocation data, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.status = status;
        this.message = message;
        this.data = data;
    }

    @Override
    public RspBuilder newBuilder() {
        RspBuilder builder = new RspBuilder();
        builder.status = this.status;
        builder.message = this.message;
        builder.data = this.data;
        // Copying unknown fields means a response edited and rebuilt still re-encodes tags beyond
        // 1 to 3.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof TransCodeRsp)) {
            return false;
        } else {
            TransCodeRsp rsp = (TransCodeRsp) other;
            // Unknown field bytes take part in equality, so responses with equal status, message
            // and data but different extra tags are not equal; Internal.equals treats two nulls as
            // equal.
            return this.unknownFields().equals(rsp.unknownFields()) && Internal.equals(this.status, rsp.status) && Internal.equals(this.message, rsp.message) && Internal.equals(this.data, rsp.data);
        }
    }

    @Override
    public int hashCode() {
        int result;
        // The hash is cached in the inherited field, with 0 meaning not yet computed. The value is
        // ((u*37 + status)*37 + message)*37 + data, where u is the unknown fields' hash, a null
        // field counts as 0 and int overflow wraps.
        if ((result = this.hashCode) == 0) {
            result = this.unknownFields().hashCode() * 37;
            Long status = this.status;
            int noHash = 0;
            int fieldHash;
            if (status != null) {
                fieldHash = status.hashCode();
            } else {
                fieldHash = 0;
            }

            result = (result + fieldHash) * 37;
            String message = this.message;
            if (message != null) {
                fieldHash = message.hashCode();
            } else {
                fieldHash = 0;
            }

            fieldHash += result;
            result = fieldHash * 37;
            GeoLocation data = this.data;
            fieldHash = noHash;
            if (data != null) {
                fieldHash = data.hashCode();
            }

            fieldHash = result + fieldHash;
            this.hashCode = fieldHash;
            result = fieldHash;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.status != null) {
            StringBuilder part = new StringBuilder();
            part.append(", status=");
            part.append(this.status);
            builder.append(part.toString());
        }

        if (this.message != null) {
            StringBuilder part = new StringBuilder();
            part.append(", message=");
            part.append(this.message);
            builder.append(part.toString());
        }

        if (this.data != null) {
            StringBuilder part = new StringBuilder();
            part.append(", data=");
            part.append(this.data);
            builder.append(part.toString());
        }

        // Drops the ", " in front of the first present field. For example, status 0 and message
        // "ok" give ", status=0, message=ok", which becomes "TransCodeRsp{status=0, message=ok}";
        // with no fields set the result is "TransCodeRsp{}".
        builder.replace(0, 2, "TransCodeRsp{");
        builder.append('}');
        return builder.toString();
    }

    private static final class RspAdapter extends ProtoAdapter<TransCodeRsp> {
        RspAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, TransCodeRsp.class);
        }

        @Override
        public int encodedSize(TransCodeRsp rsp) {
            // Must match encode byte for byte, since a nested message's length prefix comes from
            // it. A status of 0 costs 2 bytes (a key byte and a one-byte varint), while a negative
            // status is sign-extended to a 10-byte INT64 varint, 11 bytes with the key.
            int total;
            if (rsp.status != null) {
                total = ProtoAdapter.INT64.encodedSizeWithTag(1, rsp.status);
            } else {
                total = 0;
            }

            int fieldSize;
            if (rsp.message != null) {
                fieldSize = ProtoAdapter.STRING.encodedSizeWithTag(2, rsp.message);
            } else {
                fieldSize = 0;
            }

            total += fieldSize;
            if (rsp.data != null) {
                fieldSize = GeoLocation.ADAPTER.encodedSizeWithTag(3, rsp.data);
            } else {
                fieldSize = 0;
            }

            return total + fieldSize + rsp.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, TransCodeRsp rsp) throws IOException {
            if (rsp.status != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, rsp.status);
            }

            if (rsp.message != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, rsp.message);
            }

            if (rsp.data != null) {
                GeoLocation.ADAPTER.encodeWithTag(writer, 3, rsp.data);
            }

            // Unknown fields are written after all known tags, unchanged from how decode captured
            // them.
            writer.writeBytes(rsp.unknownFields());
        }

        @Override
        public TransCodeRsp decode(ProtoReader reader) throws IOException {
            RspBuilder builder = new RspBuilder();

            long token;
            // The token from beginMessage must go back to endMessage once nextTag returns -1 at
            // the end of this message.
            for (token = reader.beginMessage(); ; ) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }
                // A repeated tag overwrites the earlier value in the builder, so the last
                // occurrence wins; fields never seen stay null.
                if (tag == 1) {
                    builder.setStatus(ProtoAdapter.INT64.decode(reader));
                } else if (tag == 2) {
                    builder.setMessage(ProtoAdapter.STRING.decode(reader));
                } else if (tag != 3) {
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                } else {
                    builder.setData(GeoLocation.ADAPTER.decode(reader));
                }
            }
        }

        @Override
        public TransCodeRsp redact(TransCodeRsp rsp) {
            // Only data is passed through its adapter's redact, status and message are copied
            // unchanged, and the unknown fields are removed.
            RspBuilder builder = rsp.newBuilder();
            if (builder.data != null) {
                builder.data = GeoLocation.ADAPTER.redact(builder.data);
            }

            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Public fields and chainable setters; build hands the accumulated unknown fields to the
     * four-argument constructor.
     */
    public static final class RspBuilder extends Message.Builder<TransCodeRsp, RspBuilder> {
        public Long status;
        public String message;
        public GeoLocation data;

        @Override
        public TransCodeRsp build() {
            return new TransCodeRsp(this.status, this.message, this.data, this.buildUnknownFields());
        }

        public RspBuilder setData(GeoLocation data) {
            this.data = data;
            return this;
        }

        public RspBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public RspBuilder setStatus(Long status) {
            this.status = status;
            return this;
        }
    }
}
