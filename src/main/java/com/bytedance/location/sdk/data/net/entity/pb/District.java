/*
 * Carries five optional fields as a Wire protobuf message: a string code, an int64 geoNameID and
 * three more strings, tagged 1 to 5 with no gaps. Instances come from the constructors or from the
 * Builder, and newBuilder copies every field plus the unknown bytes back out for editing. The
 * nested adapter writes the non-null fields in tag order, then the retained unknown bytes. It
 * decodes by dispatching each tag to a builder setter. equals and hashCode both include the
 * unknown fields.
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

public final class District extends Message<District, District.Builder> {
    /**
     * Codec shared by every instance and passed to the superclass from each constructor.
     */
    public static final ProtoAdapter<District> ADAPTER = new ProtoAdapter_District();

    /**
     * Default values for the five fields. decode does not use them, so absent fields come back
     * null.
     */
    public static final Long DEFAULT_GEONAMEID = 0L;

    public static final String DEFAULT_CODE = "";

    public static final String DEFAULT_ASCINAME = "";

    public static final String DEFAULT_NAME = "";

    public static final String DEFAULT_LOCALID = "";

    private static final long serialVersionUID = 0L;
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String code;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long geoNameID;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String ASCIName;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String name;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String localID;

    /**
     * For records with no unknown fields. It delegates with ByteString.EMPTY.
     */
    public District(String code, Long geoNameID, String ASCIName, String name, String localID) {
        this(code, geoNameID, ASCIName, name, localID, ByteString.EMPTY);
    }

    public District(String code, Long geoNameID, String ASCIName, String name, String localID, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.geoNameID = geoNameID;
        this.ASCIName = ASCIName;
        this.name = name;
        this.localID = localID;
    }

    @Override
    public Builder newBuilder() {
        // Every field is an immutable String or Long, so copying the references is enough to make
        // the builder independent of this message.
        Builder builder = new Builder();
        builder.code = code;
        builder.geoNameID = geoNameID;
        builder.ASCIName = ASCIName;
        builder.name = name;
        builder.localID = localID;
        // Keeps the unknown bytes, so a record edited and rebuilt still encodes the fields this
        // code does not know.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof District)) return false;
        District o = (District) other;
        // Two records are equal only if their unknown bytes also match, not just the five named
        // fields.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(code, o.code)
                && Internal.equals(geoNameID, o.geoNameID)
                && Internal.equals(ASCIName, o.ASCIName)
                && Internal.equals(name, o.name)
                && Internal.equals(localID, o.localID);
    }

    @Override
    public int hashCode() {
        // Reuses the cached value in the inherited hashCode field unless it is still 0. A real
        // hash of 0 is recomputed each time.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each field folds in as result*37 plus its hash, with null counting as 0. For unknown
            // hash u, code hash c and every other field null, the final value is u*37^5 + c*37^4.
            result = result * 37 + (code != null ? code.hashCode() : 0);
            result = result * 37 + (geoNameID != null ? geoNameID.hashCode() : 0);
            result = result * 37 + (ASCIName != null ? ASCIName.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (localID != null ? localID.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (code != null) builder.append(", code=").append(code);
        if (geoNameID != null) builder.append(", geoNameID=").append(geoNameID);
        if (ASCIName != null) builder.append(", ASCIName=").append(ASCIName);
        if (name != null) builder.append(", name=").append(name);
        if (localID != null) builder.append(", localID=").append(localID);
        // Replaces the leading comma of the first present field with District{. For example,
        // code=CN and name=X give District{code=CN, name=X}, and an empty record gives District{}.
        return builder.replace(0, 2, "District{").append('}').toString();
    }

    /**
     * Public mutable fields let callers set values directly or chain the setters below.
     */
    public static final class Builder extends Message.Builder<District, Builder> {
        public String code;

        public Long geoNameID;

        public String ASCIName;

        public String name;

        public String localID;

        /**
         * All fields start null, and nothing is validated before build().
         */
        public Builder() {
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setGeoNameID(Long geoNameID) {
            this.geoNameID = geoNameID;
            return this;
        }

        public Builder setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLocalID(String localID) {
            this.localID = localID;
            return this;
        }

        @Override
        public District build() {
            // Each call produces a fresh immutable record. Later changes to this builder do not
            // affect records already built.
            return new District(code, geoNameID, ASCIName, name, localID, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_District extends ProtoAdapter<District> {
        ProtoAdapter_District() {
            // Length-delimited, so when nested a record is written as a length-prefixed field.
            super(FieldEncoding.LENGTH_DELIMITED, District.class);
        }

        @Override
        public int encodedSize(District value) {
            // Sums the same fields, with the same null checks and tags, as encode. A mismatch
            // would corrupt the length prefix of any enclosing message.
            return (value.code != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.code) : 0)
                    + (value.geoNameID != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.geoNameID) : 0)
                    + (value.ASCIName != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.ASCIName) : 0)
                    + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.name) : 0)
                    + (value.localID != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.localID) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, District value) throws IOException {
            // Fields are written in ascending tag order, and a null field produces no bytes.
            if (value.code != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.code);
            if (value.geoNameID != null)
                ProtoAdapter.INT64.encodeWithTag(writer, 2, value.geoNameID);
            if (value.ASCIName != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.ASCIName);
            if (value.name != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.name);
            if (value.localID != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.localID);
            // Unknown bytes collected during decode are appended last, so they survive a round
            // trip.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public District decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token ties endMessage to this call, so the loop stops at the end of this
            // record's bytes.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // Each known tag calls its setter. A tag repeated on the wire overwrites
                        // the earlier value, so the last one wins.
                        builder.setCode(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setGeoNameID(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.setASCIName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.setName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.setLocalID(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are read raw according to their wire type and kept as
                        // unknown fields rather than discarded.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public District redact(District value) {
            // No field is marked redacted, so the named fields pass through and only the unknown
            // bytes are removed.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
