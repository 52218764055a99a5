/*
 * Immutable Wire protobuf message holding a string did (tag 1), a repeated list of Resident
 * messages (tag 2) and a 64-bit timestamp (tag 3). Values are gathered in the nested builder. The
 * private adapter exposed as ADAPTER encodes them, and it decodes by filling a fresh builder tag
 * by tag and then calling build. Fields absent from the input stay null, but the list is empty
 * rather than null. Bytes under unrecognized tags are kept as unknown fields, so they survive a
 * decode and re-encode.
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

public final class ResidentReq extends Message<ResidentReq, ResidentReq.ResidentReqBuilder> {
  public static final ProtoAdapter<ResidentReq> ADAPTER = new ResidentReqAdapter();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_DID = "";

  /**
   * Encode never compares against this constant, so a non-null timestamp of 0 is still written as
   * 2 bytes (a key byte and a one-byte varint). Only a null timestamp is left out.
   */
  public static final Long DEFAULT_TIMESTAMP = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String did;

  @WireField(
      tag = 2,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.Resident#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Resident> residents;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long timestamp;

  public ResidentReq(String did, List<Resident> residents, Long timestamp) {
    this(did, residents, timestamp, ByteString.EMPTY);
  }

  public ResidentReq(String did, List<Resident> residents, Long timestamp, ByteString unknownFields) {
    super(ADAPTER,unknownFields);
    this.did = did;
    // The list is copied into an unmodifiable one, so later changes to the caller's or the
    // builder's list never reach this message. Wire rejects a null list here, which keeps
    // residents non-null.
    this.residents = Internal.immutableCopyOf("residents", residents);
    this.timestamp = timestamp;
  }

  @Override
  public ResidentReqBuilder newBuilder() {
    ResidentReqBuilder builder = new ResidentReqBuilder();
    builder.did = did;
    // A mutable copy, so edits made through the builder leave this message's immutable list
    // untouched.
    builder.residents = Internal.copyOf("residents", residents);
    builder.timestamp = timestamp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof ResidentReq)) {
      return false;
    }
    ResidentReq o = (ResidentReq) other;
    // Unknown bytes take part in equality, so two messages with the same known fields but
    // different leftover bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(did, o.did)
        && residents.equals(o.residents)
        && Internal.equals(timestamp, o.timestamp);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A hash
    // that really is 0 is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (did != null ? did.hashCode() : 0);
      result = result * 37 + residents.hashCode();
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (did != null) builder.append(", did=").append(did);
    if (!residents.isEmpty()) builder.append(", residents=").append(residents);
    if (timestamp != null) builder.append(", timestamp=").append(timestamp);
    // Each present field adds a leading ", ", and the first two characters are then swapped for
    // the class prefix. With only did "x" this gives ResidentReq{did=x}. With nothing set, replace
    // clamps on the empty buffer and yields ResidentReq{}.
    return builder.replace(0, 2, "ResidentReq{").append('}').toString();
  }

  public static final class ResidentReqBuilder extends Message.Builder<ResidentReq, ResidentReqBuilder> {
    public String did;

    public List<Resident> residents;

    public Long timestamp;

    public ResidentReqBuilder() {
      // Starts as a mutable empty list because decode appends residents one at a time, and the
      // builder has no setter for the list.
      residents = Internal.newMutableList();
    }

    public ResidentReqBuilder setDid(String did) {
      this.did = did;
      return this;
    }

    public ResidentReqBuilder setTimestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public ResidentReq build() {
      return new ResidentReq(did, residents, timestamp, super.buildUnknownFields());
    }
  }

  private static final class ResidentReqAdapter extends ProtoAdapter<ResidentReq> {
    ResidentReqAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ResidentReq.class);
    }

    @Override
    public int encodedSize(ResidentReq value) {
      // Must match encode byte for byte. For example, did "ab" costs 1 key byte, 1 length byte and
      // 2 content bytes, 4 in all. The repeated adapter sums one tagged entry per resident and
      // gives 0 for an empty list.
      return (value.did != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.did) : 0)
          + Resident.ADAPTER.asRepeated().encodedSizeWithTag(2, value.residents)
          + (value.timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.timestamp) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ResidentReq value) throws IOException {
      if (value.did != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.did);
      Resident.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.residents);
      if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ResidentReq decode(ProtoReader reader) throws IOException {
      ResidentReqBuilder builder = new ResidentReqBuilder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. A repeated tag 1 or 3 overwrites the
      // earlier value, while each tag 2 appends, keeping wire order.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setDid(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.residents.add(Resident.ADAPTER.decode(reader)); break;
          case 3: builder.setTimestamp(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unknown tags are read raw by their wire encoding and stored, so encode writes them
            // back after the known fields.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ResidentReq redact(ResidentReq value) {
      ResidentReqBuilder builder = value.newBuilder();
      // Each resident is redacted through its own adapter and the unknown bytes are dropped. did
      // and timestamp are kept as they are.
      Internal.redactElements(builder.residents, Resident.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
