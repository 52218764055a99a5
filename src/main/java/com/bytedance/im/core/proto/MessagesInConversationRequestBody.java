/*
 * Requests a page of one conversation's messages. The conversation is named by string id, int type
 * and short id, and the page is picked by anchor_index, a MessageDirection and a limit, plus a
 * list of IndexSkipRange entries. Builder gathers the values, build freezes the list and
 * undeclared fields into an immutable instance, and newBuilder returns a mutable copy for editing.
 * Gson uses the proto names as JSON keys.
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
 * List a conversation's messages from an anchor index. Its ADAPTER reads the field tags below by reflection.
 */
public final class MessagesInConversationRequestBody extends Message<MessagesInConversationRequestBody, MessagesInConversationRequestBody.Builder> {
  /**
   * Built by reflection from the tags below and the Builder's same-named fields; tags 1 to 7 must
   * not be renumbered.
   */
  public static final ProtoAdapter<MessagesInConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesInConversationRequestBody.class);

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
   * Encoded through MessageDirection's enum adapter, so the binary form carries the int value
   * (NEWER 0, OLDER 1). Gson, by default, writes the constant's name instead. It is null if unset.
   */
  @SerializedName("direction")
  @WireField(tag = 4, adapter = "com.bytedance.im.core.proto.MessageDirection#ADAPTER")
  public final MessageDirection direction;
  @SerializedName("anchor_index")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long anchor_index;
  @SerializedName("limit")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer limit;
  /**
   * A repeated field: each IndexSkipRange is written as its own tag-7 entry in list order, and an
   * empty list writes nothing.
   */
  @SerializedName("index_skip_ranges")
  @WireField(tag = 7, adapter = "com.bytedance.im.core.proto.IndexSkipRange#ADAPTER", label = WireField.Label.REPEATED)
  public final List<IndexSkipRange> index_skip_ranges;

  public MessagesInConversationRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, MessageDirection direction, Long anchor_index, Integer limit, List<IndexSkipRange> index_skip_ranges) {
    this(conversation_id, conversation_type, conversation_short_id, direction, anchor_index, limit, index_skip_ranges, ByteString.EMPTY);
  }

  public MessagesInConversationRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, MessageDirection direction, Long anchor_index, Integer limit, List<IndexSkipRange> index_skip_ranges, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.direction = direction;
    this.anchor_index = anchor_index;
    this.limit = limit;
    // Only the list is frozen into an immutable copy; the scalars and the enum are stored as
    // given.
    this.index_skip_ranges = Internal.immutableCopyOf("index_skip_ranges", index_skip_ranges);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.direction = this.direction;
    builder.anchor_index = this.anchor_index;
    builder.limit = this.limit;
    // Gives the builder its own mutable list, so adding ranges there leaves this message
    // unchanged.
    builder.index_skip_ranges = Internal.copyOf("index_skip_ranges", index_skip_ranges);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<MessagesInConversationRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public MessageDirection direction;
    public Long anchor_index;
    public Integer limit;
    /**
     * Starts as an empty mutable list, so add works directly on a new builder, and a builder that
     * never sets ranges builds an empty list rather than null.
     */
    public List<IndexSkipRange> index_skip_ranges = Internal.newMutableList();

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
    public Builder direction(MessageDirection direction) {
      this.direction = direction;
      return this;
    }
    public Builder anchor_index(Long anchor_index) {
      this.anchor_index = anchor_index;
      return this;
    }
    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }
    /**
     * Rejects a list holding null, then keeps the caller's list itself; the copy is made only when
     * build runs the constructor.
     */
    public Builder index_skip_ranges(List<IndexSkipRange> index_skip_ranges) {
      Internal.checkElementsNotNull(index_skip_ranges);
      this.index_skip_ranges = index_skip_ranges;
      return this;
    }

    @Override
    public MessagesInConversationRequestBody build() {
      // Each call makes a new immutable request from the current values. One builder can therefore
      // produce a second request after, for example, anchor_index is changed from 100 to 80.
      return new MessagesInConversationRequestBody(conversation_id, conversation_type, conversation_short_id, direction, anchor_index, limit, index_skip_ranges, buildUnknownFields());
    }
  }
}
