/*
 * Wraps a single boxed INT32 count in a Wire message, built through the Builder and decoded by the
 * reflective ADAPTER. When tag 1 is absent from the input, the count stays null rather than zero.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Messages marked. Its ADAPTER reads the field tags below by reflection.
 */
public final class MarkMessageResponseBody extends Message<MarkMessageResponseBody, MarkMessageResponseBody.Builder> {
  public static final ProtoAdapter<MarkMessageResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkMessageResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Uses key byte 0x08 on the wire. A count of 3 encodes as 0x08 0x03.
   */
  @SerializedName("count")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer count;

  public MarkMessageResponseBody(Integer count) {
    this(count, ByteString.EMPTY);
  }

  public MarkMessageResponseBody(Integer count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.count = count;
  }

  /**
   * Copies the count and the unknown fields, so a rebuilt response still writes tags this class
   * does not read.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.count = this.count;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<MarkMessageResponseBody, Builder> {
    public Integer count;

    public Builder count(Integer count) {
      this.count = count;
      return this;
    }

    @Override
    public MarkMessageResponseBody build() {
      return new MarkMessageResponseBody(count, buildUnknownFields());
    }
  }
}
