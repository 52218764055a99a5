/*
 * Describes a span of message indexes by a start value and an end value, both 64-bit and boxed. It
 * is a Wire message with a Builder and a reflective ADAPTER.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * A range of message indexes that holds no messages. Its ADAPTER reads the field tags below by reflection.
 */
public final class IndexSkipRange extends Message<IndexSkipRange, IndexSkipRange.Builder> {
  public static final ProtoAdapter<IndexSkipRange> ADAPTER = ProtoAdapter.newMessageAdapter(IndexSkipRange.class);

  private static final long serialVersionUID = 0L;

  /**
   * A null value leaves tag 1 out of the encoding, which keeps an absent bound distinct from zero.
   */
  @SerializedName("start")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long start;
  @SerializedName("end")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long end;

  public IndexSkipRange(Long start, Long end) {
    this(start, end, ByteString.EMPTY);
  }

  /**
   * Nothing checks that start is at most end. Any pair is accepted, including nulls.
   */
  public IndexSkipRange(Long start, Long end, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.start = start;
    this.end = end;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.start = this.start;
    builder.end = this.end;
    // Keeps the unknown fields, so a copy built from this one still writes tags this class does
    // not declare.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<IndexSkipRange, Builder> {
    public Long start;
    public Long end;

    public Builder start(Long start) {
      this.start = start;
      return this;
    }
    public Builder end(Long end) {
      this.end = end;
      return this;
    }

    @Override
    public IndexSkipRange build() {
      return new IndexSkipRange(start, end, buildUnknownFields());
    }
  }
}
