/*
 * Carries a conversation's string id, type and short id in a Wire request message, together with a
 * read index, the last message index and a report flag. The Builder gathers the six boxed fields,
 * and build() fixes them together with the builder's unknown fields. The reflective ADAPTER
 * encodes each non-null field under tags 1 to 6. newBuilder() copies every field and the unknown
 * fields back, so a request can be rebuilt with one value changed.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Mark read up to an index and get, or report, the unread count. Its ADAPTER reads the field tags below by reflection.
 */
public final class MarkUnreadCountRequestBody extends Message<MarkUnreadCountRequestBody, MarkUnreadCountRequestBody.Builder> {
  public static final ProtoAdapter<MarkUnreadCountRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkUnreadCountRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Key 0x0A, that is (1 << 3) | 2, followed by the UTF-8 length and bytes.
   */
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
   * Key 0x20, that is (4 << 3) | 0. A null value leaves the read index out of the request.
   */
  @SerializedName("read_index")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long read_index;
  /**
   * Key 0x28, that is (5 << 3) | 0. The two indexes are independent fields, so nothing here keeps
   * read_index at or below last_message_index. With 40 and 42, both are simply written as given.
   */
  @SerializedName("last_message_index")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long last_message_index;
  /**
   * The flag is boxed, so absent (null) stays distinct from false. True is written as 0x30 0x01.
   */
  @SerializedName("report")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean report;

  public MarkUnreadCountRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long read_index, Long last_message_index, Boolean report) {
    this(conversation_id, conversation_type, conversation_short_id, read_index, last_message_index, report, ByteString.EMPTY);
  }

  /**
   * No field is required or checked. Every argument, null included, is stored as passed.
   */
  public MarkUnreadCountRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long read_index, Long last_message_index, Boolean report, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.read_index = read_index;
    this.last_message_index = last_message_index;
    this.report = report;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.read_index = this.read_index;
    builder.last_message_index = this.last_message_index;
    builder.report = this.report;
    // Keeps the unknown fields, so the rebuilt request still writes tags this class does not
    // declare.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<MarkUnreadCountRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Long read_index;
    public Long last_message_index;
    public Boolean report;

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
    public Builder read_index(Long read_index) {
      this.read_index = read_index;
      return this;
    }
    public Builder last_message_index(Long last_message_index) {
      this.last_message_index = last_message_index;
      return this;
    }
    public Builder report(Boolean report) {
      this.report = report;
      return this;
    }

    @Override
    public MarkUnreadCountRequestBody build() {
      // Builds with whatever values are set, even if all of them are null.
      return new MarkUnreadCountRequestBody(conversation_id, conversation_type, conversation_short_id, read_index, last_message_index, report, buildUnknownFields());
    }
  }
}
