/*
 * Request carrying an int64 conversation short id (tag 1) and a bool reset_unread_count (tag 2),
 * both nullable and unchecked. The constructors and Builder produce the same immutable message.
 * newBuilder copies both values plus the unknown fields, so rebuilding keeps undeclared tags.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * List a stranger conversation's messages. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetStrangerMessagesRequestBody extends Message<GetStrangerMessagesRequestBody, GetStrangerMessagesRequestBody.Builder> {
  public static final ProtoAdapter<GetStrangerMessagesRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetStrangerMessagesRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Varint under key 0x08: 300 encodes as 08 AC 02.
   */
  @SerializedName("conversation_short_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  /**
   * Key 0x10 and a one-byte varint: true is 10 01. Null omits the field, which is not the same as
   * sending false.
   */
  @SerializedName("reset_unread_count")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean reset_unread_count;

  public GetStrangerMessagesRequestBody(Long conversation_short_id, Boolean reset_unread_count) {
    // Attaches no unknown fields.
    this(conversation_short_id, reset_unread_count, ByteString.EMPTY);
  }

  public GetStrangerMessagesRequestBody(Long conversation_short_id, Boolean reset_unread_count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_short_id = conversation_short_id;
    this.reset_unread_count = reset_unread_count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_short_id = this.conversation_short_id;
    builder.reset_unread_count = this.reset_unread_count;
    // Carries bytes for tags this class does not declare, so build writes them back unchanged.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetStrangerMessagesRequestBody, Builder> {
    public Long conversation_short_id;
    public Boolean reset_unread_count;

    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }
    public Builder reset_unread_count(Boolean reset_unread_count) {
      this.reset_unread_count = reset_unread_count;
      return this;
    }

    @Override
    public GetStrangerMessagesRequestBody build() {
      return new GetStrangerMessagesRequestBody(conversation_short_id, reset_unread_count, buildUnknownFields());
    }
  }
}
