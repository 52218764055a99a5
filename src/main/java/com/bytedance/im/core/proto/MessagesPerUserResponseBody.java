/*
 * Carries a batch of MessageBody entries for a user along with four 64-bit follow-up numbers
 * (next_cursor, next_interval, next_conversation_version and next_cmd_index), a has_more flag and
 * a repeated ConversationBadgeCountInfo list. The constructor freezes both lists into immutable
 * copies, and newBuilder copies them back into mutable lists, so a built response does not change.
 * Field names double as Gson keys.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * A page of a user's new messages. Its ADAPTER reads the field tags below by reflection.
 */
public final class MessagesPerUserResponseBody extends Message<MessagesPerUserResponseBody, MessagesPerUserResponseBody.Builder> {
  /**
   * Built by reflection from the seven tags below and the Builder's same-named fields.
   */
  public static final ProtoAdapter<MessagesPerUserResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesPerUserResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Repeated nested messages decoded by MessageBody's adapter, kept in wire order.
   */
  @SerializedName("messages")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER", label = WireField.Label.REPEATED)
  public final List<MessageBody> messages;
  /**
   * Here next_cursor is tag 2 and has_more is tag 3, the reverse of
   * MessagesInConversationResponseBody, so the two bodies are not interchangeable on the wire.
   */
  @SerializedName("next_cursor")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long next_cursor;
  /**
   * Boxed, so an absent flag reads as null rather than false.
   */
  @SerializedName("has_more")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;
  @SerializedName("next_interval")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long next_interval;
  @SerializedName("next_conversation_version")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long next_conversation_version;
  @SerializedName("next_cmd_index")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long next_cmd_index;
  /**
   * A repeated nested message using ConversationBadgeCountInfo's adapter; entries keep their wire
   * order, and the list is empty, not null, when none arrive.
   */
  @SerializedName("conversation_badge_count")
  @WireField(tag = 7, adapter = "com.bytedance.im.core.proto.ConversationBadgeCountInfo#ADAPTER", label = WireField.Label.REPEATED)
  public final List<ConversationBadgeCountInfo> conversation_badge_count;

  public MessagesPerUserResponseBody(List<MessageBody> messages, Long next_cursor, Boolean has_more, Long next_interval, Long next_conversation_version, Long next_cmd_index, List<ConversationBadgeCountInfo> conversation_badge_count) {
    this(messages, next_cursor, has_more, next_interval, next_conversation_version, next_cmd_index, conversation_badge_count, ByteString.EMPTY);
  }

  public MessagesPerUserResponseBody(List<MessageBody> messages, Long next_cursor, Boolean has_more, Long next_interval, Long next_conversation_version, Long next_cmd_index, List<ConversationBadgeCountInfo> conversation_badge_count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Both lists, messages and conversation_badge_count, are frozen into immutable copies; the
    // four numbers and the flag are stored as given.
    this.messages = Internal.immutableCopyOf("messages", messages);
    this.next_cursor = next_cursor;
    this.has_more = has_more;
    this.next_interval = next_interval;
    this.next_conversation_version = next_conversation_version;
    this.next_cmd_index = next_cmd_index;
    this.conversation_badge_count = Internal.immutableCopyOf("conversation_badge_count", conversation_badge_count);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Each list is copied into a mutable one for the builder, so edits there do not reach this
    // response.
    builder.messages = Internal.copyOf("messages", messages);
    builder.next_cursor = this.next_cursor;
    builder.has_more = this.has_more;
    builder.next_interval = this.next_interval;
    builder.next_conversation_version = this.next_conversation_version;
    builder.next_cmd_index = this.next_cmd_index;
    builder.conversation_badge_count = Internal.copyOf("conversation_badge_count", conversation_badge_count);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<MessagesPerUserResponseBody, Builder> {
    /**
     * Both lists start empty, so a builder that sets neither builds empty lists rather than nulls.
     */
    public List<MessageBody> messages = Internal.newMutableList();
    public Long next_cursor;
    public Boolean has_more;
    public Long next_interval;
    public Long next_conversation_version;
    public Long next_cmd_index;
    public List<ConversationBadgeCountInfo> conversation_badge_count = Internal.newMutableList();

    public Builder messages(List<MessageBody> messages) {
      Internal.checkElementsNotNull(messages);
      this.messages = messages;
      return this;
    }
    public Builder next_cursor(Long next_cursor) {
      this.next_cursor = next_cursor;
      return this;
    }
    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }
    public Builder next_interval(Long next_interval) {
      this.next_interval = next_interval;
      return this;
    }
    public Builder next_conversation_version(Long next_conversation_version) {
      this.next_conversation_version = next_conversation_version;
      return this;
    }
    public Builder next_cmd_index(Long next_cmd_index) {
      this.next_cmd_index = next_cmd_index;
      return this;
    }
    public Builder conversation_badge_count(List<ConversationBadgeCountInfo> conversation_badge_count) {
      // Rejects a list holding null, then keeps the caller's list until build copies it.
      Internal.checkElementsNotNull(conversation_badge_count);
      this.conversation_badge_count = conversation_badge_count;
      return this;
    }

    @Override
    public MessagesPerUserResponseBody build() {
      // Passes the current values and undeclared fields to the full constructor, which makes the
      // immutable list copies.
      return new MessagesPerUserResponseBody(messages, next_cursor, has_more, next_interval, next_conversation_version, next_cmd_index, conversation_badge_count, buildUnknownFields());
    }
  }
}
