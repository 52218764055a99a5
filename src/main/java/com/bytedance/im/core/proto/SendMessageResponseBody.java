/*
 * Immutable protobuf reply made of nine optional scalars: server_message_id, extra_info, status,
 * client_message_id, check_code, check_message, filtered_content, index_in_conversation and
 * create_time. With no lists or maps, the constructor stores each value as passed, and newBuilder
 * copies them straight across together with any unknown tags. Decoding through ADAPTER fills a
 * Builder field by field and then calls build, so a field missing from the bytes stays null.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Answer to a send: the message's server id and index. Its ADAPTER reads the field tags below by reflection.
 */
public final class SendMessageResponseBody extends Message<SendMessageResponseBody, SendMessageResponseBody.Builder> {
  public static final ProtoAdapter<SendMessageResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(SendMessageResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * The int64 values arrive as Long, so compare them with equals rather than ==, because boxed
   * values outside the small cache are distinct objects.
   */
  @SerializedName("server_message_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;
  @SerializedName("extra_info")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String extra_info;
  /**
   * A raw int32 with no enum or range check in this class; any number that decodes is kept.
   */
  @SerializedName("status")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  @SerializedName("client_message_id")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String client_message_id;
  /**
   * check_code is an int64 and check_message a plain string, both stored as received, with null
   * when absent.
   */
  @SerializedName("check_code")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long check_code;
  @SerializedName("check_message")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String check_message;
  @SerializedName("filtered_content")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String filtered_content;
  @SerializedName("index_in_conversation")
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long index_in_conversation;
  @SerializedName("create_time")
  @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long create_time;

  /**
   * Used for newly made replies: ByteString.EMPTY since there are no decoded unknown tags to keep.
   */
  public SendMessageResponseBody(Long server_message_id, String extra_info, Integer status, String client_message_id, Long check_code, String check_message, String filtered_content, Long index_in_conversation, Long create_time) {
    this(server_message_id, extra_info, status, client_message_id, check_code, check_message, filtered_content, index_in_conversation, create_time, ByteString.EMPTY);
  }

  /**
   * Each field may be null, meaning its tag was absent; nothing here fills in defaults.
   */
  public SendMessageResponseBody(Long server_message_id, String extra_info, Integer status, String client_message_id, Long check_code, String check_message, String filtered_content, Long index_in_conversation, Long create_time, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.server_message_id = server_message_id;
    this.extra_info = extra_info;
    this.status = status;
    this.client_message_id = client_message_id;
    this.check_code = check_code;
    this.check_message = check_message;
    this.filtered_content = filtered_content;
    this.index_in_conversation = index_in_conversation;
    this.create_time = create_time;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.server_message_id = this.server_message_id;
    builder.extra_info = this.extra_info;
    builder.status = this.status;
    builder.client_message_id = this.client_message_id;
    builder.check_code = this.check_code;
    builder.check_message = this.check_message;
    builder.filtered_content = this.filtered_content;
    builder.index_in_conversation = this.index_in_conversation;
    builder.create_time = this.create_time;
    // Keeps tags this class does not know, so a copy made through the builder re-encodes them
    // unchanged.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<SendMessageResponseBody, Builder> {
    /**
     * Builder fields start null, so any value not set before build is left out of the encoding.
     */
    public Long server_message_id;
    public String extra_info;
    public Integer status;
    public String client_message_id;
    public Long check_code;
    public String check_message;
    public String filtered_content;
    public Long index_in_conversation;
    public Long create_time;

    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }
    public Builder extra_info(String extra_info) {
      this.extra_info = extra_info;
      return this;
    }
    public Builder status(Integer status) {
      this.status = status;
      return this;
    }
    public Builder client_message_id(String client_message_id) {
      this.client_message_id = client_message_id;
      return this;
    }
    public Builder check_code(Long check_code) {
      this.check_code = check_code;
      return this;
    }
    public Builder check_message(String check_message) {
      this.check_message = check_message;
      return this;
    }
    public Builder filtered_content(String filtered_content) {
      this.filtered_content = filtered_content;
      return this;
    }
    public Builder index_in_conversation(Long index_in_conversation) {
      this.index_in_conversation = index_in_conversation;
      return this;
    }
    public Builder create_time(Long create_time) {
      this.create_time = create_time;
      return this;
    }

    @Override
    public SendMessageResponseBody build() {
      // Pairs the builder's values with the tags kept by addUnknownFields, or an empty ByteString
      // when none were added.
      return new SendMessageResponseBody(server_message_id, extra_info, status, client_message_id, check_code, check_message, filtered_content, index_in_conversation, create_time, buildUnknownFields());
    }
  }
}
