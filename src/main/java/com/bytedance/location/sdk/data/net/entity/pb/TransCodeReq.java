/*
 * Holds a request made of a LatLng, a RawAddress and a language string, and converts it to and
 * from protobuf wire format with the Square Wire runtime. Callers either fill a ReqBuilder and
 * call build, or call a constructor directly. The static ADAPTER is handed to the Message
 * superclass, so encoding, decoding and redaction all run through ReqAdapter. ReqAdapter writes
 * tags 1 to 3 in order, skipping null fields, and then appends any unknown field bytes captured
 * while decoding. A request that is read and written again therefore keeps tags this class does
 * not model. Instances are immutable, and newBuilder copies one into a fresh builder for edits.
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

public final class TransCodeReq extends Message<TransCodeReq, TransCodeReq.ReqBuilder> {
    public static final String DEFAULT_ISOLANGUAGE = "";
    /**
     * One shared adapter instance; every constructor passes it to Message, which routes encoding
     * of this type through it.
     */
    public static final ProtoAdapter<TransCodeReq> ADAPTER = new ReqAdapter();
    private static final long serialVersionUID = 0L;
    @WireField(
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.LatLng#ADAPTER",
            tag = 1
    )
    public final LatLng latLng;
    @WireField(
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.RawAddress#ADAPTER",
            tag = 2
    )
    public final RawAddress address;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
    )
    public final String ISOLanguage;

    /**
     * Uses ByteString.EMPTY, so encoding appends nothing after the three known fields.
     */
    public TransCodeReq(LatLng latLng, RawAddress address, String isoLanguage) {
        this(latLng, address, isoLanguage, ByteString.EMPTY);
    }

    public TransCodeReq(LatLng latLng, RawAddress address, String isoLanguage, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.latLng = latLng;
        this.address = address;
        this.ISOLanguage = isoLanguage;
    }

    @Override
    public ReqBuilder newBuilder() {
        ReqBuilder builder = new ReqBuilder();
        builder.latLng = this.latLng;
        builder.address = this.address;
        builder.isoLanguage = this.ISOLanguage;
        // Unknown fields are copied as well, so calling build on the returned builder reproduces
        // them and re-encoding keeps tags this class does not know.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof TransCodeReq)) {
            return false;
        } else {
            TransCodeReq req = (TransCodeReq) other;
            // Unknown field bytes are compared first, so two requests with equal latLng, address
            // and ISOLanguage still differ if only one carried extra tags; Internal.equals treats
            // two nulls as equal.
            return this.unknownFields().equals(req.unknownFields()) && Internal.equals(this.latLng, req.latLng) && Internal.equals(this.address, req.address) && Internal.equals(this.ISOLanguage, req.ISOLanguage);
        }
    }

    @Override
    public int hashCode() {
        int result;
        // The inherited hashCode field caches the result, with 0 meaning not yet computed. The
        // value is ((u*37 + latLng)*37 + address)*37 + ISOLanguage, where u is the unknown fields'
        // hash, a null field counts as 0 and int overflow wraps.
        if ((result = this.hashCode) == 0) {
            result = this.unknownFields().hashCode() * 37;
            LatLng latLng = this.latLng;
            int noHash = 0;
            int fieldHash;
            if (latLng != null) {
                fieldHash = latLng.hashCode();
            } else {
                fieldHash = 0;
            }

            result = (result + fieldHash) * 37;
            RawAddress address = this.address;
            if (address != null) {
                fieldHash = address.hashCode();
            } else {
                fieldHash = 0;
            }

            fieldHash += result;
            result = fieldHash * 37;
            String isoLanguage = this.ISOLanguage;
            fieldHash = noHash;
            if (isoLanguage != null) {
                fieldHash = isoLanguage.hashCode();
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
        if (this.latLng != null) {
            StringBuilder part = new StringBuilder();
            part.append(", latLng=");
            part.append(this.latLng);
            builder.append(part.toString());
        }

        if (this.address != null) {
            StringBuilder part = new StringBuilder();
            part.append(", address=");
            part.append(this.address);
            builder.append(part.toString());
        }

        if (this.ISOLanguage != null) {
            StringBuilder part = new StringBuilder();
            part.append(", ISOLanguage=");
            part.append(this.ISOLanguage);
            builder.append(part.toString());
        }

        // Each present field adds a leading ", ", and replacing the first two characters turns
        // that separator into the prefix. For example, ", ISOLanguage=en" becomes
        // "TransCodeReq{ISOLanguage=en}". If every field is null, the builder is empty, replace
        // clamps its end to 0, and the result is "TransCodeReq{}".
        builder.replace(0, 2, "TransCodeReq{");
        builder.append('}');
        return builder.toString();
    }

    private static final class ReqAdapter extends ProtoAdapter<TransCodeReq> {
        ReqAdapter() {
            // LENGTH_DELIMITED because a message embedded in another is written as a byte length
            // followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, TransCodeReq.class);
        }

        @Override
        public int encodedSize(TransCodeReq req) {
            // Must count exactly the bytes encode writes, because Wire uses this as the length
            // prefix when the message is nested. For ISOLanguage "en", one key byte, one length
            // byte and two characters give 4 bytes; null fields add 0.
            int total;
            int latLngSize;
            if (req.latLng != null) {
                latLngSize = LatLng.ADAPTER.encodedSizeWithTag(1, req.latLng);
            } else {
                latLngSize = 0;
            }

            if (req.address != null) {
                total = RawAddress.ADAPTER.encodedSizeWithTag(2, req.address);
            } else {
                total = 0;
            }

            total += latLngSize;
            int languageSize;
            if (req.ISOLanguage != null) {
                languageSize = ProtoAdapter.STRING.encodedSizeWithTag(3, req.ISOLanguage);
            } else {
                languageSize = 0;
            }

            return total + languageSize + req.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, TransCodeReq req) throws IOException {
            if (req.latLng != null) {
                LatLng.ADAPTER.encodeWithTag(writer, 1, req.latLng);
            }

            if (req.address != null) {
                RawAddress.ADAPTER.encodeWithTag(writer, 2, req.address);
            }

            if (req.ISOLanguage != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, req.ISOLanguage);
            }

            // Unknown fields go last, after the known tags, as the raw bytes captured at decode
            // time.
            writer.writeBytes(req.unknownFields());
        }

        @Override
        public TransCodeReq decode(ProtoReader reader) throws IOException {
            ReqBuilder builder = new ReqBuilder();

            long token;
            // beginMessage returns a token that endMessage must receive once nextTag reports -1,
            // which marks the end of this message's bytes.
            for (token = reader.beginMessage(); ; ) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }
                // If a tag repeats, the setter overwrites the earlier value, so the last
                // occurrence wins; a tag missing from the input leaves its field null.
                if (tag == 1) {
                    builder.setLatLng(LatLng.ADAPTER.decode(reader));
                } else if (tag == 2) {
                    builder.setAddress(RawAddress.ADAPTER.decode(reader));
                } else if (tag != 3) {
                    // Any tag other than 1 to 3 is read with the raw adapter for its wire encoding
                    // and kept as an unknown field instead of being dropped.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                } else {
                    builder.setISOLanguage(ProtoAdapter.STRING.decode(reader));
                }
            }
        }

        @Override
        public TransCodeReq redact(TransCodeReq req) {
            // Works on a copy. The nested latLng and address pass through their own adapters'
            // redact, ISOLanguage is kept unchanged, and the unknown fields are cleared.
            ReqBuilder builder = req.newBuilder();
            if (builder.latLng != null) {
                builder.latLng = LatLng.ADAPTER.redact(builder.latLng);
            }

            if (builder.address != null) {
                builder.address = RawAddress.ADAPTER.redact(builder.address);
            }

            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable, with public fields; setters return the builder for chaining, and build passes the
     * collected unknown fields to the four-argument constructor.
     */
    public static final class ReqBuilder extends Message.Builder<TransCodeReq, ReqBuilder> {
        public LatLng latLng;
        public RawAddress address;
        public String isoLanguage;

        public ReqBuilder setISOLanguage(String isoLanguage) {
            this.isoLanguage = isoLanguage;
            return this;
        }

        public ReqBuilder setAddress(RawAddress address) {
            this.address = address;
            return this;
        }

        @Override
        public TransCodeReq build() {
            return new TransCodeReq(this.latLng, this.address, this.isoLanguage, this.buildUnknownFields());
        }

        public ReqBuilder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }
    }
}
