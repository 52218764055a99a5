/*
 * Describes a paged request for a conversation list as an immutable Wire message with Gson names.
 * The request holds a kind, a cursor, a page limit, a sort type, a role and a mute filter. Builder
 * setters assign without checks, build() freezes the six values with the unknown tags, and ADAPTER
 * encodes the result as protobuf. newBuilder() copies an instance back, so one value such as the
 * cursor can change while the others stay. Any field may be null and is then left out of the
 * encoding.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * List the user's conversations of a kind (favorite, group, owned) from a cursor. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetConversationListRequestBody extends Message<GetConversationListRequestBody, GetConversationListRequestBody.Builder> {
  public static final ProtoAdapter<GetConversationListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationListRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Tag 1 is INT32 with key 0x08; nothing here limits which values are sent.
   */
  @SerializedName("kind")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer kind;
  /**
   * Tag 2 is INT64 with key (2 << 3) | 0 = 0x10.
   */
  @SerializedName("cursor")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;
  /**
   * Tag 3 is INT32 with key 0x18. It is not bounded here, so zero or negative values go out as
   * given, a negative one as ten varint bytes.
   */
  @SerializedName("limit")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer limit;
  /**
   * Encoded at tag 4 through the adapter named in the annotation; null omits it.
   */
  @SerializedName("sort_type")
  @WireField(tag = 4, adapter = "com.bytedance.im.core.proto.SortType#ADAPTER")
  public final SortType sort_type;
  /**
   * Encoded at tag 5 through the adapter named in the annotation; null omits it.
   */
  @SerializedName("role")
  @WireField(tag = 5, adapter = "com.bytedance.im.core.proto.GroupRole#ADAPTER")
  public final GroupRole role;
  /**
   * Tag 6 is a varint bool with key (6 << 3) | 0 = 0x30; null and false are written differently.
   */
  @SerializedName("filter_mute")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean filter_mute;

  public GetConversationListRequestBody(Integer kind, Long cursor, Integer limit, SortType sort_type, GroupRole role, Boolean filter_mute) {
    this(kind, cursor, limit, sort_type, role, filter_mute, ByteString.EMPTY);
  }

  public GetConversationListRequestBody(Integer kind, Long cursor, Integer limit, SortType sort_type, GroupRole role, Boolean filter_mute, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.kind = kind;
    this.cursor = cursor;
    this.limit = limit;
    this.sort_type = sort_type;
    this.role = role;
    this.filter_mute = filter_mute;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.kind = this.kind;
    builder.cursor = this.cursor;
    builder.limit = this.limit;
    builder.sort_type = this.sort_type;
    builder.role = this.role;
    builder.filter_mute = this.filter_mute;
    // Keeps the unknown tags, so rebuilding a decoded request does not drop them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * The public fields and plain setters let one builder be reused for later pages, changing only
   * the fields that differ before each build().
   */
  public static final class Builder extends Message.Builder<GetConversationListRequestBody, Builder> {
    public Integer kind;
    public Long cursor;
    public Integer limit;
    public SortType sort_type;
    public GroupRole role;
    public Boolean filter_mute;

    public Builder kind(Integer kind) {
      this.kind = kind;
      return this;
    }
    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }
    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }
    public Builder sort_type(SortType sort_type) {
      this.sort_type = sort_type;
      return this;
    }
    public Builder role(GroupRole role) {
      this.role = role;
      return this;
    }
    public Builder filter_mute(Boolean filter_mute) {
      this.filter_mute = filter_mute;
      return this;
    }

    @Override
    public GetConversationListRequestBody build() {
      // Merges the builder's unknown tags into the new request.
      return new GetConversationListRequestBody(kind, cursor, limit, sort_type, role, filter_mute, buildUnknownFields());
    }
  }
}
