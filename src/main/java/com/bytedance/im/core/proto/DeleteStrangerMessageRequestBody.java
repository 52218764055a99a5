/*
 * Describes a request to delete a single message in a stranger conversation as an immutable Wire
 * message with matching Gson names. The message is named by the conversation short id and the
 * server message id. Values go into Builder, build() freezes them together with the unknown tags,
 * and ADAPTER encodes or decodes the message. newBuilder() copies an instance back for edits.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Delete a message of a stranger conversation. Its ADAPTER reads the field tags below by reflection.
 */
public final class DeleteStrangerMessageRequestBody extends Message<DeleteStrangerMessageRequestBody, DeleteStrangerMessageRequestBody.Builder> {
  public static final ProtoAdapter<DeleteStrangerMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DeleteStrangerMessageRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Tag 1 is INT64 with key (1 << 3) | 0 = 0x08.
   */
  @SerializedName("conversation_short_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  /**
   * Tag 2 is INT64 with key (2 << 3) | 0 = 0x10, followed by the id as a varint; null omits the
   * field.
   */
  @SerializedName("server_message_id")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;

  /**
   * Both ids are accepted as null, and nothing in this class rejects a missing one.
   */
  public DeleteStrangerMessageRequestBody(Long conversation_short_id, Long server_message_id) {
    this(conversation_short_id, server_message_id, ByteString.EMPTY);
  }

  public DeleteStrangerMessageRequestBody(Long conversation_short_id, Long server_message_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_short_id = conversation_short_id;
    this.server_message_id = server_message_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_short_id = this.conversation_short_id;
    builder.server_message_id = this.server_message_id;
    // Copies the unknown tags, so rebuilding a decoded message keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<DeleteStrangerMessageRequestBody, Builder> {
    public Long conversation_short_id;
    public Long server_message_id;

    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }
    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }

    @Override
    public DeleteStrangerMessageRequestBody build() {
      // Passes the collected unknown tags on, so they reach the encoded output.
      return new DeleteStrangerMessageRequestBody(conversation_short_id, server_message_id, buildUnknownFields());
    }
  }
}
