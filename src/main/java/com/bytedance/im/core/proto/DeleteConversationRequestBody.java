/*
 * Describes a request to delete one conversation as an immutable Wire message, with Gson names
 * matching the proto names for JSON. Callers fill the Builder, call build(), and let ADAPTER
 * encode the result. Decoding goes the other way, and newBuilder() copies an instance back into a
 * Builder. The conversation is named by id, type and short id. All three are optional at this
 * layer, so nothing here checks that any of them is set.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Delete a conversation for the user, with or without its messages. Its ADAPTER reads the field tags below by reflection.
 */
public final class DeleteConversationRequestBody extends Message<DeleteConversationRequestBody, DeleteConversationRequestBody.Builder> {
  public static final ProtoAdapter<DeleteConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DeleteConversationRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Tag 1 holds a length-delimited string, so its key byte is (1 << 3) | 2 = 0x0A, followed by the
   * UTF-8 length and bytes.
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
   * Tag 4 is a varint bool with key (4 << 3) | 0 = 0x20, then 0x01 for true or 0x00 for false.
   * Null leaves the field out entirely, so a reader can tell unset apart from false.
   */
  @SerializedName("delete_all")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean delete_all;

  public DeleteConversationRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Boolean delete_all) {
    // Starting from ByteString.EMPTY means a request built by hand carries no unknown tags.
    this(conversation_id, conversation_type, conversation_short_id, delete_all, ByteString.EMPTY);
  }

  public DeleteConversationRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Boolean delete_all, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.delete_all = delete_all;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.delete_all = this.delete_all;
    // Copies the unknown tags, so editing and rebuilding a decoded request does not drop them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * The fields are public and the setters only assign, so a builder can be reused for several
   * build() calls. Each call yields a new immutable message holding the values current at that
   * moment.
   */
  public static final class Builder extends Message.Builder<DeleteConversationRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Boolean delete_all;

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
    public Builder delete_all(Boolean delete_all) {
      this.delete_all = delete_all;
      return this;
    }

    @Override
    public DeleteConversationRequestBody build() {
      return new DeleteConversationRequestBody(conversation_id, conversation_type, conversation_short_id, delete_all, buildUnknownFields());
    }
  }
}
