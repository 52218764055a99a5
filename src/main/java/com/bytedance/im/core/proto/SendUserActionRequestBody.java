/*
 * Immutable protobuf request naming a conversation by id, type and short id, with an int32
 * action_type and a string content. Values go into a Builder, and build hands them to the full
 * constructor together with any tags kept from decoding. newBuilder copies an instance back for
 * editing. The class has no collections, so no field is copied defensively and each is stored as
 * given.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * A user action (typing, ...) to a conversation. Its ADAPTER reads the field tags below by reflection.
 */
public final class SendUserActionRequestBody extends Message<SendUserActionRequestBody, SendUserActionRequestBody.Builder> {
  public static final ProtoAdapter<SendUserActionRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SendUserActionRequestBody.class);

  private static final long serialVersionUID = 0L;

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
   * action_type is not range checked. Any int32 encodes: 1 takes one varint byte, but a negative
   * such as -1 is sign-extended to ten bytes.
   */
  @SerializedName("action_type")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer action_type;
  @SerializedName("content")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String content;

  /**
   * Used for newly made requests: ByteString.EMPTY since nothing was decoded.
   */
  public SendUserActionRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Integer action_type, String content) {
    this(conversation_id, conversation_type, conversation_short_id, action_type, content, ByteString.EMPTY);
  }

  public SendUserActionRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Integer action_type, String content, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.action_type = action_type;
    this.content = content;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.action_type = this.action_type;
    builder.content = this.content;
    // Preserves unrecognised tags, so a decoded request that is edited and re-sent keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<SendUserActionRequestBody, Builder> {
    /**
     * All builder fields start null, and any left unset is omitted from the encoding.
     */
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Integer action_type;
    public String content;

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
    public Builder action_type(Integer action_type) {
      this.action_type = action_type;
      return this;
    }
    public Builder content(String content) {
      this.content = content;
      return this;
    }

    @Override
    public SendUserActionRequestBody build() {
      // Hands the builder's values and its kept unknown tags, or an empty ByteString, to the full
      // constructor.
      return new SendUserActionRequestBody(conversation_id, conversation_type, conversation_short_id, action_type, content, buildUnknownFields());
    }
  }
}
