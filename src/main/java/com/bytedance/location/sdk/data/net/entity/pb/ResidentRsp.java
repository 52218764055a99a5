/*
 * Immutable Wire protobuf message holding a nullable 64-bit status (tag 1) and a nullable string
 * message (tag 2). The nested builder collects values, and the private adapter exposed as ADAPTER
 * encodes them. Decode fills a builder field by field before calling build. Bytes under tags the
 * adapter does not know are kept as unknown fields and written back on encode.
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

public final class ResidentRsp extends Message<ResidentRsp, ResidentRsp.ResidentRspBuilder> {
  public static final ProtoAdapter<ResidentRsp> ADAPTER = new ResidentRspAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * Encode never compares against this default: a non-null status of 0 is still sent, and only
   * null leaves the field out.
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

  public ResidentRsp(Long status, String message) {
    this(status, message, ByteString.EMPTY);
  }

  public ResidentRsp(Long status, String message, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.message = message;
  }

  @Override
  public ResidentRspBuilder newBuilder() {
    ResidentRspBuilder builder = new ResidentRspBuilder();
    builder.status = status;
    builder.message = message;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof ResidentRsp)) {
      return false;
    }
    ResidentRsp o = (ResidentRsp) other;
    // Unknown bytes are part of equality, so leftover bytes alone can make otherwise identical
    // responses unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(status, o.status)
        && Internal.equals(message, o.message);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not computed. A null
    // field adds 0 before the next multiply by 37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (message != null ? message.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (status != null) builder.append(", status=").append(status);
    if (message != null) builder.append(", message=").append(message);
    // Status 0 with no message builds ", status=0", and replacing the first two characters gives
    // ResidentRsp{status=0}. With nothing set the result is ResidentRsp{}.
    return builder.replace(0, 2, "ResidentRsp{").append('}').toString();
  }

  public static final class ResidentRspBuilder extends Message.Builder<ResidentRsp, ResidentRspBuilder> {
    public Long status;

    public String message;

    public ResidentRspBuilder() {
    }

    public ResidentRspBuilder setStatus(Long status) {
      this.status = status;
      return this;
    }

    public ResidentRspBuilder setMessage(String message) {
      this.message = message;
      return this;
    }

    @Override
    public ResidentRsp build() {
      return new ResidentRsp(status, message, super.buildUnknownFields());
    }
  }

  private static final class ResidentRspAdapter extends ProtoAdapter<ResidentRsp> {
    ResidentRspAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ResidentRsp.class);
    }

    @Override
    public int encodedSize(ResidentRsp value) {
      // Must match encode byte for byte. Status 0 costs 2 bytes (one key byte for tag 1 plus a
      // one-byte varint). A negative status costs 11 because int64 varints sign-extend to ten
      // bytes. A null field costs nothing.
      return (value.status != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.status) : 0)
          + (value.message != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.message) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ResidentRsp value) throws IOException {
      if (value.status != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.status);
      if (value.message != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ResidentRsp decode(ProtoReader reader) throws IOException {
      ResidentRspBuilder builder = new ResidentRspBuilder();
      long token = reader.beginMessage();
      // Fields absent from the input stay null, and if a tag repeats, the last value read wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setStatus(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.setMessage(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unrecognized tags are decoded raw by wire type and kept, so a later encode
            // reproduces them.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ResidentRsp redact(ResidentRsp value) {
      ResidentRspBuilder builder = value.newBuilder();
      // Redaction only strips the unknown bytes; status and message are copied unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
