/*
 * Carries an inbox type and a cursor as a Wire message, built through its Builder and encoded by
 * the reflective ADAPTER. Both fields are boxed and may be null, and a null field is left out of
 * the encoding.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Tells the client to pull. Its ADAPTER reads the field tags below by reflection.
 */
public final class HasNewMessageNotify extends Message<HasNewMessageNotify, HasNewMessageNotify.Builder> {
  public static final ProtoAdapter<HasNewMessageNotify> ADAPTER = ProtoAdapter.newMessageAdapter(HasNewMessageNotify.class);

  private static final long serialVersionUID = 0L;

  /**
   * The key byte on the wire is 0x08, that is (1 << 3) | 0 for a varint. A negative INT32 value is
   * sign-extended and takes ten bytes.
   */
  @SerializedName("inbox_type")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  @SerializedName("cursor")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;

  public HasNewMessageNotify(Integer inbox_type, Long cursor) {
    this(inbox_type, cursor, ByteString.EMPTY);
  }

  public HasNewMessageNotify(Integer inbox_type, Long cursor, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.inbox_type = inbox_type;
    this.cursor = cursor;
  }

  /**
   * Starts a builder that holds the same values and unknown fields, so a changed copy still keeps
   * tags this class does not declare.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.inbox_type = this.inbox_type;
    builder.cursor = this.cursor;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<HasNewMessageNotify, Builder> {
    public Integer inbox_type;
    public Long cursor;

    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }
    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }

    @Override
    public HasNewMessageNotify build() {
      // No field is required, so build() succeeds even while both fields are still null.
      return new HasNewMessageNotify(inbox_type, cursor, buildUnknownFields());
    }
  }
}
