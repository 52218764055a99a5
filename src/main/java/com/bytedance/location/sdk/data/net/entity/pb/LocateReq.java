/*
 * Defines an immutable protobuf request message, handled by the Wire runtime. It carries Wi-Fi and
 * cell scans, an optional coordinate, two network codes, device, language, time and scene strings,
 * and flags for points and areas of interest. Instances come from the nested Builder, or from the
 * nested Adapter's decode, which fills a Builder; both paths end in the full constructor, which
 * freezes the two repeated lists. The Adapter writes non-null fields by tag (1–4 and 8–16) and
 * keeps every other tag as unknown bytes, so those bytes survive a decode/encode round trip.
 * newBuilder turns a message back into a mutable Builder for edits.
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
import java.util.List;

import okio.ByteString;

public final class LocateReq extends Message<LocateReq, LocateReq.Builder> {
    private static final long serialVersionUID = 0;
    /**
     * Single shared codec: every instance hands it to the Message superclass, and the Adapter
     * class below implements its size, encode, decode and redact steps.
     */
    public static final ProtoAdapter<LocateReq> ADAPTER = new Adapter();
    public static final GeoCodeType DEFAULT_GEOCODETYPE = GeoCodeType.NO;

    /**
     * Default values exposed to callers; the constructors and decode never substitute them, so a
     * field left unset stays null and is omitted when encoded.
     */
    public static final Long DEFAULT_MCC = 0L;
    public static final Long DEFAULT_MNC = 0L;
    public static final String DEFAULT_DID = "";
    public static final String DEFAULT_ISOLANGUAGE = "";
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public static final String DEFAULT_SCENE = "";
    public static final Boolean DEFAULT_REQUESTPOIS = false;
    public static final Boolean DEFAULT_REQUESTAOIS = false;
    public static final String DEFAULT_POIBIZINFO = "";
    /**
     * Tag 1; null means unset and the field is skipped on the wire. When decode meets an enum
     * number that GeoCodeType lacks, it keeps that number in the unknown fields instead of setting
     * this field.
     */
    @WireField(
            tag = 1,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.GeoCodeType#ADAPTER"
    )
    public final GeoCodeType geoCodeType;
    /**
     * Tag 2, repeated: each element is written as its own tagged entry. The constructor stores an
     * immutable copy, and the methods below call the list without null checks.
     */
    @WireField(
            tag = 2,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.Wifi#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<Wifi> wifis;
    @WireField(
            tag = 3,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.Cell#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<Cell> cells;
    @WireField(
            tag = 4,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.LatLng#ADAPTER"
    )
    public final LatLng latLng;
    /**
     * Tags jump from 4 to 8; decode does not map tags 5–7 to any field and keeps them as unknown
     * fields.
     */
    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MCC;
    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MNC;
    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String did;
    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String ISOLanguage;
    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long timestamp;
    @WireField(
            tag = 13,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String scene;
    @WireField(
            tag = 14,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean requestPois;
    @WireField(
            tag = 15,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean requestAois;
    @WireField(
            tag = 16,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String poiBizInfo;
    /**
     * Convenience form for a message with no unrecognized bytes; it delegates with an empty
     * ByteString.
     */
    public LocateReq(GeoCodeType geoCodeType, List<Wifi> wifis, List<Cell> cells, LatLng latLng, Long MCC, Long MNC, String did, String ISOLanguage, Long timestamp, String scene, Boolean requestPois, Boolean requestAois, String poiBizInfo) {
        this(geoCodeType, wifis, cells, latLng, MCC, MNC, did, ISOLanguage, timestamp, scene, requestPois, requestAois, poiBizInfo, ByteString.EMPTY);
    }
    /**
     * Full constructor, used by Builder.build. Both lists are copied into immutable lists, so
     * later changes to the caller's lists do not reach this message; the other values are stored
     * as given.
     */
    public LocateReq(GeoCodeType geoCodeType, List<Wifi> wifis, List<Cell> cells, LatLng latLng, Long MCC, Long MNC, String did, String ISOLanguage, Long timestamp, String scene, Boolean requestPois, Boolean requestAois, String poiBizInfo, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.geoCodeType = geoCodeType;
        this.wifis = Internal.immutableCopyOf("wifis", wifis);
        this.cells = Internal.immutableCopyOf("cells", cells);
        this.latLng = latLng;
        this.MCC = MCC;
        this.MNC = MNC;
        this.did = did;
        this.ISOLanguage = ISOLanguage;
        this.timestamp = timestamp;
        this.scene = scene;
        this.requestPois = requestPois;
        this.requestAois = requestAois;
        this.poiBizInfo = poiBizInfo;
    }
    /**
     * Lists are copied into fresh mutable lists so edits on the builder leave this message
     * untouched; carrying the unknown fields over means a rebuilt message still re-emits them.
     */
    @Override
    public LocateReq.Builder newBuilder() {
        LocateReq.Builder builder = new LocateReq.Builder();
        builder.geoCodeType = this.geoCodeType;
        builder.wifis = Internal.copyOf("wifis", this.wifis);
        builder.cells = Internal.copyOf("cells", this.cells);
        builder.latLng = this.latLng;
        builder.MCC = this.MCC;
        builder.MNC = this.MNC;
        builder.did = this.did;
        builder.ISOLanguage = this.ISOLanguage;
        builder.timestamp = this.timestamp;
        builder.scene = this.scene;
        builder.requestPois = this.requestPois;
        builder.requestAois = this.requestAois;
        builder.poiBizInfo = this.poiBizInfo;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LocateReq)) {
            return false;
        } else {
            LocateReq o = (LocateReq)other;
            // Unknown fields are compared first, so two messages with the same known fields but
            // different unrecognized bytes are unequal. Internal.equals treats two nulls as equal;
            // the lists use plain List.equals, which compares elements in order.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.geoCodeType, o.geoCodeType) ? false : (!this.wifis.equals(o.wifis) ? false : (!this.cells.equals(o.cells) ? false : (!Internal.equals(this.latLng, o.latLng) ? false : (!Internal.equals(this.MCC, o.MCC) ? false : (!Internal.equals(this.MNC, o.MNC) ? false : (!Internal.equals(this.did, o.did) ? false : (!Internal.equals(this.ISOLanguage, o.ISOLanguage) ? false : (!Internal.equals(this.timestamp, o.timestamp) ? false : (!Internal.equals(this.scene, o.scene) ? false : (!Internal.equals(this.requestPois, o.requestPois) ? false : (!Internal.equals(this.requestAois, o.requestAois) ? false : Internal.equals(this.poiBizInfo, o.poiBizInfo)))))))))))));
        }
    }
    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning "not computed yet",
        // so a message whose real hash is 0 is recomputed on every call. Caching relies on every
        // field here being final and the lists being immutable copies.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each step is result * 37 + field hash, with null counted as 0; for example, an
            // unknown-fields hash of 0 and a geoCodeType hash of 5 give 0 * 37 + 5 = 5 before
            // wifis is folded in.
            result = result * 37 + (this.geoCodeType != null ? this.geoCodeType.hashCode() : 0);
            result = result * 37 + this.wifis.hashCode();
            result = result * 37 + this.cells.hashCode();
            result = result * 37 + (this.latLng != null ? this.latLng.hashCode() : 0);
            result = result * 37 + (this.MCC != null ? this.MCC.hashCode() : 0);
            result = result * 37 + (this.MNC != null ? this.MNC.hashCode() : 0);
            result = result * 37 + (this.did != null ? this.did.hashCode() : 0);
            result = result * 37 + (this.ISOLanguage != null ? this.ISOLanguage.hashCode() : 0);
            result = result * 37 + (this.timestamp != null ? this.timestamp.hashCode() : 0);
            result = result * 37 + (this.scene != null ? this.scene.hashCode() : 0);
            result = result * 37 + (this.requestPois != null ? this.requestPois.hashCode() : 0);
            result = result * 37 + (this.requestAois != null ? this.requestAois.hashCode() : 0);
            result = result * 37 + (this.poiBizInfo != null ? this.poiBizInfo.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }
    @Override
    public String toString() {
        // Each present field appends ", name=value"; the leading ", " of the first entry is
        // swapped for the class prefix at the end.
        StringBuilder builder = new StringBuilder();
        if (this.geoCodeType != null) {
            builder.append(", geoCodeType=");
            builder.append(this.geoCodeType);
        }

        // Empty lists are left out, just like null scalars.
        if (!this.wifis.isEmpty()) {
            builder.append(", wifis=");
            builder.append(this.wifis);
        }

        if (!this.cells.isEmpty()) {
            builder.append(", cells=");
            builder.append(this.cells);
        }

        if (this.latLng != null) {
            builder.append(", latLng=");
            builder.append(this.latLng);
        }

        if (this.MCC != null) {
            builder.append(", MCC=");
            builder.append(this.MCC);
        }

        if (this.MNC != null) {
            builder.append(", MNC=");
            builder.append(this.MNC);
        }

        if (this.did != null) {
            builder.append(", did=");
            builder.append(this.did);
        }

        if (this.ISOLanguage != null) {
            builder.append(", ISOLanguage=");
            builder.append(this.ISOLanguage);
        }

        if (this.timestamp != null) {
            builder.append(", timestamp=");
            builder.append(this.timestamp);
        }

        if (this.scene != null) {
            builder.append(", scene=");
            builder.append(this.scene);
        }

        if (this.requestPois != null) {
            builder.append(", requestPois=");
            builder.append(this.requestPois);
        }

        if (this.requestAois != null) {
            builder.append(", requestAois=");
            builder.append(this.requestAois);
        }

        if (this.poiBizInfo != null) {
            builder.append(", poiBizInfo=");
            builder.append(this.poiBizInfo);
        }

        // When no field is set the builder is empty, and replace clamps its end to length 0,
        // giving "LocateReq{}". With only MCC = 460 set, ", MCC=460" becomes "LocateReq{MCC=460}".
        return builder.replace(0, 2, "LocateReq{").append('}').toString();
    }
    /**
     * Mutable staging object: the fields are public and may be assigned directly, and decode
     * appends straight to the two list fields as repeated entries arrive.
     */
    public static final class Builder extends Message.Builder<LocateReq, LocateReq.Builder> {
        public GeoCodeType geoCodeType;
        /**
         * Starts as an empty mutable list, so decode can add elements without calling a setter
         * first.
         */
        public List<Wifi> wifis = Internal.newMutableList();
        public List<Cell> cells = Internal.newMutableList();
        public LatLng latLng;
        public Long MCC;
        public Long MNC;
        public String did;
        public String ISOLanguage;
        public Long timestamp;
        public String scene;
        public Boolean requestPois;
        public Boolean requestAois;
        public String poiBizInfo;

        public LocateReq.Builder setGeoCodeType(GeoCodeType geoCodeType) {
            this.geoCodeType = geoCodeType;
            return this;
        }

        /**
         * Rejects a list that holds a null element before storing it. The list is kept by
         * reference until build makes the immutable copy.
         */
        public LocateReq.Builder setWifis(List<Wifi> wifis) {
            Internal.checkElementsNotNull(wifis);
            this.wifis = wifis;
            return this;
        }

        /**
         * Same rule as setWifis: null elements are rejected, and the list is kept by reference
         * until build.
         */
        public LocateReq.Builder setCells(List<Cell> cells) {
            Internal.checkElementsNotNull(cells);
            this.cells = cells;
            return this;
        }

        public LocateReq.Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public LocateReq.Builder setMCC(Long MCC) {
            this.MCC = MCC;
            return this;
        }

        public LocateReq.Builder setMNC(Long MNC) {
            this.MNC = MNC;
            return this;
        }

        public LocateReq.Builder setDid(String did) {
            this.did = did;
            return this;
        }

        public LocateReq.Builder setISOLanguage(String ISOLanguage) {
            this.ISOLanguage = ISOLanguage;
            return this;
        }

        public LocateReq.Builder setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public LocateReq.Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public LocateReq.Builder setRequestPois(Boolean requestPois) {
            this.requestPois = requestPois;
            return this;
        }

        public LocateReq.Builder setRequestAois(Boolean requestAois) {
            this.requestAois = requestAois;
            return this;
        }

        public LocateReq.Builder setPoiBizInfo(String poiBizInfo) {
            this.poiBizInfo = poiBizInfo;
            return this;
        }

        @Override
        public LocateReq build() {
            // Unknown fields gathered through addUnknownField(s) are passed along. Because the
            // constructor copies the lists, reusing this builder after build does not alter a
            // message already built.
            return new LocateReq(this.geoCodeType, this.wifis, this.cells, this.latLng, this.MCC, this.MNC, this.did, this.ISOLanguage, this.timestamp, this.scene, this.requestPois, this.requestAois, this.poiBizInfo, this.buildUnknownFields());
        }
    }

    /**
     * LENGTH_DELIMITED because a message nested in another is written as a length-prefixed run of
     * bytes.
     */
    private static final class Adapter extends ProtoAdapter<LocateReq> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, LocateReq.class);
        }

        @Override
        public int encodedSize(LocateReq value) {
            // Must agree with encode byte for byte: the same null checks and tags, the repeated
            // adapters summing every element (0 for an empty list), plus the raw size of the
            // unknown fields.
            return (value.geoCodeType != null ? GeoCodeType.ADAPTER.encodedSizeWithTag(1, value.geoCodeType) : 0) + Wifi.ADAPTER.asRepeated().encodedSizeWithTag(2, value.wifis) + Cell.ADAPTER.asRepeated().encodedSizeWithTag(3, value.cells) + (value.latLng != null ? LatLng.ADAPTER.encodedSizeWithTag(4, value.latLng) : 0) + (value.MCC != null ? ProtoAdapter.INT64.encodedSizeWithTag(8, value.MCC) : 0) + (value.MNC != null ? ProtoAdapter.INT64.encodedSizeWithTag(9, value.MNC) : 0) + (value.did != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.did) : 0) + (value.ISOLanguage != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.ISOLanguage) : 0) + (value.timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(12, value.timestamp) : 0) + (value.scene != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.scene) : 0) + (value.requestPois != null ? ProtoAdapter.BOOL.encodedSizeWithTag(14, value.requestPois) : 0) + (value.requestAois != null ? ProtoAdapter.BOOL.encodedSizeWithTag(15, value.requestAois) : 0) + (value.poiBizInfo != null ? ProtoAdapter.STRING.encodedSizeWithTag(16, value.poiBizInfo) : 0) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LocateReq value) throws IOException {
            if (value.geoCodeType != null) {
                GeoCodeType.ADAPTER.encodeWithTag(writer, 1, value.geoCodeType);
            }

            // The lists are always passed, and an empty list writes nothing. Fields go out in
            // ascending tag order.
            Wifi.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.wifis);
            Cell.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.cells);
            if (value.latLng != null) {
                LatLng.ADAPTER.encodeWithTag(writer, 4, value.latLng);
            }

            if (value.MCC != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 8, value.MCC);
            }

            if (value.MNC != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 9, value.MNC);
            }

            if (value.did != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 10, value.did);
            }

            if (value.ISOLanguage != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 11, value.ISOLanguage);
            }

            if (value.timestamp != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 12, value.timestamp);
            }

            if (value.scene != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 13, value.scene);
            }

            if (value.requestPois != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 14, value.requestPois);
            }

            if (value.requestAois != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.requestAois);
            }

            if (value.poiBizInfo != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 16, value.poiBizInfo);
            }

            // Unknown fields are appended verbatim after the known ones; this is what carries
            // unrecognized tags through a round trip.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LocateReq decode(ProtoReader reader) throws IOException {
            LocateReq.Builder builder = new LocateReq.Builder();
            // beginMessage returns a token that endMessage needs in order to close this message's
            // bounds. nextTag returns -1 once those bounds are used up.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        try {
                            builder.setGeoCodeType(GeoCodeType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // An enum number outside GeoCodeType is stored as an unknown varint
                            // under tag 1 instead of failing the decode, so encode writes it out
                            // again; geoCodeType keeps whatever value it already had.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                        }
                        break;
                    case 2:
                        // Each tag-2 occurrence appends one element, so repeated entries pile up
                        // in wire order.
                        builder.wifis.add(Wifi.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.cells.add(Cell.ADAPTER.decode(reader));
                        break;
                    case 4:
                        // A later tag 4 replaces an earlier one rather than merging with it; every
                        // singular field below follows the same last-one-wins rule.
                        builder.setLatLng(LatLng.ADAPTER.decode(reader));
                        break;
                    case 5:
                    case 6:
                    case 7:
                    default:
                        // Tags 5–7 and any tag not listed are read in their own wire encoding and
                        // kept as raw unknown fields rather than dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                    case 8:
                        builder.setMCC(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 9:
                        builder.setMNC(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 10:
                        builder.setDid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 11:
                        builder.setISOLanguage(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 12:
                        builder.setTimestamp(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 13:
                        builder.setScene(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 14:
                        builder.setRequestPois(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 15:
                        builder.setRequestAois(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 16:
                        builder.setPoiBizInfo(ProtoAdapter.STRING.decode(reader));
                }
            }
        }

        @Override
        public LocateReq redact(LocateReq value) {
            // Produces a copy in which the nested messages are redacted by their own adapters and
            // all unknown fields are removed; the scalar fields pass through unchanged.
            LocateReq.Builder builder = value.newBuilder();
            Internal.redactElements(builder.wifis, Wifi.ADAPTER);
            Internal.redactElements(builder.cells, Cell.ADAPTER);
            if (builder.latLng != null) {
                builder.latLng = LatLng.ADAPTER.redact(builder.latLng);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
