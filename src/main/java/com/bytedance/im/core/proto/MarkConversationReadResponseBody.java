/*
 * Returns a read index and an unread count as two boxed 64-bit fields in a Wire message. A Builder
 * creates it, and a reflective ADAPTER decodes tags 1 and 2. When a tag is missing from the input,
 * its field is left null rather than set to zero.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The read index and unread count after marking. Its ADAPTER reads the field tags below by reflection.
 */
public final class MarkConversationReadResponseBody extends Message<MarkConversationReadResponseBody, MarkConversationReadResponseBody.Builder> {
  public static final ProtoAdapter<MarkConversationReadResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkConversationReadResponseBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("read_index")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long read_index;
  /**
   * The field is INT64, so a count is never narrowed to int. A value of 5 encodes as 0x10 0x05.
   */
  @SerializedName("unread_count")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long unread_count;

  public MarkConversationReadResponseBody(Long read_index, Long unread_count) {
    this(read_index, unread_count, ByteString.EMPTY);
  }

  /**
   * Holds the values as given. Nothing here relates unread_count to read_index.
   */
  public MarkConversationReadResponseBody(Long read_index, Long unread_count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.read_index = read_index;
    this.unread_count = unread_count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.read_index = this.read_index;
    builder.unread_count = this.unread_count;
    // Keeps the unknown fields, so a rebuilt copy writes back tags this class does not read.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<MarkConversationReadResponseBody, Builder> {
    public Long read_index;
    public Long unread_count;

    public Builder read_index(Long read_index) {
      this.read_index = read_index;
      return this;
    }
    public Builder unread_count(Long unread_count) {
      this.unread_count = unread_count;
      return this;
    }

    @Override
    public MarkConversationReadResponseBody build() {
      return new MarkConversationReadResponseBody(read_index, unread_count, buildUnknownFields());
    }
  }
}
