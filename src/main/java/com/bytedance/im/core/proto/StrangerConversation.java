package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * A conversation with a stranger and its last message. Its ADAPTER reads the field tags below by reflection.
 */
public final class StrangerConversation extends Message<StrangerConversation, StrangerConversation.Builder> {
  public static final ProtoAdapter<StrangerConversation> ADAPTER = ProtoAdapter.newMessageAdapter(StrangerConversation.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("conversation_short_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @SerializedName("unread")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer unread;
  @SerializedName("last_message")
  @WireField(tag = 3, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER")
  public final MessageBody last_message;
  @SerializedName("conversation_id")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;

  public StrangerConversation(Long conversation_short_id, Integer unread, MessageBody last_message, String conversation_id) {
    this(conversation_short_id, unread, last_message, conversation_id, ByteString.EMPTY);
  }

  public StrangerConversation(Long conversation_short_id, Integer unread, MessageBody last_message, String conversation_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_short_id = conversation_short_id;
    this.unread = unread;
    this.last_message = last_message;
    this.conversation_id = conversation_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_short_id = this.conversation_short_id;
    builder.unread = this.unread;
    builder.last_message = this.last_message;
    builder.conversation_id = this.conversation_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<StrangerConversation, Builder> {
    public Long conversation_short_id;
    public Integer unread;
    public MessageBody last_message;
    public String conversation_id;

    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }
    public Builder unread(Integer unread) {
      this.unread = unread;
      return this;
    }
    public Builder last_message(MessageBody last_message) {
      this.last_message = last_message;
      return this;
    }
    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }

    @Override
    public StrangerConversation build() {
      return new StrangerConversation(conversation_short_id, unread, last_message, conversation_id, buildUnknownFields());
    }
  }
}
