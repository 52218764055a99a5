/*
 * Response carrying a repeated list of StrangerConversation messages under tag 1, plus a bool
 * has_more (tag 2), an int64 next_cursor (tag 3) and an int32 total_unread (tag 4). The
 * constructor freezes the list and throws on null, while the scalars are stored as given and may
 * be null. newBuilder gives a mutable copy of the list, the scalars and the unknown fields. build
 * turns them back into a new immutable message.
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
 * A page of stranger conversations. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetStrangerConversationListResponseBody extends Message<GetStrangerConversationListResponseBody, GetStrangerConversationListResponseBody.Builder> {
  public static final ProtoAdapter<GetStrangerConversationListResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetStrangerConversationListResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Each entry is key 0x0A, length and nested bytes. Order on the wire is the list order.
   */
  @SerializedName("conversation_list")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.StrangerConversation#ADAPTER", label = WireField.Label.REPEATED)
  public final List<StrangerConversation> conversation_list;
  /**
   * Key 0x10 with a one-byte varint. Null leaves the field out instead of sending false.
   */
  @SerializedName("has_more")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;
  /**
   * Varint under key 0x18: 1000 encodes as 18 E8 07.
   */
  @SerializedName("next_cursor")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long next_cursor;
  /**
   * Varint under key 0x20. A negative count would take 10 bytes, because INT32 is sign-extended.
   */
  @SerializedName("total_unread")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer total_unread;

  public GetStrangerConversationListResponseBody(List<StrangerConversation> conversation_list, Boolean has_more, Long next_cursor, Integer total_unread) {
    this(conversation_list, has_more, next_cursor, total_unread, ByteString.EMPTY);
  }

  public GetStrangerConversationListResponseBody(List<StrangerConversation> conversation_list, Boolean has_more, Long next_cursor, Integer total_unread, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The only field that is checked: null throws, and a null element throws as well.
    this.conversation_list = Internal.immutableCopyOf("conversation_list", conversation_list);
    this.has_more = has_more;
    this.next_cursor = next_cursor;
    this.total_unread = total_unread;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A mutable copy, kept apart from this message's frozen list.
    builder.conversation_list = Internal.copyOf("conversation_list", conversation_list);
    builder.has_more = this.has_more;
    builder.next_cursor = this.next_cursor;
    builder.total_unread = this.total_unread;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetStrangerConversationListResponseBody, Builder> {
    public List<StrangerConversation> conversation_list = Internal.newMutableList();
    public Boolean has_more;
    public Long next_cursor;
    public Integer total_unread;

    public Builder conversation_list(List<StrangerConversation> conversation_list) {
      // Throws on a null list or null element, and keeps the caller's list by reference until
      // build copies it.
      Internal.checkElementsNotNull(conversation_list);
      this.conversation_list = conversation_list;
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
    public Builder total_unread(Integer total_unread) {
      this.total_unread = total_unread;
      return this;
    }

    @Override
    public GetStrangerConversationListResponseBody build() {
      return new GetStrangerConversationListResponseBody(conversation_list, has_more, next_cursor, total_unread, buildUnknownFields());
    }
  }
}
