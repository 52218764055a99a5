/*
 * Names a conversation by string id, type and short id, with a need_operator flag, in a Wire
 * request message. Callers fill the Builder and call build(). The reflective ADAPTER then encodes
 * each non-null field under tags 1 to 4, and newBuilder() starts a changed copy that keeps the
 * unknown fields.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Leave a group. Its ADAPTER reads the field tags below by reflection.
 */
public final class LeaveConversationRequestBody extends Message<LeaveConversationRequestBody, LeaveConversationRequestBody.Builder> {
  public static final ProtoAdapter<LeaveConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(LeaveConversationRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Written as key byte 0x0A, that is (1 << 3) | 2, followed by the UTF-8 length and bytes. A null
   * value leaves it out.
   */
  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @SerializedName("conversation_type")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  /**
   * Encoded as an INT64 varint under key 0x18. A negative value takes ten bytes.
   */
  @SerializedName("conversation_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  /**
   * The flag is boxed, so an unset flag (null) is not encoded at all, while false is written as
   * 0x20 0x00.
   */
  @SerializedName("need_operator")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean need_operator;

  public LeaveConversationRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Boolean need_operator) {
    this(conversation_id, conversation_type, conversation_short_id, need_operator, ByteString.EMPTY);
  }

  /**
   * Accepts any mix of nulls. Nothing here checks that the id, type and short id refer to the same
   * conversation.
   */
  public LeaveConversationRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Boolean need_operator, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.need_operator = need_operator;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.need_operator = this.need_operator;
    // Carries the unknown fields into the builder, so a rebuilt request still sends tags this
    // class does not declare.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<LeaveConversationRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Boolean need_operator;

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
    public Builder need_operator(Boolean need_operator) {
      this.need_operator = need_operator;
      return this;
    }

    @Override
    public LeaveConversationRequestBody build() {
      // Builds with whatever values are set, since no field is required.
      return new LeaveConversationRequestBody(conversation_id, conversation_type, conversation_short_id, need_operator, buildUnknownFields());
    }
  }
}
