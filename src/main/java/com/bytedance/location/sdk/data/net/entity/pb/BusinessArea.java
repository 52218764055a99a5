/*
 * A Wire protobuf message with five optional string fields under tags 1 to 5, plus a Builder and a
 * ProtoAdapter that sizes, encodes, decodes and redacts it. Decoding reads tags into a Builder,
 * keeps unrecognised tags as unknown fields, then builds an instance whose fields are final.
 * Encoding writes each non-null field in tag order, then the retained unknown bytes. equals,
 * hashCode and toString treat a null field as absent, and hashCode caches its result in the
 * inherited hashCode field.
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

public final class BusinessArea extends Message<BusinessArea, BusinessArea.Builder> {
    /**
     * Every constructor passes this one adapter to super, so encoding any instance goes through
     * BusinessAreaAdapter.
     */
    public static final ProtoAdapter<BusinessArea> ADAPTER = new BusinessAreaAdapter();

    public static final String DEFAULT_BUSINESSAREA = "";
    public static final String DEFAULT_ID = "";
    public static final String DEFAULT_LOCATION = "";
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_SID = "";
    private static final long serialVersionUID = 0L;
    /**
     * The wire layout follows tag numbers, not declaration order: businessarea is declared first
     * but is tag 4. A null field is left out when encoding.
     */
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 4
    )
    public final String businessarea;
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 1
    )
    public final String id;
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 5
    )
    public final String location;
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 3
    )
    public final String name;
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        tag = 2
    )
    public final String sid;

    public BusinessArea(String id, String sid, String name, String businessarea, String location) {
        // Passing ByteString.EMPTY means a message built directly carries no unknown fields.
        this(id, sid, name, businessarea, location, ByteString.EMPTY);
    }

    public BusinessArea(String id, String sid, String name, String businessarea, String location, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.sid = sid;
        this.name = name;
        this.businessarea = businessarea;
        this.location = location;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof BusinessArea)) {
            return false;
        }
        BusinessArea o = (BusinessArea) other;
        // Unknown field bytes count towards equality. Two messages with the same five strings but
        // different retained unknown tags are not equal. Internal.equals lets either side be null.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(this.id, o.id) && Internal.equals(this.sid, o.sid) && Internal.equals(this.name, o.name) && Internal.equals(this.businessarea, o.businessarea) && Internal.equals(this.location, o.location);
    }

    public int hashCode() {
        // Zero means "not yet computed", so a message whose real hash is 0 recomputes it on every
        // call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int nameHash = 0;
        // Each step multiplies the running value by 37 and adds the next hash, or 0 for null, in
        // the order unknownFields, id, sid, name, businessarea, location. For example, with
        // unknown hash u, only id set to hash h, and every later field null, the result is (u*37 +
        // h)*37^4, wrapping as int arithmetic.
        int hashCode = (((unknownFields().hashCode() * 37) + (this.id != null ? this.id.hashCode() : 0)) * 37) + (this.sid != null ? this.sid.hashCode() : 0);
        if (this.name != null) {
            nameHash = this.name.hashCode();
        }
        int computed = (((((hashCode * 37) + nameHash) * 37) + (this.businessarea != null ? this.businessarea.hashCode() : 0)) * 37) + (this.location != null ? this.location.hashCode() : 0);
        this.hashCode = computed;
        return computed;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.id = this.id;
        builder.sid = this.sid;
        builder.name = this.name;
        builder.businessarea = this.businessarea;
        builder.location = this.location;
        // Copying the unknown fields lets a message rebuilt from this builder re-encode tags this
        // class does not know.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.id != null) {
            builder.append(", id=");
            builder.append(this.id);
        }
        if (this.sid != null) {
            builder.append(", sid=");
            builder.append(this.sid);
        }
        if (this.name != null) {
            builder.append(", name=");
            builder.append(this.name);
        }
        if (this.businessarea != null) {
            builder.append(", businessarea=");
            builder.append(this.businessarea);
        }
        if (this.location != null) {
            builder.append(", location=");
            builder.append(this.location);
        }
        // Each appended part starts with ", ", and those first two characters are swapped for the
        // prefix. For example, id "a" alone gives ", id=a", which becomes "BusinessArea{id=a}".
        // With every field null the builder is empty, and the result is "BusinessArea{}".
        builder.replace(0, 2, "BusinessArea{");
        builder.append('}');
        return builder.toString();
    }

    public static final class Builder extends Message.Builder<BusinessArea, Builder> {
        public String businessarea;
        public String id;
        public String location;
        public String name;
        public String sid;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setBusinessarea(String businessarea) {
            this.businessarea = businessarea;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public BusinessArea build() {
            // buildUnknownFields collects whatever was added through addUnknownField or
            // addUnknownFields, including what newBuilder copied.
            return new BusinessArea(this.id, this.sid, this.name, this.businessarea, this.location, super.buildUnknownFields());
        }
    }

    private static final class BusinessAreaAdapter extends ProtoAdapter<BusinessArea> {
        BusinessAreaAdapter() {
            // LENGTH_DELIMITED is used because a message is written as length-prefixed bytes when
            // nested inside another.
            super(FieldEncoding.LENGTH_DELIMITED, BusinessArea.class);
        }

        /**
         * This total must match exactly what encode writes. Each non-null string costs its tag,
         * its length prefix and its UTF-8 bytes. For example, id "ab" under tag 1 takes 1 + 1 + 2
         * = 4 bytes. Unknown fields add their raw byte count.
         */
        public int encodedSize(BusinessArea value) {
            int sidSize = 0;
            int idSize = value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) : 0;
            if (value.sid != null) {
                sidSize = ProtoAdapter.STRING.encodedSizeWithTag(2, value.sid);
            }
            int size = idSize + sidSize + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.name) : 0) + (value.businessarea != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.businessarea) : 0);
            String location = value.location;
            return size + (location != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, location) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, BusinessArea value) throws IOException {
            if (value.id != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
            }
            if (value.sid != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sid);
            }
            if (value.name != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name);
            }
            if (value.businessarea != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.businessarea);
            }
            if (value.location != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.location);
            }
            // Unknown fields are already in wire form, so they are appended verbatim after the
            // known fields.
            writer.writeBytes(value.unknownFields());
        }

        public BusinessArea decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must go back to endMessage once the loop ends; nextTag
            // returns -1 at the end of this message's bytes.
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                if (nextTag == -1) {
                    break;
                }
                // If a tag repeats in the input, the later value overwrites the earlier one
                // through the setter.
                switch (nextTag) {
                    case 1:
                        builder.setId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setSid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.setBusinessarea(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.setLocation(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // The field's encoding is peeked so the matching raw adapter can consume
                        // exactly its bytes, which are then kept on the builder.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        public BusinessArea redact(BusinessArea value) {
            // Redaction keeps all five strings unchanged and only drops the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
