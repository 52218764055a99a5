/*
 * Request with three optional scalars: an int64 cursor (tag 1), an int64 count (tag 2) and a bool
 * show_total_unread (tag 3). None is checked or given a default here, so unset values stay null
 * and are left out of the encoding. Build messages through the constructors or Builder and build;
 * newBuilder copies the values and unknown fields back out.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * List conversations with strangers. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetStrangerConversationListRequestBody extends Message<GetStrangerConversationListRequestBody, GetStrangerConversationListRequestBody.Builder> {
  public static final ProtoAdapter<GetStrangerConversationListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetStrangerConversationListRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Varint under key 0x08: 0 encodes as 08 00, and null writes nothing.
   */
  @SerializedName("cursor")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;
  /**
   * Varint under key 0x10: 20 encodes as 10 14.
   */
  @SerializedName("count")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long count;
  /**
   * Key 0x18 with a one-byte varint: true encodes as 18 01, false as 18 00.
   */
  @SerializedName("show_total_unread")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean show_total_unread;

  public GetStrangerConversationListRequestBody(Long cursor, Long count, Boolean show_total_unread) {
    this(cursor, count, show_total_unread, ByteString.EMPTY);
  }

  public GetStrangerConversationListRequestBody(Long cursor, Long count, Boolean show_total_unread, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cursor = cursor;
    this.count = count;
    this.show_total_unread = show_total_unread;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cursor = this.cursor;
    builder.count = this.count;
    builder.show_total_unread = this.show_total_unread;
    // Preserves undeclared tags through an edit.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetStrangerConversationListRequestBody, Builder> {
    public Long cursor;
    public Long count;
    public Boolean show_total_unread;

    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }
    public Builder count(Long count) {
      this.count = count;
      return this;
    }
    public Builder show_total_unread(Boolean show_total_unread) {
      this.show_total_unread = show_total_unread;
      return this;
    }

    @Override
    public GetStrangerConversationListRequestBody build() {
      return new GetStrangerConversationListRequestBody(cursor, count, show_total_unread, buildUnknownFields());
    }
  }
}
