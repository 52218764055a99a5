/*
 * Holds one coordinate pair as an immutable Wire protobuf message and converts it to and from
 * bytes. Instances come from the constructors or from Builder, which newBuilder fills from an
 * existing message. ProtoAdapter_LatLng, shared as ADAPTER, sizes, writes, reads and redacts them.
 * Tags the reader does not know are kept as unknown fields, written back after the known ones on
 * encode, and counted in equals and hashCode.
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

/**
 * Wire message for one coordinate: latitude on tag 1 and longitude on tag 2, in degrees. Either
 * may be null when absent from the wire.
 */
public final class LatLng extends Message<LatLng, LatLng.Builder> {
  public static final ProtoAdapter<LatLng> ADAPTER = new ProtoAdapter_LatLng();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double latitude;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double longitude;

  /**
   * Uses no unknown fields, so a message built here encodes only the coordinates that are set.
   */
  public LatLng(Double latitude, Double longitude) {
    this(latitude, longitude, ByteString.EMPTY);
  }

  public LatLng(Double latitude, Double longitude, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.latitude = latitude;
    builder.longitude = longitude;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LatLng)) return false;
    LatLng o = (LatLng) other;
    // Unknown fields take part, so two pairs with equal coordinates but different unknown tags are
    // not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(latitude, o.latitude)
        && Internal.equals(longitude, o.longitude);
  }

  @Override
  public int hashCode() {
    // The cached hash lives in the Message base and 0 means not yet computed, so a pair whose hash
    // really is 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (latitude != null) builder.append(", latitude=").append(latitude);
    if (longitude != null) builder.append(", longitude=").append(longitude);
    // Each present field adds a leading ", " that replace turns into the type name: latitude 1.5
    // alone gives "LatLng{latitude=1.5}", and no fields give "LatLng{}".
    return builder.replace(0, 2, "LatLng{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LatLng, Builder> {
    public Double latitude;

    public Double longitude;

    public Builder() {
    }

    public Builder setLatitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder setLongitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }

    @Override
    public LatLng build() {
      return new LatLng(latitude, longitude, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_LatLng extends ProtoAdapter<LatLng> {
    ProtoAdapter_LatLng() {
      super(FieldEncoding.LENGTH_DELIMITED, LatLng.class);
    }

    @Override
    public int encodedSize(LatLng value) {
      // A present double costs one tag byte plus eight value bytes, so both coordinates set and no
      // unknown fields give 18.
      return (value.latitude != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.latitude) : 0)
          + (value.longitude != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.longitude) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LatLng value) throws IOException {
      if (value.latitude != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.latitude);
      if (value.longitude != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.longitude);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LatLng decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a tag seen twice keeps its last value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setLatitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 2: builder.setLongitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          default: {
            // An unrecognised tag is read by its own wire encoding and stored, so it survives a
            // re-encode.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public LatLng redact(LatLng value) {
      // Only the unknown fields are dropped; neither coordinate is marked for redaction, so both
      // stay.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
