/*
 * Immutable protobuf message carrying two optional int64 values, start (tag 1) and end (tag 2),
 * with a Wire builder and the adapter that sizes, encodes, decodes and redacts it. Decoding goes
 * through TimeIntervalBuilder and build. Encoding writes start, then end, then any unknown bytes
 * kept from an earlier decode. Nothing in the class relates start to end: there is no ordering or
 * range check, and either value may be null.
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

public final class TimeInterval extends Message<TimeInterval, TimeInterval.TimeIntervalBuilder> {
  public static final ProtoAdapter<TimeInterval> ADAPTER = new TimeIntervalAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are never applied: an interval decoded without a start keeps start as null, not
   * 0.
   */
  public static final Long DEFAULT_START = 0L;

  public static final Long DEFAULT_END = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long start;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long end;

  public TimeInterval(Long start, Long end) {
    this(start, end, ByteString.EMPTY);
  }

  /**
   * Both build and decode pass their gathered unknown fields through this constructor; the
   * two-argument form uses ByteString.EMPTY.
   */
  public TimeInterval(Long start, Long end, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.start = start;
    this.end = end;
  }

  @Override
  public TimeIntervalBuilder newBuilder() {
    TimeIntervalBuilder builder = new TimeIntervalBuilder();
    builder.start = start;
    builder.end = end;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TimeInterval)) return false;
    TimeInterval o = (TimeInterval) other;
    // Unknown fields are compared first, so intervals with equal start and end but different
    // unrecognized bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(start, o.start)
        && Internal.equals(end, o.end);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the base class, with 0 meaning not yet computed; the fold multiplies
    // by 37 before adding each field's hash, or 0 when the field is null.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (start != null ? start.hashCode() : 0);
      result = result * 37 + (end != null ? end.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (start != null) builder.append(", start=").append(start);
    if (end != null) builder.append(", end=").append(end);
    // With start 1 and end 2 the buffer holds ", start=1, end=2", which becomes
    // "TimeInterval{start=1, end=2}"; with only end set, it is the ", " before end that gets
    // replaced.
    return builder.replace(0, 2, "TimeInterval{").append('}').toString();
  }

  public static final class TimeIntervalBuilder extends Message.Builder<TimeInterval, TimeIntervalBuilder> {
    public Long start;

    public Long end;

    public TimeIntervalBuilder() {
    }

    public TimeIntervalBuilder setStart(Long start) {
      this.start = start;
      return this;
    }

    public TimeIntervalBuilder setEnd(Long end) {
      this.end = end;
      return this;
    }

    @Override
    public TimeInterval build() {
      return new TimeInterval(start, end, super.buildUnknownFields());
    }
  }

  private static final class TimeIntervalAdapter extends ProtoAdapter<TimeInterval> {
    TimeIntervalAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, TimeInterval.class);
    }

    @Override
    public int encodedSize(TimeInterval value) {
      // As a worked size, start 1 takes a key byte and a one-byte varint, 2 in all, and end 300
      // takes a key byte and a two-byte varint, 3 in all, so 5 bytes before any unknown fields.
      return (value.start != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.start) : 0)
          + (value.end != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.end) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, TimeInterval value) throws IOException {
      if (value.start != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.start);
      if (value.end != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.end);
      // Unknown bytes follow the known fields, so a decoded interval re-encodes with its extra
      // data intact.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public TimeInterval decode(ProtoReader reader) throws IOException {
      TimeIntervalBuilder builder = new TimeIntervalBuilder();
      long token = reader.beginMessage();
      // Reading stops when nextTag returns -1 at the end of the span opened by beginMessage; a tag
      // that appears twice overwrites the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setStart(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.setEnd(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // Unrecognized tags are decoded by their peeked wire type and kept in the builder, so
            // encode writes them back out.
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
    public TimeInterval redact(TimeInterval value) {
      TimeIntervalBuilder builder = value.newBuilder();
      // Since neither field is marked redacted, redaction only clears unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
