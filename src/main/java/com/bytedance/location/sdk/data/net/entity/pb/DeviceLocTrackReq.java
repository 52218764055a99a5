/*
 * Defines the protobuf request that carries a device identifier, a repeated list of PositionTrace
 * points, a mobile country code, a platform, an SDK version and a timestamp, using the Wire
 * runtime. Callers fill a Builder and call build(), which snapshots the trace list into an
 * immutable message. newBuilder() goes the other way and hands back mutable copies. The nested
 * adapter encodes the set fields in tag order, followed by any retained unknown bytes. It decodes
 * by reading tags into a fresh Builder. equals and hashCode cover the six fields plus the unknown
 * fields.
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

public final class DeviceLocTrackReq
        extends Message<DeviceLocTrackReq, DeviceLocTrackReq.Builder> {
    /**
     * Single codec instance that every constructor passes to the superclass. It is created during
     * class initialization, before any message of this type can exist.
     */
    public static final ProtoAdapter<DeviceLocTrackReq> ADAPTER =
            new ProtoAdapter_DeviceLocTrackReq();

    /**
     * Default values for the scalar fields. decode does not apply them: a field missing from the
     * input stays null.
     */
    public static final Long DEFAULT_MCC = 0L;

    public static final String DEFAULT_PLATFORM = "";
    public static final String DEFAULT_SDKVERSION = "";
    public static final Long DEFAULT_TIMESTAMP = 0L;
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_DID = "";
    /**
     * 设备ID
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String did;

    /**
     * 轨迹点
     */
    @WireField(
            tag = 2,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.PositionTrace#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<PositionTrace> positionTraces;

    /**
     * 移动国家码
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long MCC;

    /**
     * 平台
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String platForm;

    /**
     * SDK版本
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String SDKVersion;

    /**
     * 时间戳-- int64
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long timestamp;

    /**
     * Convenience constructor for a message with no unknown fields. It delegates with
     * ByteString.EMPTY.
     */
    public DeviceLocTrackReq(String did, List<PositionTrace> positionTraces, Long MCC, String platForm, String SDKVersion, Long timestamp) {
        this(did, positionTraces, MCC, platForm, SDKVersion, timestamp, ByteString.EMPTY);
    }

    public DeviceLocTrackReq(String did, List<PositionTrace> positionTraces, Long MCC, String platForm, String SDKVersion, Long timestamp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.did = did;
        // Copies into an immutable list, so later changes to the caller's list (for example a
        // Builder that is still being filled) do not reach this message.
        this.positionTraces = Internal.immutableCopyOf("positionTraces", positionTraces);
        this.MCC = MCC;
        this.platForm = platForm;
        this.SDKVersion = SDKVersion;
        this.timestamp = timestamp;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.did = did;
        // Gives the builder its own mutable copy, because the message's list is immutable and
        // callers add to builder.positionTraces directly.
        builder.positionTraces = Internal.copyOf("positionTraces", positionTraces);
        builder.MCC = MCC;
        builder.platForm = platForm;
        builder.SDKVersion = SDKVersion;
        builder.timestamp = timestamp;
        // Carries the unknown fields over, so a message rebuilt from this builder re-encodes them
        // unchanged.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DeviceLocTrackReq)) return false;
        DeviceLocTrackReq o = (DeviceLocTrackReq) other;
        // Unknown fields take part in equality, so two messages with identical known fields still
        // differ if one kept extra tags from the wire. The trace lists are compared with
        // List.equals, so element order matters.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(did, o.did)
                && positionTraces.equals(o.positionTraces)
                && Internal.equals(MCC, o.MCC)
                && Internal.equals(platForm, o.platForm)
                && Internal.equals(SDKVersion, o.SDKVersion)
                && Internal.equals(timestamp, o.timestamp);
    }

    @Override
    public int hashCode() {
        // Caches the result in the inherited hashCode field, where 0 means not yet computed. A
        // hash that really comes out as 0 is recomputed on every call, which gives the same answer
        // because all fields are final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0.
            // With unknown-field hash u and did hash d, the value after this line is u*37 + d, and
            // every later null field only multiplies by 37 again.
            result = result * 37 + (did != null ? did.hashCode() : 0);
            result = result * 37 + positionTraces.hashCode();
            result = result * 37 + (MCC != null ? MCC.hashCode() : 0);
            result = result * 37 + (platForm != null ? platForm.hashCode() : 0);
            result = result * 37 + (SDKVersion != null ? SDKVersion.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (did != null) builder.append(", did=").append(did);
        // An empty trace list is left out of the text, just like a null scalar.
        if (!positionTraces.isEmpty()) builder.append(", positionTraces=").append(positionTraces);
        if (MCC != null) builder.append(", MCC=").append(MCC);
        if (platForm != null) builder.append(", platForm=").append(platForm);
        if (SDKVersion != null) builder.append(", SDKVersion=").append(SDKVersion);
        if (timestamp != null) builder.append(", timestamp=").append(timestamp);
        // Swaps the first leading comma and space for the type name and brace. For example, did=a
        // and MCC=460 build ", did=a, MCC=460", which becomes DeviceLocTrackReq{did=a, MCC=460}.
        // With no field set the buffer is empty, replace clamps its end to the length, and the
        // result is DeviceLocTrackReq{}.
        return builder.replace(0, 2, "DeviceLocTrackReq{").append('}').toString();
    }

    /**
     * Mutable counterpart with public fields. There is no setter for the trace list, so callers
     * add to positionTraces directly before calling build().
     */
    public static final class Builder extends Message.Builder<DeviceLocTrackReq, Builder> {
        public String did;
        public List<PositionTrace> positionTraces;
        public Long MCC;
        public String platForm;
        public String SDKVersion;
        public Long timestamp;

        public Builder() {
            // Starts with an empty mutable list, so decode can append repeated elements and
            // build() always receives a list.
            positionTraces = Internal.newMutableList();
        }

        public Builder setDid(String did) {
            this.did = did;
            return this;
        }

        public Builder setMCC(Long MCC) {
            this.MCC = MCC;
            return this;
        }

        public Builder setPlatForm(String platForm) {
            this.platForm = platForm;
            return this;
        }

        public Builder setSDKVersion(String SDKVersion) {
            this.SDKVersion = SDKVersion;
            return this;
        }

        public Builder setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public DeviceLocTrackReq build() {
            // Each call creates a new message. The constructor copies the list, so changing the
            // builder afterwards does not affect messages already built.
            return new DeviceLocTrackReq(did, positionTraces, MCC, platForm, SDKVersion, timestamp, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DeviceLocTrackReq extends ProtoAdapter<DeviceLocTrackReq> {
        ProtoAdapter_DeviceLocTrackReq() {
            // LENGTH_DELIMITED makes Wire write this message as a length-prefixed field when it is
            // nested inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, DeviceLocTrackReq.class);
        }

        @Override
        public int encodedSize(DeviceLocTrackReq value) {
            // Must count exactly the bytes that encode writes, with the same null checks and tags,
            // because Wire uses this size for length prefixes. The repeated adapter adds 0 for an
            // empty list and otherwise one tag-2 entry per trace.
            return (value.did != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.did) : 0)
                    + PositionTrace.ADAPTER.asRepeated().encodedSizeWithTag(2, value.positionTraces)
                    + (value.MCC != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.MCC) : 0)
                    + (value.platForm != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.platForm) : 0)
                    + (value.SDKVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.SDKVersion) : 0)
                    + (value.timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(7, value.timestamp) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DeviceLocTrackReq value) throws IOException {
            // Known fields are written in ascending tag order and null ones are skipped. This
            // message has no tag 3.
            if (value.did != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.did);
            PositionTrace.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.positionTraces);
            if (value.MCC != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.MCC);
            if (value.platForm != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.platForm);
            if (value.SDKVersion != null)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.SDKVersion);
            if (value.timestamp != null)
                ProtoAdapter.INT64.encodeWithTag(writer, 7, value.timestamp);
            // Unknown fields collected during decode are written after the known ones, so a
            // message passed through this code keeps tags it does not understand.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DeviceLocTrackReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage is handed back to endMessage, which bounds the loop to
            // this message's own bytes when it is nested.
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the message. A scalar tag seen twice keeps its last
            // value, while repeated tag-2 entries accumulate in order.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setDid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        // Each tag-2 occurrence is one PositionTrace, appended to the list.
                        builder.positionTraces.add(PositionTrace.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.setMCC(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 5:
                        builder.setPlatForm(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.setSDKVersion(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.setTimestamp(ProtoAdapter.INT64.decode(reader));
                        break;
                    default:
                        // Any other tag, including 3, is read raw according to its wire type and
                        // kept, so encode can write it back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public DeviceLocTrackReq redact(DeviceLocTrackReq value) {
            // Each trace element is redacted through PositionTrace.ADAPTER, and unknown fields are
            // dropped. No field of this message carries a redacted marker, so the scalars pass
            // through unchanged.
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.positionTraces, PositionTrace.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
