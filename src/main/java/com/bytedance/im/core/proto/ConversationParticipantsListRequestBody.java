/*
 * Carries the request for one page of a conversation's members: the conversation as a string id, a
 * type and a short id, plus a cursor and a page size. Callers either fill a Builder and call
 * build() or call a constructor directly, and ADAPTER encodes the result and decodes bytes back
 * through the Builder. Every field is a nullable boxed value, and Wire leaves a null field out of
 * the encoding.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * List a conversation's members from a cursor. Its ADAPTER reads the field tags below by reflection.
 */
public final class ConversationParticipantsListRequestBody extends Message<ConversationParticipantsListRequestBody, ConversationParticipantsListRequestBody.Builder> {
  public static final ProtoAdapter<ConversationParticipantsListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationParticipantsListRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Each field's Gson name equals its proto name, so the JSON and binary forms share field names,
   * but the binary encoding keeps only the tag number.
   */
  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @SerializedName("conversation_type")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @SerializedName("conversation_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @SerializedName("cursor")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;
  @SerializedName("limit")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer limit;

  public ConversationParticipantsListRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long cursor, Integer limit) {
    // A body built here starts with no unknown fields, and only decoding fills them with bytes of
    // tags this class does not declare.
    this(conversation_id, conversation_type, conversation_short_id, cursor, limit, ByteString.EMPTY);
  }

  public ConversationParticipantsListRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long cursor, Integer limit, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.cursor = cursor;
    this.limit = limit;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.cursor = this.cursor;
    builder.limit = this.limit;
    // Copies over tags this class does not know, so a message that is decoded, rebuilt and encoded
    // again keeps them instead of dropping them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Wire's reflective adapter finds each Builder field and setter by the same name as the message
   * field, so renaming only one side breaks decoding.
   */
  public static final class Builder extends Message.Builder<ConversationParticipantsListRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Long cursor;
    public Integer limit;

    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }
    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }
    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }
    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }
    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    @Override
    public ConversationParticipantsListRequestBody build() {
      // build() runs no checks, so any field left unset is null in the resulting message.
      return new ConversationParticipantsListRequestBody(conversation_id, conversation_type, conversation_short_id, cursor, limit, buildUnknownFields());
    }
  }
}
