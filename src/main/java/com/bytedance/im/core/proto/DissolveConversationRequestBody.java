/*
 * Describes a dissolve request for one conversation as an immutable Wire message that Gson can
 * also read from JSON. The conversation is named by id, type and short id. Builder setters only
 * assign, build() freezes the three values with the unknown tags, and ADAPTER writes the result as
 * protobuf. newBuilder() copies an instance back so one field can change without retyping the
 * rest. Every field may be null and is then left out of the encoding.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Dissolve a group. Its ADAPTER reads the field tags below by reflection.
 */
public final class DissolveConversationRequestBody extends Message<DissolveConversationRequestBody, DissolveConversationRequestBody.Builder> {
  public static final ProtoAdapter<DissolveConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DissolveConversationRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Tag 1 is a string with key 0x0A, then its UTF-8 length as a varint. A 20-character ASCII id
   * therefore takes 1 + 1 + 20 = 22 bytes.
   */
  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  /**
   * Tag 2 is INT32 with key (2 << 3) | 0 = 0x10.
   */
  @SerializedName("conversation_type")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  /**
   * Tag 3 is INT64 with key (3 << 3) | 0 = 0x18.
   */
  @SerializedName("conversation_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;

  public DissolveConversationRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id) {
    // A request made by hand starts with no unknown tags.
    this(conversation_id, conversation_type, conversation_short_id, ByteString.EMPTY);
  }

  public DissolveConversationRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    // Carries the unknown tags over, so a rebuilt request still includes fields this class does
    // not declare.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<DissolveConversationRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;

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

    @Override
    public DissolveConversationRequestBody build() {
      // Unknown tags collected on the builder are joined to the new message here.
      return new DissolveConversationRequestBody(conversation_id, conversation_type, conversation_short_id, buildUnknownFields());
    }
  }
}
