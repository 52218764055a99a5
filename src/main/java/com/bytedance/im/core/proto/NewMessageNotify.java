/*
 * Holds one pushed notice as six optional fields, each bound to a protobuf tag for Wire and a JSON
 * key for Gson, so the same object can be read from either form. Instances are immutable: a change
 * goes through newBuilder(), then setting fields on the Builder, then build(), which makes a new
 * instance and carries over any bytes read for tags this class does not declare.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Pushed when a conversation gets a new message. Its ADAPTER reads the field tags below by reflection.
 */
public final class NewMessageNotify extends Message<NewMessageNotify, NewMessageNotify.Builder> {
  /**
   * Built from the WireField annotations, so changing a field's tag or adapter string changes
   * which bytes are read and written. The class named before #ADAPTER must expose a public static
   * ADAPTER.
   */
  public static final ProtoAdapter<NewMessageNotify> ADAPTER = ProtoAdapter.newMessageAdapter(NewMessageNotify.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @SerializedName("conversation_type")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @SerializedName("notify_type")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer notify_type;
  /**
   * A nested message whose encoding is handed to MessageBody's own ADAPTER, which is found from
   * the string on the annotation.
   */
  @SerializedName("message")
  @WireField(tag = 4, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER")
  public final MessageBody message;
  /**
   * Both indexes are boxed Longs, so null means the tag was absent, and a reader must tell that
   * apart from 0.
   */
  @SerializedName("previous_msg_index_in_conv")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long previous_msg_index_in_conv;
  @SerializedName("index_in_conversation")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long index_in_conversation;

  public NewMessageNotify(String conversation_id, Integer conversation_type, Integer notify_type, MessageBody message, Long previous_msg_index_in_conv, Long index_in_conversation) {
    // Starts with no unknown fields; use the seven-argument form to keep bytes decoded from a
    // sender that declares more tags.
    this(conversation_id, conversation_type, notify_type, message, previous_msg_index_in_conv, index_in_conversation, ByteString.EMPTY);
  }

  public NewMessageNotify(String conversation_id, Integer conversation_type, Integer notify_type, MessageBody message, Long previous_msg_index_in_conv, Long index_in_conversation, ByteString unknownFields) {
    // ADAPTER is passed up so the base Message can encode itself; it is a static field, set before
    // any instance exists.
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.notify_type = notify_type;
    this.message = message;
    this.previous_msg_index_in_conv = previous_msg_index_in_conv;
    this.index_in_conversation = index_in_conversation;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.notify_type = this.notify_type;
    builder.message = this.message;
    builder.previous_msg_index_in_conv = this.previous_msg_index_in_conv;
    builder.index_in_conversation = this.index_in_conversation;
    // Without this, build() on the copy would drop tags this class does not know.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<NewMessageNotify, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Integer notify_type;
    public MessageBody message;
    public Long previous_msg_index_in_conv;
    public Long index_in_conversation;

    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }
    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }
    public Builder notify_type(Integer notify_type) {
      this.notify_type = notify_type;
      return this;
    }
    public Builder message(MessageBody message) {
      this.message = message;
      return this;
    }
    public Builder previous_msg_index_in_conv(Long previous_msg_index_in_conv) {
      this.previous_msg_index_in_conv = previous_msg_index_in_conv;
      return this;
    }
    public Builder index_in_conversation(Long index_in_conversation) {
      this.index_in_conversation = index_in_conversation;
      return this;
    }

    @Override
    public NewMessageNotify build() {
      // Each call makes a new immutable message from the builder's current values, and the builder
      // can still be used afterwards.
      return new NewMessageNotify(conversation_id, conversation_type, notify_type, message, previous_msg_index_in_conv, index_in_conversation, buildUnknownFields());
    }
  }
}
