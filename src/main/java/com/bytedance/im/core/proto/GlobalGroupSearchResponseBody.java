/*
 * Holds one page of group-chat global search results as an immutable Wire protobuf message: the
 * matched conversations, whether more pages exist, the scroll id for the next request and a total
 * count. has_more and scroll_id are required, so build() rejects a message missing either, and the
 * decoder also ends in build(), so incomplete bytes fail to decode. The adapter writes the
 * repeated conversations first, then the scalars, then any preserved unknown tags. The Builder
 * holds a mutable conversation list that the message turns into an immutable copy.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * 全局搜索返回
 */
public final class GlobalGroupSearchResponseBody extends Message<GlobalGroupSearchResponseBody, GlobalGroupSearchResponseBody.Builder> {
  public static final ProtoAdapter<GlobalGroupSearchResponseBody> ADAPTER = new ProtoAdapter_GlobalGroupSearchResponseBody();

  private static final long serialVersionUID = 0L;

  /**
   * Proto defaults; nothing in this class applies them, so an unset total_count stays null.
   */
  public static final Boolean DEFAULT_HAS_MORE = false;

  public static final String DEFAULT_SCROLL_ID = "";

  public static final Long DEFAULT_TOTAL_COUNT = 0L;

  /**
   * 会话基础信息
   */
  @WireField(
      adapter = "com.bytedance.im.core.proto.ConversationCoreInfo#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 1
  )
  public final List<ConversationCoreInfo> conversations;

  /**
   * 当前页是否有更多了
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED,
      tag = 2
  )
  public final Boolean has_more;

  /**
   * 当前游标信息
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED,
      tag = 3
  )
  public final String scroll_id;

  /**
   * 条目总数
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 4
  )
  public final Long total_count;

  public GlobalGroupSearchResponseBody(List<ConversationCoreInfo> conversations, Boolean has_more, String scroll_id, Long total_count) {
    this(conversations, has_more, scroll_id, total_count, ByteString.EMPTY);
  }

  public GlobalGroupSearchResponseBody(List<ConversationCoreInfo> conversations, Boolean has_more, String scroll_id, Long total_count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Immutable copy detaches the message from the builder's or caller's list.
    this.conversations = Internal.immutableCopyOf("conversations", conversations);
    this.has_more = has_more;
    this.scroll_id = scroll_id;
    this.total_count = total_count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Mutable copy so edits through the builder cannot touch the message's immutable list.
    builder.conversations = Internal.copyOf("conversations", conversations);
    builder.has_more = has_more;
    builder.scroll_id = scroll_id;
    builder.total_count = total_count;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GlobalGroupSearchResponseBody)) return false;
    GlobalGroupSearchResponseBody o = (GlobalGroupSearchResponseBody) other;
    // has_more and scroll_id are compared with plain equals because build() guarantees both are
    // non-null; only total_count needs the null-tolerant check.
    return unknownFields().equals(o.unknownFields())
        && conversations.equals(o.conversations)
        && has_more.equals(o.has_more)
        && scroll_id.equals(o.scroll_id)
        && Internal.equals(total_count, o.total_count);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + conversations.hashCode();
      result = result * 37 + has_more.hashCode();
      // Cached in the inherited hashCode field, where 0 means not yet computed; the required
      // fields contribute their hashes without null checks.
      result = result * 37 + scroll_id.hashCode();
      result = result * 37 + (total_count != null ? total_count.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty conversation list is omitted, while the two required fields are always printed; the
    // first ", " is replaced by the class prefix.
    if (conversations != null && !conversations.isEmpty()) builder.append(", conversations=").append(conversations);
    builder.append(", has_more=").append(has_more);
    builder.append(", scroll_id=").append(scroll_id);
    if (total_count != null) builder.append(", total_count=").append(total_count);
    return builder.replace(0, 2, "GlobalGroupSearchResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GlobalGroupSearchResponseBody, Builder> {
    public List<ConversationCoreInfo> conversations;

    public Boolean has_more;

    public String scroll_id;

    public Long total_count;

    public Builder() {
      // Pre-made mutable list lets decode append conversations one tag at a time.
      conversations = Internal.newMutableList();
    }

    /**
     * 会话基础信息
     */
    public Builder conversations(List<ConversationCoreInfo> conversations) {
      // Rejects null elements but keeps the caller's list itself until build() copies it.
      Internal.checkElementsNotNull(conversations);
      this.conversations = conversations;
      return this;
    }

    /**
     * 当前页是否有更多了
     */
    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }

    /**
     * 当前游标信息
     */
    public Builder scroll_id(String scroll_id) {
      this.scroll_id = scroll_id;
      return this;
    }

    /**
     * 条目总数
     */
    public Builder total_count(Long total_count) {
      this.total_count = total_count;
      return this;
    }

    @Override
    public GlobalGroupSearchResponseBody build() {
      // Both required fields are checked together, so the exception names every missing one, e.g.
      // both "has_more" and "scroll_id" when neither was set.
      if (has_more == null
          || scroll_id == null) {
        throw Internal.missingRequiredFields(has_more, "has_more",
            scroll_id, "scroll_id");
      }
      return new GlobalGroupSearchResponseBody(conversations, has_more, scroll_id, total_count, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GlobalGroupSearchResponseBody extends ProtoAdapter<GlobalGroupSearchResponseBody> {
    public ProtoAdapter_GlobalGroupSearchResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, GlobalGroupSearchResponseBody.class);
    }

    @Override
    public int encodedSize(GlobalGroupSearchResponseBody value) {
      // Each conversation is counted with its own tag and length prefix; must stay in step with
      // encode.
      return ConversationCoreInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.conversations)
          + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.has_more)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.scroll_id)
          + ProtoAdapter.INT64.encodedSizeWithTag(4, value.total_count)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GlobalGroupSearchResponseBody value) throws IOException {
      ConversationCoreInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.conversations);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.has_more);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.scroll_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.total_count);
      // Raw unknown bytes go last, after tags 1 to 4.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GlobalGroupSearchResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Every tag-1 record appends one conversation, preserving wire order.
          case 1: builder.conversations.add(ConversationCoreInfo.ADAPTER.decode(reader)); break;
          case 2: builder.has_more(ProtoAdapter.BOOL.decode(reader)); break;
          case 3: builder.scroll_id(ProtoAdapter.STRING.decode(reader)); break;
          // Scalar tags overwrite on repeat, so the last value in the stream wins.
          case 4: builder.total_count(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Throws the missing-field exception if tag 2 or tag 3 never arrived.
      return builder.build();
    }

    @Override
    public GlobalGroupSearchResponseBody redact(GlobalGroupSearchResponseBody value) {
      Builder builder = value.newBuilder();
      // Each conversation is redacted by its own adapter and unknown fields are dropped; the
      // scalar fields are kept unchanged.
      Internal.redactElements(builder.conversations, ConversationCoreInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
