/*
 * Describes one chat message as sixteen optional tagged fields. These cover the conversation's
 * string id, type and short id; the server and client message ids; the index and order numbers;
 * the sender as a number and as a string; the content text; a string-to-string ext map; time,
 * version and status; and a nested ReferenceInfo. Each scalar field is a boxed value, so a field
 * missing from the encoded bytes reads as null rather than zero. Builder collects values, build
 * freezes them with any undeclared fields into an immutable instance, and newBuilder reverses this
 * so a copy can be edited.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.Map;
import okio.ByteString;

/**
 * A message as the server stores it. Its ADAPTER reads the field tags below by reflection.
 */
public final class MessageBody extends Message<MessageBody, MessageBody.Builder> {
  public static final ProtoAdapter<MessageBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessageBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Gson keys equal the proto field names, so JSON and binary use the same names. Tags 1 to 16
   * must stay fixed once data has been encoded.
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
  @SerializedName("server_message_id")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;
  @SerializedName("index_in_conversation")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long index_in_conversation;
  @SerializedName("message_type")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer message_type;
  @SerializedName("sender")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long sender;
  @SerializedName("content")
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String content;
  /**
   * Written as a proto map of string keys to string values under tag 9. Because the Builder starts
   * it as an empty map, an untouched builder yields an empty ext, not null.
   */
  @SerializedName("ext")
  @WireField(tag = 9, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;
  @SerializedName("create_time")
  @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long create_time;
  @SerializedName("version")
  @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long version;
  /**
   * Stored as a raw int32; nothing in this class ties it to an enum, so any number decodes and
   * re-encodes unchanged.
   */
  @SerializedName("status")
  @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  @SerializedName("order_in_conversation")
  @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long order_in_conversation;
  @SerializedName("sec_sender")
  @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String sec_sender;
  @SerializedName("client_message_id")
  @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String client_message_id;
  /**
   * A nested message encoded by ReferenceInfo's own adapter as a length-delimited field; it is
   * null when absent.
   */
  @SerializedName("reference_info")
  @WireField(tag = 16, adapter = "com.bytedance.im.core.proto.ReferenceInfo#ADAPTER")
  public final ReferenceInfo reference_info;

  public MessageBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long server_message_id, Long index_in_conversation, Integer message_type, Long sender, String content, Map<String, String> ext, Long create_time, Long version, Integer status, Long order_in_conversation, String sec_sender, String client_message_id, ReferenceInfo reference_info) {
    this(conversation_id, conversation_type, conversation_short_id, server_message_id, index_in_conversation, message_type, sender, content, ext, create_time, version, status, order_in_conversation, sec_sender, client_message_id, reference_info, ByteString.EMPTY);
  }

  /**
   * Only ext passes through Internal.immutableCopyOf, which gives the message a read-only map
   * apart from the caller's, so later edits to that map do not reach this message. Every other
   * field is stored as given.
   */
  public MessageBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long server_message_id, Long index_in_conversation, Integer message_type, Long sender, String content, Map<String, String> ext, Long create_time, Long version, Integer status, Long order_in_conversation, String sec_sender, String client_message_id, ReferenceInfo reference_info, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.server_message_id = server_message_id;
    this.index_in_conversation = index_in_conversation;
    this.message_type = message_type;
    this.sender = sender;
    this.content = content;
    this.ext = Internal.immutableCopyOf("ext", ext);
    this.create_time = create_time;
    this.version = version;
    this.status = status;
    this.order_in_conversation = order_in_conversation;
    this.sec_sender = sec_sender;
    this.client_message_id = client_message_id;
    this.reference_info = reference_info;
  }

  /**
   * Copies every field into a fresh Builder. ext goes through Internal.copyOf, so edits to the
   * builder's map leave this message untouched, while reference_info is the same instance and is
   * not copied.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.server_message_id = this.server_message_id;
    builder.index_in_conversation = this.index_in_conversation;
    builder.message_type = this.message_type;
    builder.sender = this.sender;
    builder.content = this.content;
    builder.ext = Internal.copyOf("ext", ext);
    builder.create_time = this.create_time;
    builder.version = this.version;
    builder.status = this.status;
    builder.order_in_conversation = this.order_in_conversation;
    builder.sec_sender = this.sec_sender;
    builder.client_message_id = this.client_message_id;
    builder.reference_info = this.reference_info;
    // Carries undeclared fields read from the wire into the builder, so build writes them back.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Each setter returns this for chaining. build may be called more than once and each call
   * creates a new message from the current values.
   */
  public static final class Builder extends Message.Builder<MessageBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Long server_message_id;
    public Long index_in_conversation;
    public Integer message_type;
    public Long sender;
    public String content;
    /**
     * Starts empty rather than null, so entries can be put directly on a new builder.
     */
    public Map<String, String> ext = Internal.newMutableMap();
    public Long create_time;
    public Long version;
    public Integer status;
    public Long order_in_conversation;
    public String sec_sender;
    public String client_message_id;
    public ReferenceInfo reference_info;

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
    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }
    public Builder index_in_conversation(Long index_in_conversation) {
      this.index_in_conversation = index_in_conversation;
      return this;
    }
    public Builder message_type(Integer message_type) {
      this.message_type = message_type;
      return this;
    }
    public Builder sender(Long sender) {
      this.sender = sender;
      return this;
    }
    public Builder content(String content) {
      this.content = content;
      return this;
    }
    /**
     * Rejects a map with null keys or values, then keeps the caller's map itself rather than a
     * copy. Changes the caller makes before build still show up; the snapshot is taken only in the
     * constructor.
     */
    public Builder ext(Map<String, String> ext) {
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }
    public Builder create_time(Long create_time) {
      this.create_time = create_time;
      return this;
    }
    public Builder version(Long version) {
      this.version = version;
      return this;
    }
    public Builder status(Integer status) {
      this.status = status;
      return this;
    }
    public Builder order_in_conversation(Long order_in_conversation) {
      this.order_in_conversation = order_in_conversation;
      return this;
    }
    public Builder sec_sender(String sec_sender) {
      this.sec_sender = sec_sender;
      return this;
    }
    public Builder client_message_id(String client_message_id) {
      this.client_message_id = client_message_id;
      return this;
    }
    public Builder reference_info(ReferenceInfo reference_info) {
      this.reference_info = reference_info;
      return this;
    }

    @Override
    public MessageBody build() {
      return new MessageBody(conversation_id, conversation_type, conversation_short_id, server_message_id, index_in_conversation, message_type, sender, content, ext, create_time, version, status, order_in_conversation, sec_sender, client_message_id, reference_info, buildUnknownFields());
    }
  }
}
