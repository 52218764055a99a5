/*
 * Groups one inbox's MessageBody records with its inbox type, a cursor and a has_more flag in an
 * immutable Wire message. Values are set on the Builder and turned into a message by build(). The
 * reflective ADAPTER encodes or decodes them under tags 1 to 4. newBuilder() goes the other way
 * and carries the unknown fields along, so re-encoding keeps tags this class does not declare.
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
 * New messages of one inbox. Its ADAPTER reads the field tags below by reflection.
 */
public final class InboxMessagesPerUser extends Message<InboxMessagesPerUser, InboxMessagesPerUser.Builder> {
  public static final ProtoAdapter<InboxMessagesPerUser> ADAPTER = ProtoAdapter.newMessageAdapter(InboxMessagesPerUser.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("inbox_type")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  /**
   * This field is repeated. Each element is written as its own length-delimited record with key
   * byte 0x12, that is (2 << 3) | 2, and decoding appends the elements in wire order.
   */
  @SerializedName("messages")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER", label = WireField.Label.REPEATED)
  public final List<MessageBody> messages;
  @SerializedName("cursor")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;
  @SerializedName("has_more")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;

  public InboxMessagesPerUser(Integer inbox_type, List<MessageBody> messages, Long cursor, Boolean has_more) {
    this(inbox_type, messages, cursor, has_more, ByteString.EMPTY);
  }

  public InboxMessagesPerUser(Integer inbox_type, List<MessageBody> messages, Long cursor, Boolean has_more, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.inbox_type = inbox_type;
    // Wire's immutableCopyOf keeps an unmodifiable copy, so the caller can change its list
    // afterwards without touching this message.
    this.messages = Internal.immutableCopyOf("messages", messages);
    this.cursor = cursor;
    this.has_more = has_more;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.inbox_type = this.inbox_type;
    builder.messages = Internal.copyOf("messages", messages);
    builder.cursor = this.cursor;
    builder.has_more = this.has_more;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<InboxMessagesPerUser, Builder> {
    public Integer inbox_type;
    /**
     * Starts empty, so input with no tag 2 decodes to an empty list, never null.
     */
    public List<MessageBody> messages = Internal.newMutableList();
    public Long cursor;
    public Boolean has_more;

    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }
    public Builder messages(List<MessageBody> messages) {
      // A null list or a null element is rejected here. The list is then kept by reference until
      // build() copies it.
      Internal.checkElementsNotNull(messages);
      this.messages = messages;
      return this;
    }
    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }
    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }

    @Override
    public InboxMessagesPerUser build() {
      return new InboxMessagesPerUser(inbox_type, messages, cursor, has_more, buildUnknownFields());
    }
  }
}
