/*
 * Wire-based protobuf message describing one point of interest: twelve optional fields (eleven
 * strings and one double, distance), each bound to a fixed wire tag from 1 to 12. Instances are
 * immutable and are built either through the Builder or by the nested adapter while decoding. The
 * static ADAPTER handles size calculation, encoding, decoding and redaction, and equals, hashCode
 * and toString cover the same twelve fields plus any unrecognised ones. Tags it does not know are
 * kept as unknown fields and written back out on encode, so data passes through unchanged.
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

public final class PoiInfo extends Message<PoiInfo, PoiInfo.Builder> {
    /**
     * Single shared codec for this type; every constructor hands it to the Message superclass,
     * which uses it when the message is encoded or serialised.
     */
    public static final ProtoAdapter<PoiInfo> ADAPTER = new PoiInfoAdapter();

    private static final long serialVersionUID = 0L;

    public static final Double DEFAULT_DISTANCE = 0.0;

    public static final String DEFAULT_SID = "";

    public static final String DEFAULT_ID = "";

    public static final String DEFAULT_SOURCE = "";

    public static final String DEFAULT_NAME = "";

    public static final String DEFAULT_TYPECODE = "";

    public static final String DEFAULT_TEL = "";

    public static final String DEFAULT_LOCATION = "";

    public static final String DEFAULT_ADDRESS = "";

    public static final String DEFAULT_POIWEIGHT = "";

    public static final String DEFAULT_BUSINESSAREA = "";

    public static final String DEFAULT_AREA = "";

    /**
     * Like every field below, null means the field is absent: encode and encodedSize skip it and
     * toString leaves it out.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String sid;

    /**
     * poi的id
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String id;

    /**
     * poi的数据源
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String source;

    /**
     * poi的名称
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String name;

    /**
     * poi的类型
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String typeCode;

    /**
     * poi的电话
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String tel;

    /**
     * poi的距离
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double distance;

    /**
     * Carried as an opaque string on the wire (tag 8); nothing here parses it into coordinates.
     */
    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String location;

    /**
     * poi的地址
     */
    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String address;

    /**
     * poi的权重
     */
    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String poiWeight;

    /**
     * poi商圈
     */
    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String businessArea;

    /**
     * poi所在地理信息单元
     */
    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String area;

    /**
     * Convenience form for messages built in code, with no unknown fields (an empty ByteString).
     */
    public PoiInfo(String sid, String id, String source, String name, String typeCode, String tel, Double distance, String location, String address, String poiWeight, String businessArea, String area) {
        this(sid, id, source, name, typeCode, tel, distance, location, address, poiWeight, businessArea, area, ByteString.EMPTY);
    }

    /**
     * Values are stored exactly as passed, with no null checks or defaults applied, so a null here
     * stays null and later counts as absent.
     */
    public PoiInfo(String sid, String id, String source, String name, String typeCode, String tel, Double distance, String location, String address, String poiWeight, String businessArea, String area, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.sid = sid;
        this.id = id;
        this.source = source;
        this.name = name;
        this.typeCode = typeCode;
        this.tel = tel;
        this.distance = distance;
        this.location = location;
        this.address = address;
        this.poiWeight = poiWeight;
        this.businessArea = businessArea;
        this.area = area;
    }

    /**
     * Copies all twelve fields and the unknown fields, so calling build() on the result unchanged
     * gives an equal message.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.sid = sid;
        builder.id = id;
        builder.source = source;
        builder.name = name;
        builder.typeCode = typeCode;
        builder.tel = tel;
        builder.distance = distance;
        builder.location = location;
        builder.address = address;
        builder.poiWeight = poiWeight;
        builder.businessArea = businessArea;
        builder.area = area;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PoiInfo)) return false;
        PoiInfo o = (PoiInfo) other;
        // Unknown fields are compared first, so two messages with the same known fields but
        // different unrecognised tags are not equal. Internal.equals treats two nulls as equal;
        // distance goes through Double.equals, so NaN matches NaN but 0.0 and -0.0 differ.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(sid, o.sid)
                && Internal.equals(id, o.id)
                && Internal.equals(source, o.source)
                && Internal.equals(name, o.name)
                && Internal.equals(typeCode, o.typeCode)
                && Internal.equals(tel, o.tel)
                && Internal.equals(distance, o.distance)
                && Internal.equals(location, o.location)
                && Internal.equals(address, o.address)
                && Internal.equals(poiWeight, o.poiWeight)
                && Internal.equals(businessArea, o.businessArea)
                && Internal.equals(area, o.area);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field; a computed value of exactly 0 is
        // not told apart from "not yet computed", so it is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with 0 for null, in tag
            // order, so the same values under different fields usually hash differently.
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            result = result * 37 + (id != null ? id.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (typeCode != null ? typeCode.hashCode() : 0);
            result = result * 37 + (tel != null ? tel.hashCode() : 0);
            result = result * 37 + (distance != null ? distance.hashCode() : 0);
            result = result * 37 + (location != null ? location.hashCode() : 0);
            result = result * 37 + (address != null ? address.hashCode() : 0);
            result = result * 37 + (poiWeight != null ? poiWeight.hashCode() : 0);
            result = result * 37 + (businessArea != null ? businessArea.hashCode() : 0);
            result = result * 37 + (area != null ? area.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is written with a leading ", " separator so that fields can be
        // skipped freely.
        if (sid != null) builder.append(", sid=").append(sid);
        if (id != null) builder.append(", id=").append(id);
        if (source != null) builder.append(", source=").append(source);
        if (name != null) builder.append(", name=").append(name);
        if (typeCode != null) builder.append(", typeCode=").append(typeCode);
        if (tel != null) builder.append(", tel=").append(tel);
        if (distance != null) builder.append(", distance=").append(distance);
        if (location != null) builder.append(", location=").append(location);
        if (address != null) builder.append(", address=").append(address);
        if (poiWeight != null) builder.append(", poiWeight=").append(poiWeight);
        if (businessArea != null) builder.append(", businessArea=").append(businessArea);
        if (area != null) builder.append(", area=").append(area);
        // The first two characters (the leading ", ") become "PoiInfo{". For example, sid "s1" and
        // name "n" give ", sid=s1, name=n", which becomes "PoiInfo{sid=s1, name=n}". With every
        // field null the buffer is empty, replace clamps its end to length 0, and the result is
        // "PoiInfo{}".
        return builder.replace(0, 2, "PoiInfo{").append('}').toString();
    }

    /**
     * Mutable, non-thread-safe staging area; its public fields can be set directly or through the
     * chaining setters, and all start as null.
     */
    public static final class Builder extends Message.Builder<PoiInfo, Builder> {
        public String sid;

        public String id;

        public String source;

        public String name;

        public String typeCode;

        public String tel;

        public Double distance;

        public String location;

        public String address;

        public String poiWeight;

        public String businessArea;

        public String area;

        public Builder() {
        }

        /**
         * Like every setter here it overwrites the previous value without validation and returns
         * this for chaining; passing null clears the field.
         */
        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setTypeCode(String typeCode) {
            this.typeCode = typeCode;
            return this;
        }

        public Builder setTel(String tel) {
            this.tel = tel;
            return this;
        }

        public Builder setDistance(Double distance) {
            this.distance = distance;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setPoiWeight(String poiWeight) {
            this.poiWeight = poiWeight;
            return this;
        }

        public Builder setBusinessArea(String businessArea) {
            this.businessArea = businessArea;
            return this;
        }

        public Builder setArea(String area) {
            this.area = area;
            return this;
        }

        @Override
        public PoiInfo build() {
            // buildUnknownFields supplies whatever the decoder or addUnknownFields collected, so
            // those bytes survive into the built message.
            return new PoiInfo(sid, id, source, name, typeCode, tel, distance, location, address, poiWeight, businessArea, area, super.buildUnknownFields());
        }
    }

    private static final class PoiInfoAdapter extends ProtoAdapter<PoiInfo> {
        PoiInfoAdapter() {
            // LENGTH_DELIMITED because a PoiInfo nested in another message is written as a length
            // prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, PoiInfo.class);
        }

        @Override
        public int encodedSize(PoiInfo value) {
            // Must match encode byte for byte, since the length prefix for nested messages comes
            // from this sum. With tags below 16 each key takes 1 byte: sid "ab" costs 1 key + 1
            // length + 2 data = 4 bytes, and a distance costs 1 key + 8 fixed bytes = 9. Unknown
            // fields add their raw byte count.
            return (value.sid != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.sid) : 0)
                    + (value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.id) : 0)
                    + (value.source != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.source) : 0)
                    + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.name) : 0)
                    + (value.typeCode != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.typeCode) : 0)
                    + (value.tel != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.tel) : 0)
                    + (value.distance != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(7, value.distance) : 0)
                    + (value.location != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.location) : 0)
                    + (value.address != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.address) : 0)
                    + (value.poiWeight != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.poiWeight) : 0)
                    + (value.businessArea != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.businessArea) : 0)
                    + (value.area != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.area) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PoiInfo value) throws IOException {
            // Fields go out in ascending tag order and null ones are skipped; the order here does
            // not affect decode, which accepts tags in any order.
            if (value.sid != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.sid);
            if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.id);
            if (value.source != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.source);
            if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.name);
            if (value.typeCode != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.typeCode);
            if (value.tel != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.tel);
            if (value.distance != null)
                ProtoAdapter.DOUBLE.encodeWithTag(writer, 7, value.distance);
            if (value.location != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.location);
            if (value.address != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.address);
            if (value.poiWeight != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 10, value.poiWeight);
            if (value.businessArea != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 11, value.businessArea);
            if (value.area != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.area);
            // Re-emits unrecognised fields verbatim after the known ones, keeping them across a
            // decode-then-encode round trip.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PoiInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed back to endMessage, which checks that
            // decoding stopped exactly at the message boundary.
            long token = reader.beginMessage();
            // nextTag returns -1 once the message's bytes are used up. If a tag appears twice, the
            // setter keeps the later value, and tags never seen leave their field null.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setSid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setSource(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.setName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.setTypeCode(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.setTel(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.setDistance(ProtoAdapter.DOUBLE.decode(reader));
                        break;
                    case 8:
                        builder.setLocation(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 9:
                        builder.setAddress(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 10:
                        builder.setPoiWeight(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 11:
                        builder.setBusinessArea(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 12:
                        builder.setArea(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // For an unrecognised tag the wire type is read first so the value can be
                        // consumed with the matching raw adapter; the tag, encoding and value are
                        // then kept on the builder instead of being dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public PoiInfo redact(PoiInfo value) {
            // Starts from a full copy, so all twelve known fields are kept; only the unknown
            // fields are removed.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
