/*
 * Request carrying two int64 values, a conversation short id under tag 1 and a min_index under tag
 * 2, both nullable and unchecked. The constructors and the Builder produce the same immutable
 * message. newBuilder copies both values and the unknown fields, so a rebuild re-encodes the same
 * bytes.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Ask for a conversation's ticket. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetConversationTicketRequestBody extends Message<GetConversationTicketRequestBody, GetConversationTicketRequestBody.Builder> {
  public static final ProtoAdapter<GetConversationTicketRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationTicketRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Varint under key 0x08: a short id of 5 encodes as 08 05.
   */
  @SerializedName("conversation_short_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  /**
   * Varint under key 0x10. A negative value takes the full 10 bytes, since INT64 is not
   * zigzag-encoded.
   */
  @SerializedName("min_index")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long min_index;

  public GetConversationTicketRequestBody(Long conversation_short_id, Long min_index) {
    // The short form attaches no unknown fields.
    this(conversation_short_id, min_index, ByteString.EMPTY);
  }

  public GetConversationTicketRequestBody(Long conversation_short_id, Long min_index, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_short_id = conversation_short_id;
    this.min_index = min_index;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_short_id = this.conversation_short_id;
    builder.min_index = this.min_index;
    // Keeps undeclared tags, so a decode, edit and encode loses nothing.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetConversationTicketRequestBody, Builder> {
    public Long conversation_short_id;
    public Long min_index;

    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }
    public Builder min_index(Long min_index) {
      this.min_index = min_index;
      return this;
    }

    @Override
    public GetConversationTicketRequestBody build() {
      return new GetConversationTicketRequestBody(conversation_short_id, min_index, buildUnknownFields());
    }
  }
}
