/*
 * Asks to mark a conversation read up to read_message_index, naming the conversation by string id,
 * type and short id. The Builder gathers the four boxed fields, and build() freezes them together
 * with the builder's unknown fields. The reflective ADAPTER encodes each non-null field under tags
 * 1 to 4. newBuilder() reverses build(), so a request can be copied with one field changed.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Mark a conversation read up to an index. Its ADAPTER reads the field tags below by reflection.
 */
public final class MarkConversationReadRequestBody extends Message<MarkConversationReadRequestBody, MarkConversationReadRequestBody.Builder> {
  public static final ProtoAdapter<MarkConversationReadRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkConversationReadRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Key byte 0x0A, that is (1 << 3) | 2, followed by the UTF-8 length and bytes.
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
  /**
   * Key 0x20, that is (4 << 3) | 0. As a Long, an index above Integer.MAX_VALUE, such as
   * 3000000000, still fits. A null value leaves the index out of the request.
   */
  @SerializedName("read_message_index")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long read_message_index;

  public MarkConversationReadRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long read_message_index) {
    this(conversation_id, conversation_type, conversation_short_id, read_message_index, ByteString.EMPTY);
  }

  /**
   * Stores the values as given. No range or null check is made, so a negative or missing index
   * reaches the encoder unchanged.
   */
  public MarkConversationReadRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long read_message_index, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.read_message_index = read_message_index;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.read_message_index = this.read_message_index;
    // Carries the unknown fields into the builder, so a rebuilt request still writes tags this
    // class does not declare.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<MarkConversationReadRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Long read_message_index;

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
    public Builder read_message_index(Long read_message_index) {
      this.read_message_index = read_message_index;
      return this;
    }

    @Override
    public MarkConversationReadRequestBody build() {
      // This never fails for missing fields, since none is required.
      return new MarkConversationReadRequestBody(conversation_id, conversation_type, conversation_short_id, read_message_index, buildUnknownFields());
    }
  }
}
