/*
 * Immutable protobuf message holding an int64 status (tag 1), a string message (tag 2) and a
 * nested Settings (tag 3), with a Wire builder and a static adapter that sizes, writes, reads and
 * redacts it. Instances come from the constructors, from SettingsRspBuilder.build, or from
 * ADAPTER.decode, which fills a builder tag by tag and then builds it. newBuilder copies an
 * instance back into a builder so it can be changed. Unknown tags met while decoding are kept as
 * raw bytes and written back out after the known fields, so they survive a decode-then-encode
 * round trip.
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

public final class SettingsRsp extends Message<SettingsRsp, SettingsRsp.SettingsRspBuilder> {
  public static final ProtoAdapter<SettingsRsp> ADAPTER = new SettingsRspAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * Neither build nor decode applies these defaults: a field absent from the input stays null, and
   * callers wanting 0 or an empty string must substitute it themselves.
   */
  public static final Long DEFAULT_STATUS = 0L;

  public static final String DEFAULT_MESSAGE = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long status;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String message;

  @WireField(
      tag = 3,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.Settings#ADAPTER"
  )
  public final Settings data;

  public SettingsRsp(Long status, String message, Settings data) {
    this(status, message, data, ByteString.EMPTY);
  }

  /**
   * Both build and decode go through this constructor; the three-argument one passes
   * ByteString.EMPTY, so a response built by hand carries no unknown fields.
   */
  public SettingsRsp(Long status, String message, Settings data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.message = message;
    this.data = data;
  }

  @Override
  public SettingsRspBuilder newBuilder() {
    SettingsRspBuilder builder = new SettingsRspBuilder();
    builder.status = status;
    builder.message = message;
    builder.data = data;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SettingsRsp)) return false;
    SettingsRsp o = (SettingsRsp) other;
    // Unknown fields take part in equality, so two responses with equal status, message and data
    // but different unrecognized bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(status, o.status)
        && Internal.equals(message, o.message)
        && Internal.equals(data, o.data);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the base-class field, with 0 meaning not yet computed. A message whose
    // hash really is 0 is recomputed on every call, which gives the same result each time because
    // the fields are final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (message != null ? message.hashCode() : 0);
      result = result * 37 + (data != null ? data.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (status != null) builder.append(", status=").append(status);
    if (message != null) builder.append(", message=").append(message);
    if (data != null) builder.append(", data=").append(data);
    // Each present field is appended with a leading ", ", and replacing the first two characters
    // turns it into the prefix. For status 5 alone, ", status=5" becomes "SettingsRsp{status=5}";
    // with no fields set, the empty buffer becomes "SettingsRsp{}".
    return builder.replace(0, 2, "SettingsRsp{").append('}').toString();
  }

  public static final class SettingsRspBuilder extends Message.Builder<SettingsRsp, SettingsRspBuilder> {
    public Long status;

    public String message;

    public Settings data;

    public SettingsRspBuilder() {
    }

    public SettingsRspBuilder setStatus(Long status) {
      this.status = status;
      return this;
    }

    public SettingsRspBuilder setMessage(String message) {
      this.message = message;
      return this;
    }

    public SettingsRspBuilder setData(Settings data) {
      this.data = data;
      return this;
    }

    @Override
    public SettingsRsp build() {
      return new SettingsRsp(status, message, data, super.buildUnknownFields());
    }
  }

  private static final class SettingsRspAdapter extends ProtoAdapter<SettingsRsp> {
    SettingsRspAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, SettingsRsp.class);
    }

    @Override
    public int encodedSize(SettingsRsp value) {
      // A null field adds nothing; a present field costs its tag key plus its payload. For
      // example, status 5 takes one key byte and one varint byte, 2 in all, while a negative
      // status takes 11 because negative int64 values are 10-byte varints.
      return (value.status != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.status) : 0)
          + (value.message != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.message) : 0)
          + (value.data != null ? Settings.ADAPTER.encodedSizeWithTag(3, value.data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SettingsRsp value) throws IOException {
      if (value.status != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.status);
      if (value.message != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message);
      if (value.data != null) Settings.ADAPTER.encodeWithTag(writer, 3, value.data);
      // Unknown bytes go last, after the known fields, matching the total that encodedSize counts.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SettingsRsp decode(ProtoReader reader) throws IOException {
      SettingsRspBuilder builder = new SettingsRspBuilder();
      // The token from beginMessage bounds reading to this message's length-delimited span and
      // must be handed back to endMessage once nextTag returns -1.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setStatus(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.setMessage(ProtoAdapter.STRING.decode(reader)); break;
          // If a tag appears twice, the setter simply overwrites the earlier value with the later
          // one.
          case 3: builder.setData(Settings.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unrecognized tags are read with the raw adapter for their peeked wire type and
            // stored, so encode re-emits them.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public SettingsRsp redact(SettingsRsp value) {
      SettingsRspBuilder builder = value.newBuilder();
      // Redaction recurses into the nested Settings and drops unknown fields; status and message
      // are kept unchanged, since neither is marked redacted.
      if (builder.data != null) builder.data = Settings.ADAPTER.redact(builder.data);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
