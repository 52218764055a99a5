/*
 * Holds one page of received friend applications as an immutable Wire protobuf message and moves
 * it to and from wire bytes. Instances come from the Builder, from newBuilder() on an existing
 * message, or from ADAPTER.decode, which fills a Builder tag by tag and then calls build(). The
 * nested adapter writes fields 1 to 4 in tag order and then replays any tags it did not recognise,
 * so a decode-then-encode round trip keeps data from newer senders. The list of ApplyUserInfo is
 * held as an immutable copy in the message and as a mutable list in the Builder.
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
 * 拉取好友的申请列表返回值
 */
public final class GetFriendReceiveApplyListResponseBody extends Message<GetFriendReceiveApplyListResponseBody, GetFriendReceiveApplyListResponseBody.Builder> {
  /**
   * Shared codec for this type, also passed to the Message superclass by every constructor; it is
   * the first static field so it is ready before any instance is built.
   */
  public static final ProtoAdapter<GetFriendReceiveApplyListResponseBody> ADAPTER = new ProtoAdapter_GetFriendReceiveApplyListResponseBody();

  private static final long serialVersionUID = 0L;

  /**
   * Proto default values; the constructors and the decoder never substitute them, so an absent
   * field reads as null and callers must fall back to these themselves.
   */
  public static final Long DEFAULT_NEXT_CURSOR = 0L;

  public static final Boolean DEFAULT_HAS_MORE = false;

  public static final Long DEFAULT_TOTAL_COUNT = 0L;

  /**
   * 下一页的游标
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 1
  )
  public final Long next_cursor;

  /**
   * 是否有更多
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 2
  )
  public final Boolean has_more;

  /**
   * 用户信息
   */
  @WireField(
      adapter = "com.bytedance.im.core.proto.ApplyUserInfo#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 3
  )
  public final List<ApplyUserInfo> user_list;

  /**
   * 总申请量
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 4
  )
  public final Long total_count;

  /**
   * Convenience form that records no unknown fields.
   */
  public GetFriendReceiveApplyListResponseBody(Long next_cursor, Boolean has_more, List<ApplyUserInfo> user_list, Long total_count) {
    this(next_cursor, has_more, user_list, total_count, ByteString.EMPTY);
  }

  public GetFriendReceiveApplyListResponseBody(Long next_cursor, Boolean has_more, List<ApplyUserInfo> user_list, Long total_count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.next_cursor = next_cursor;
    this.has_more = has_more;
    // Keeps an immutable copy, so later changes to the caller's or the builder's list do not reach
    // this message.
    this.user_list = Internal.immutableCopyOf("user_list", user_list);
    this.total_count = total_count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.next_cursor = next_cursor;
    builder.has_more = has_more;
    // Gives the builder its own mutable copy, because the message's list is immutable and
    // decode-style add() calls need a writable one.
    builder.user_list = Internal.copyOf("user_list", user_list);
    builder.total_count = total_count;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetFriendReceiveApplyListResponseBody)) return false;
    GetFriendReceiveApplyListResponseBody o = (GetFriendReceiveApplyListResponseBody) other;
    // unknownFields is compared first, so two messages with equal known fields but different
    // preserved unknown tags are not equal; user_list needs no null check because the constructor
    // always stores a list.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(next_cursor, o.next_cursor)
        && Internal.equals(has_more, o.has_more)
        && user_list.equals(o.user_list)
        && Internal.equals(total_count, o.total_count);
  }

  @Override
  public int hashCode() {
    // Caches the hash in the inherited hashCode field with 0 meaning "not computed", so a message
    // whose hash really is 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (next_cursor != null ? next_cursor.hashCode() : 0);
      result = result * 37 + (has_more != null ? has_more.hashCode() : 0);
      result = result * 37 + user_list.hashCode();
      result = result * 37 + (total_count != null ? total_count.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (next_cursor != null) builder.append(", next_cursor=").append(next_cursor);
    if (has_more != null) builder.append(", has_more=").append(has_more);
    if (user_list != null && !user_list.isEmpty()) builder.append(", user_list=").append(user_list);
    if (total_count != null) builder.append(", total_count=").append(total_count);
    // Every part starts with ", " and replace(0, 2, …) turns the first one into the class prefix;
    // with all fields null and an empty list the buffer is empty and the result is just
    // "GetFriendReceiveApplyListResponseBody{}".
    return builder.replace(0, 2, "GetFriendReceiveApplyListResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GetFriendReceiveApplyListResponseBody, Builder> {
    public Long next_cursor;

    public Boolean has_more;

    public List<ApplyUserInfo> user_list;

    public Long total_count;

    public Builder() {
      // Starts with an empty mutable list so decode can append repeated tag-3 entries directly.
      user_list = Internal.newMutableList();
    }

    /**
     * 下一页的游标
     */
    public Builder next_cursor(Long next_cursor) {
      this.next_cursor = next_cursor;
      return this;
    }

    /**
     * 是否有更多
     */
    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }

    /**
     * 用户信息
     */
    public Builder user_list(List<ApplyUserInfo> user_list) {
      // Rejects null elements, but stores the caller's list by reference; it is copied only when
      // build() runs.
      Internal.checkElementsNotNull(user_list);
      this.user_list = user_list;
      return this;
    }

    /**
     * 总申请量
     */
    public Builder total_count(Long total_count) {
      this.total_count = total_count;
      return this;
    }

    @Override
    public GetFriendReceiveApplyListResponseBody build() {
      // No field is required, so building never fails for missing values.
      return new GetFriendReceiveApplyListResponseBody(next_cursor, has_more, user_list, total_count, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GetFriendReceiveApplyListResponseBody extends ProtoAdapter<GetFriendReceiveApplyListResponseBody> {
    public ProtoAdapter_GetFriendReceiveApplyListResponseBody() {
      // Length-delimited is the wire type used when this message is nested inside another.
      super(FieldEncoding.LENGTH_DELIMITED, GetFriendReceiveApplyListResponseBody.class);
    }

    @Override
    public int encodedSize(GetFriendReceiveApplyListResponseBody value) {
      // Must match what encode writes byte for byte; null scalars add nothing, and each list
      // element is counted with its own tag and length prefix.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.next_cursor)
          + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.has_more)
          + ApplyUserInfo.ADAPTER.asRepeated().encodedSizeWithTag(3, value.user_list)
          + ProtoAdapter.INT64.encodedSizeWithTag(4, value.total_count)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GetFriendReceiveApplyListResponseBody value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.next_cursor);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.has_more);
      ApplyUserInfo.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.user_list);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.total_count);
      // Unrecognised tags kept during decode are appended raw after the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetFriendReceiveApplyListResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.next_cursor(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.has_more(ProtoAdapter.BOOL.decode(reader)); break;
          // Each tag-3 occurrence appends one entry, so three tag-3 records yield a three-element
          // list in arrival order.
          case 3: builder.user_list.add(ApplyUserInfo.ADAPTER.decode(reader)); break;
          case 4: builder.total_count(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // Unknown tags are read with the raw adapter for their wire type and kept on the
            // builder instead of being dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the scope opened by beginMessage using its token; the two calls must stay paired.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public GetFriendReceiveApplyListResponseBody redact(GetFriendReceiveApplyListResponseBody value) {
      Builder builder = value.newBuilder();
      // Redacts each user entry with its own adapter and drops unknown fields; the scalar fields
      // here carry no redaction mark and are kept.
      Internal.redactElements(builder.user_list, ApplyUserInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
