/*
 * Holds one page of a conversation list: a list of ConversationInfoV2 entries, a has_more flag and
 * a next_cursor number, for both protobuf encoding through ADAPTER and Gson through the
 * SerializedName keys. A message never changes once built, because the constructor freezes the
 * list into an immutable copy. To edit one, call newBuilder, change the builder and call build,
 * which makes a fresh message. Unknown fields read off the wire pass from message to builder and
 * back, so a decode, edit and re-encode keeps fields this class does not declare.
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
 * A page of conversations. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetConversationListResponseBody extends Message<GetConversationListResponseBody, GetConversationListResponseBody.Builder> {
  public static final ProtoAdapter<GetConversationListResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationListResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Repeated message field: each element is written with its own key byte 0x0A (tag 1 shifted left
   * by 3, plus wire type 2), then its byte length and nested bytes. An empty list writes nothing
   * at all.
   */
  @SerializedName("conversation_info_list")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ConversationInfoV2#ADAPTER", label = WireField.Label.REPEATED)
  public final List<ConversationInfoV2> conversation_info_list;
  @SerializedName("has_more")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;
  @SerializedName("next_cursor")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long next_cursor;

  public GetConversationListResponseBody(List<ConversationInfoV2> conversation_info_list, Boolean has_more, Long next_cursor) {
    this(conversation_info_list, has_more, next_cursor, ByteString.EMPTY);
  }

  public GetConversationListResponseBody(List<ConversationInfoV2> conversation_info_list, Boolean has_more, Long next_cursor, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // immutableCopyOf throws on a null list, so pass an empty list instead. has_more and
    // next_cursor may stay null, and a null scalar is left out of the encoding rather than written
    // as false or 0.
    this.conversation_info_list = Internal.immutableCopyOf("conversation_info_list", conversation_info_list);
    this.has_more = has_more;
    this.next_cursor = next_cursor;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets a mutable copy, so adding to builder.conversation_info_list cannot reach
    // this message.
    builder.conversation_info_list = Internal.copyOf("conversation_info_list", conversation_info_list);
    builder.has_more = this.has_more;
    builder.next_cursor = this.next_cursor;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetConversationListResponseBody, Builder> {
    public List<ConversationInfoV2> conversation_info_list = Internal.newMutableList();
    public Boolean has_more;
    public Long next_cursor;

    public Builder conversation_info_list(List<ConversationInfoV2> conversation_info_list) {
      // Throws on a null list or a null element, then keeps the caller's list by reference. Edits
      // the caller makes before build still show up, but build copies the list, so later edits do
      // not.
      Internal.checkElementsNotNull(conversation_info_list);
      this.conversation_info_list = conversation_info_list;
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
    public GetConversationListResponseBody build() {
      return new GetConversationListResponseBody(conversation_info_list, has_more, next_cursor, buildUnknownFields());
    }
  }
}
