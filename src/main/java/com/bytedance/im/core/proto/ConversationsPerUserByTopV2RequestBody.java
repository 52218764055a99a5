/*
 * Asks for one page of conversations with just two optional scalars, an int64 cursor under tag 1
 * and an int32 limit under tag 2, and no field names a user or a conversation.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * List the user's pinned conversations from a cursor. Its ADAPTER reads the field tags below by reflection.
 */
public final class ConversationsPerUserByTopV2RequestBody extends Message<ConversationsPerUserByTopV2RequestBody, ConversationsPerUserByTopV2RequestBody.Builder> {
  public static final ProtoAdapter<ConversationsPerUserByTopV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationsPerUserByTopV2RequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Both fields may be null. Wire leaves a null field out of the encoding, so an unset cursor and
   * a cursor of 0 are different on the wire.
   */
  @SerializedName("cursor")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;
  @SerializedName("limit")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer limit;

  public ConversationsPerUserByTopV2RequestBody(Long cursor, Integer limit) {
    // A body built locally has no unknown fields, and only decoding fills them.
    this(cursor, limit, ByteString.EMPTY);
  }

  public ConversationsPerUserByTopV2RequestBody(Long cursor, Integer limit, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cursor = cursor;
    this.limit = limit;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cursor = this.cursor;
    builder.limit = this.limit;
    // Copying the unknown tags keeps a decoded request intact when it is rebuilt and encoded
    // again.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ConversationsPerUserByTopV2RequestBody, Builder> {
    public Long cursor;
    public Integer limit;

    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }
    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    @Override
    public ConversationsPerUserByTopV2RequestBody build() {
      return new ConversationsPerUserByTopV2RequestBody(cursor, limit, buildUnknownFields());
    }
  }
}
