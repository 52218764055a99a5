/*
 * Carries one page of a conversation's MessageBody entries together with a has_more flag and a
 * next_cursor number, as an immutable Wire message whose field names double as Gson keys. The
 * constructor freezes the list, newBuilder gives back a mutable copy, and build freezes it again
 * along with undeclared fields.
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
 * A page of a conversation's messages. Its ADAPTER reads the field tags below by reflection.
 */
public final class MessagesInConversationResponseBody extends Message<MessagesInConversationResponseBody, MessagesInConversationResponseBody.Builder> {
  public static final ProtoAdapter<MessagesInConversationResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesInConversationResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Repeated nested messages decoded by MessageBody's adapter in wire order. The Builder default
   * is an empty list, so a page with no messages holds an empty list.
   */
  @SerializedName("messages")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER", label = WireField.Label.REPEATED)
  public final List<MessageBody> messages;
  /**
   * Boxed, so an absent flag is null rather than false; Boolean.TRUE.equals(has_more) handles
   * both.
   */
  @SerializedName("has_more")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;
  /**
   * Tag 3 here; MessagesPerUserResponseBody puts its next_cursor at tag 2, so the two bodies
   * cannot be decoded as each other.
   */
  @SerializedName("next_cursor")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long next_cursor;

  public MessagesInConversationResponseBody(List<MessageBody> messages, Boolean has_more, Long next_cursor) {
    this(messages, has_more, next_cursor, ByteString.EMPTY);
  }

  public MessagesInConversationResponseBody(List<MessageBody> messages, Boolean has_more, Long next_cursor, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The list is frozen into an immutable copy, and the two scalars are stored as given.
    this.messages = Internal.immutableCopyOf("messages", messages);
    this.has_more = has_more;
    this.next_cursor = next_cursor;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A mutable copy for the builder, so edits there do not change this message.
    builder.messages = Internal.copyOf("messages", messages);
    builder.has_more = this.has_more;
    builder.next_cursor = this.next_cursor;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<MessagesInConversationResponseBody, Builder> {
    public List<MessageBody> messages = Internal.newMutableList();
    public Boolean has_more;
    public Long next_cursor;

    public Builder messages(List<MessageBody> messages) {
      // Rejects a list holding null, then keeps the caller's list until build copies it.
      Internal.checkElementsNotNull(messages);
      this.messages = messages;
      return this;
    }
    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }
    public Builder next_cursor(Long next_cursor) {
      this.next_cursor = next_cursor;
      return this;
    }

    @Override
    public MessagesInConversationResponseBody build() {
      return new MessagesInConversationResponseBody(messages, has_more, next_cursor, buildUnknownFields());
    }
  }
}
