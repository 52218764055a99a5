/*
 * Describes a mark or unmark action on one message. It names the conversation by string id, type
 * and short id, and the message by its server id, and adds a mark flag, an ActionType and a uid.
 * The Builder collects the seven fields, build() freezes them together with the unknown fields,
 * and the reflective ADAPTER writes each non-null one under tags 1 to 7. The ActionType value goes
 * through that enum's own ADAPTER, while the other fields use Wire's scalar adapters.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Mark or unmark a message. Its ADAPTER reads the field tags below by reflection.
 */
public final class MarkMessageRequestBody extends Message<MarkMessageRequestBody, MarkMessageRequestBody.Builder> {
  public static final ProtoAdapter<MarkMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkMessageRequestBody.class);

  private static final long serialVersionUID = 0L;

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
   * Key 0x20, that is (4 << 3) | 0, followed by the id as an INT64 varint. A null value leaves it
   * out.
   */
  @SerializedName("server_message_id")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;
  /**
   * The flag is boxed, so null, true and false stay three separate states. Only null is left out
   * of the encoding, and true encodes as 0x28 0x01.
   */
  @SerializedName("mark")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean mark;
  /**
   * Key 0x30, that is (6 << 3) | 0. The enum is written as its getValue() number, not its name.
   */
  @SerializedName("action_type")
  @WireField(tag = 6, adapter = "com.bytedance.im.core.proto.ActionType#ADAPTER")
  public final ActionType action_type;
  /**
   * Key 0x38, that is (7 << 3) | 0. As an INT64, the id keeps its full 64 bits.
   */
  @SerializedName("uid")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long uid;

  public MarkMessageRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long server_message_id, Boolean mark, ActionType action_type, Long uid) {
    this(conversation_id, conversation_type, conversation_short_id, server_message_id, mark, action_type, uid, ByteString.EMPTY);
  }

  /**
   * Stores each value as given. No check links mark to action_type, and no field is required.
   */
  public MarkMessageRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long server_message_id, Boolean mark, ActionType action_type, Long uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.server_message_id = server_message_id;
    this.mark = mark;
    this.action_type = action_type;
    this.uid = uid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.server_message_id = this.server_message_id;
    builder.mark = this.mark;
    builder.action_type = this.action_type;
    builder.uid = this.uid;
    // Carries the unknown fields into the builder, so a rebuilt request still writes tags this
    // class does not declare.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<MarkMessageRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Long server_message_id;
    public Boolean mark;
    public ActionType action_type;
    public Long uid;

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
    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }
    public Builder mark(Boolean mark) {
      this.mark = mark;
      return this;
    }
    public Builder action_type(ActionType action_type) {
      this.action_type = action_type;
      return this;
    }
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public MarkMessageRequestBody build() {
      // With nothing set, this builds a request whose encoding is empty apart from any unknown
      // fields.
      return new MarkMessageRequestBody(conversation_id, conversation_type, conversation_short_id, server_message_id, mark, action_type, uid, buildUnknownFields());
    }
  }
}
