/*
 * Describes a request to delete a stranger conversation, identified only by its short id, as an
 * immutable single-field Wire message that Gson can also map from JSON. Builder, build(),
 * newBuilder() and ADAPTER move that one value between mutable, immutable and encoded forms.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Delete a stranger conversation. Its ADAPTER reads the field tags below by reflection.
 */
public final class DeleteStrangerConversationRequestBody extends Message<DeleteStrangerConversationRequestBody, DeleteStrangerConversationRequestBody.Builder> {
  public static final ProtoAdapter<DeleteStrangerConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DeleteStrangerConversationRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * This is the only field: tag 1, INT64, key byte 0x08. If it is left null, the encoded message
   * holds nothing but unknown tags, which may be zero bytes.
   */
  @SerializedName("conversation_short_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;

  public DeleteStrangerConversationRequestBody(Long conversation_short_id) {
    // A request made this way starts with no unknown tags.
    this(conversation_short_id, ByteString.EMPTY);
  }

  public DeleteStrangerConversationRequestBody(Long conversation_short_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_short_id = conversation_short_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_short_id = this.conversation_short_id;
    // Keeps the unknown tags, so a rebuilt copy still carries them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<DeleteStrangerConversationRequestBody, Builder> {
    public Long conversation_short_id;

    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }

    @Override
    public DeleteStrangerConversationRequestBody build() {
      // Merges any unknown tags added to the builder into the new message.
      return new DeleteStrangerConversationRequestBody(conversation_short_id, buildUnknownFields());
    }
  }
}
