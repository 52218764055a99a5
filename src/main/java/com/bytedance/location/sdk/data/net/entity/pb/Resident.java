/*
 * Carries a nested TimeInterval, three 64-bit integers and one string, all optional, as a Wire
 * protobuf message, and converts it to and from protobuf bytes. ResidentAdapter, exposed as
 * ADAPTER, sizes and writes each non-null field under tags 1 to 5, then the preserved unknown
 * bytes. It hands the nested field to TimeInterval.ADAPTER. decode fills a Builder tag by tag and
 * calls build(), which passes everything to the full constructor; newBuilder goes the other way
 * for making modified copies.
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

public final class Resident extends Message<Resident, Resident.Builder> {
  public static final ProtoAdapter<Resident> ADAPTER = new ResidentAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * The three Long defaults are the same 0L value chained through each other, and the string
   * default is empty. The shown code never applies them, so an absent field decodes to null.
   */
  public static final Long DEFAULT_COUNT = 0L;

  public static final String DEFAULT_GEOHASH = "";

  public static final Long DEFAULT_GEOHASHBIT = DEFAULT_COUNT;

  public static final Long DEFAULT_TIMESTAMP = DEFAULT_GEOHASHBIT;

  /**
   * Nested message under tag 1, sized, written, read and redacted through TimeInterval.ADAPTER;
   * null when the tag is absent.
   */
  @WireField(
      tag = 1,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.TimeInterval#ADAPTER"
  )
  public final TimeInterval timeInterval;

  /**
   * INT64 values are varint encoded, so a negative value costs ten bytes on the wire while small
   * positive ones cost one or two.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long count;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String geohash;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long geohashBit;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long timestamp;

  /**
   * Builds a message with no unknown fields, for values created in code.
   */
  public Resident(TimeInterval timeInterval, Long count, String geohash, Long geohashBit,
      Long timestamp) {
    this(timeInterval, count, geohash, geohashBit, timestamp, ByteString.EMPTY);
  }

  public Resident(TimeInterval timeInterval, Long count, String geohash, Long geohashBit,
      Long timestamp, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.timeInterval = timeInterval;
    this.count = count;
    this.geohash = geohash;
    this.geohashBit = geohashBit;
    this.timestamp = timestamp;
  }

  /**
   * Needs no constructor, unlike RawAddress's builder, since every field is singular and starts
   * null.
   */
  public static final class Builder extends Message.Builder<Resident, Builder> {
    public TimeInterval timeInterval;

    public Long count;

    public String geohash;

    public Long geohashBit;

    public Long timestamp;


    public Builder setTimeInterval(TimeInterval timeInterval) {
      this.timeInterval = timeInterval;
      return this;
    }

    public Builder setCount(Long count) {
      this.count = count;
      return this;
    }

    public Builder setGeohash(String geohash) {
      this.geohash = geohash;
      return this;
    }

    public Builder setGeohashBit(Long geohashBit) {
      this.geohashBit = geohashBit;
      return this;
    }

    public Builder setTimestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public Resident build() {
      return new Resident(timeInterval, count, geohash, geohashBit, timestamp, super.buildUnknownFields());
    }
  }

  private static final class ResidentAdapter extends ProtoAdapter<Resident> {
    ResidentAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, Resident.class);
    }

    @Override
    public int encodedSize(Resident value) {
      // Must match encode byte for byte, since it becomes the length prefix when this message is
      // written inside another. For example, count 5 costs 1 key byte + 1 varint byte = 2. A
      // TimeInterval adds its own size plus a key byte and a length prefix.
      return (value.timeInterval != null ? TimeInterval.ADAPTER.encodedSizeWithTag(1, value.timeInterval) : 0)
          + (value.count != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.count) : 0)
          + (value.geohash != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.geohash) : 0)
          + (value.geohashBit != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.geohashBit) : 0)
          + (value.timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.timestamp) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Resident value) throws IOException {
      if (value.timeInterval != null) TimeInterval.ADAPTER.encodeWithTag(writer, 1, value.timeInterval);
      if (value.count != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.count);
      if (value.geohash != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.geohash);
      if (value.geohashBit != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.geohashBit);
      if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.timestamp);
      // Unknown bytes go last, so re-encoding a decoded message keeps tags this class cannot read.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Resident decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag goes through its setter, so a repeated singular tag leaves only the last
          // value. An unlisted tag is read raw and kept as an unknown field.
          case 1: builder.setTimeInterval(TimeInterval.ADAPTER.decode(reader)); break;
          case 2: builder.setCount(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.setGeohash(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.setGeohashBit(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.setTimestamp(ProtoAdapter.INT64.decode(reader)); break;
          default: {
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
    public Resident redact(Resident value) {
      Builder builder = value.newBuilder();
      // The nested TimeInterval is redacted by its own adapter before unknown fields are dropped;
      // the scalar fields are kept as they are.
      if (builder.timeInterval != null) builder.timeInterval = TimeInterval.ADAPTER.redact(builder.timeInterval);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  @Override
  public Builder newBuilder() {
    // The nested TimeInterval is shared by reference with the new builder rather than rebuilt.
    Builder builder = new Builder();
    builder.timeInterval = timeInterval;
    builder.count = count;
    builder.geohash = geohash;
    builder.geohashBit = geohashBit;
    builder.timestamp = timestamp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Resident)) return false;
    Resident o = (Resident) other;
    // Unknown fields take part in equality, and Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(timeInterval, o.timeInterval)
        && Internal.equals(count, o.count)
        && Internal.equals(geohash, o.geohash)
        && Internal.equals(geohashBit, o.geohashBit)
        && Internal.equals(timestamp, o.timestamp);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, with 0 meaning not computed. The nested message
    // contributes its own hashCode, and a result of 0 is simply recomputed on the next call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (timeInterval != null ? timeInterval.hashCode() : 0);
      result = result * 37 + (count != null ? count.hashCode() : 0);
      result = result * 37 + (geohash != null ? geohash.hashCode() : 0);
      result = result * 37 + (geohashBit != null ? geohashBit.hashCode() : 0);
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (timeInterval != null) builder.append(", timeInterval=").append(timeInterval);
    if (count != null) builder.append(", count=").append(count);
    if (geohash != null) builder.append(", geohash=").append(geohash);
    if (geohashBit != null) builder.append(", geohashBit=").append(geohashBit);
    if (timestamp != null) builder.append(", timestamp=").append(timestamp);
    // Drops the leading ", ": a message with only count 3 prints "Resident{count=3}", and an empty
    // message prints "Resident{}".
    return builder.replace(0, 2, "Resident{").append('}').toString();
  }
}
