/*
 * Holds a reply of four optional fields, bound to protobuf tags 1 to 4 and to JSON keys: a
 * PreviewOperationStatus, a repeated list of MessageBody, a Boolean and a Long cursor. The
 * messages list is copied at each handover. The constructor keeps an unmodifiable copy and
 * newBuilder() gives a changeable one, so a message and a builder made from it never share a list.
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
 * A page of previewed messages. Its ADAPTER reads the field tags below by reflection.
 */
public final class PreviewerMessagesInConversationResponseBody extends Message<PreviewerMessagesInConversationResponseBody, PreviewerMessagesInConversationResponseBody.Builder> {
  public static final ProtoAdapter<PreviewerMessagesInConversationResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(PreviewerMessagesInConversationResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * A raw int can be mapped with PreviewOperationStatus.fromValue, which gives null for any int
   * other than 0 and 1.
   */
  @SerializedName("status")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.PreviewOperationStatus#ADAPTER")
  public final PreviewOperationStatus status;
  @SerializedName("messages")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER", label = WireField.Label.REPEATED)
  public final List<MessageBody> messages;
  @SerializedName("has_more")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;
  @SerializedName("next_cursor")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long next_cursor;

  public PreviewerMessagesInConversationResponseBody(PreviewOperationStatus status, List<MessageBody> messages, Boolean has_more, Long next_cursor) {
    this(status, messages, has_more, next_cursor, ByteString.EMPTY);
  }

  public PreviewerMessagesInConversationResponseBody(PreviewOperationStatus status, List<MessageBody> messages, Boolean has_more, Long next_cursor, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    // Kept as an unmodifiable copy, so a caller cannot add to a built response.
    this.messages = Internal.immutableCopyOf("messages", messages);
    this.has_more = has_more;
    this.next_cursor = next_cursor;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = this.status;
    builder.messages = Internal.copyOf("messages", messages);
    builder.has_more = this.has_more;
    builder.next_cursor = this.next_cursor;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<PreviewerMessagesInConversationResponseBody, Builder> {
    public PreviewOperationStatus status;
    /**
     * Defaults to an empty list, so a response built without messages encodes no tag-2 entries.
     */
    public List<MessageBody> messages = Internal.newMutableList();
    public Boolean has_more;
    public Long next_cursor;

    public Builder status(PreviewOperationStatus status) {
      this.status = status;
      return this;
    }
    public Builder messages(List<MessageBody> messages) {
      // Every element must be non-null. The list is then held as given, not copied, until build().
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
    public PreviewerMessagesInConversationResponseBody build() {
      // The constructor copies messages again, so edits to the builder's list after this call do
      // not affect the result.
      return new PreviewerMessagesInConversationResponseBody(status, messages, has_more, next_cursor, buildUnknownFields());
    }
  }
}
