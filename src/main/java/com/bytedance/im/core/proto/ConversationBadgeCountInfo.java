/*
 * Pairs a conversation's string id with its badge count as a small protobuf message. It is built
 * through its Builder and turned back into one with newBuilder(), which keeps unknown fields.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Unread badge of a conversation. Its ADAPTER reads the field tags below by reflection.
 */
public final class ConversationBadgeCountInfo extends Message<ConversationBadgeCountInfo, ConversationBadgeCountInfo.Builder> {
  public static final ProtoAdapter<ConversationBadgeCountInfo> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationBadgeCountInfo.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  /**
   * The count is sent as a 32-bit protobuf int and boxed, so a missing count reads as null, not 0.
   */
  @SerializedName("badge_count")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer badge_count;

  public ConversationBadgeCountInfo(String conversation_id, Integer badge_count) {
    this(conversation_id, badge_count, ByteString.EMPTY);
  }

  /**
   * Both fields are immutable values, so they are stored directly with no copy.
   */
  public ConversationBadgeCountInfo(String conversation_id, Integer badge_count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.badge_count = badge_count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.badge_count = this.badge_count;
    // Passing unknown fields on means a message re-encoded after edits still holds tags this build
    // could not read.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ConversationBadgeCountInfo, Builder> {
    public String conversation_id;
    public Integer badge_count;

    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }
    public Builder badge_count(Integer badge_count) {
      this.badge_count = badge_count;
      return this;
    }

    @Override
    public ConversationBadgeCountInfo build() {
      // Fields left unset on the Builder stay null in the built message, because build() fills in
      // no defaults.
      return new ConversationBadgeCountInfo(conversation_id, badge_count, buildUnknownFields());
    }
  }
}
