/*
 * Carries the server's reply to a create-conversation call as an immutable Wire message whose
 * fields Gson can also fill from JSON under the proto names. An instance comes either from ADAPTER
 * decoding bytes or from Builder.build(). newBuilder() copies one back into a mutable Builder for
 * edits. The field list, tags, constructors and builder must therefore be changed together.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The conversation created (or the one that already was). Its ADAPTER reads the field tags below by reflection.
 */
public final class CreateConversationV2ResponseBody extends Message<CreateConversationV2ResponseBody, CreateConversationV2ResponseBody.Builder> {
  /**
   * Shared by every instance: the constructor passes it to the base Message, which uses it for
   * encode() and toString().
   */
  public static final ProtoAdapter<CreateConversationV2ResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(CreateConversationV2ResponseBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("conversation")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ConversationInfoV2#ADAPTER")
  public final ConversationInfoV2 conversation;
  /**
   * This is a nullable boxed Long: null means the tag was absent and will not be written out. A
   * value is a varint, so a negative number takes ten bytes on the wire.
   */
  @SerializedName("check_code")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long check_code;
  @SerializedName("check_message")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String check_message;

  public CreateConversationV2ResponseBody(ConversationInfoV2 conversation, Long check_code, String check_message) {
    this(conversation, check_code, check_message, ByteString.EMPTY);
  }

  /**
   * Keeps tags this class does not declare, so re-encoding a decoded reply passes them through.
   */
  public CreateConversationV2ResponseBody(ConversationInfoV2 conversation, Long check_code, String check_message, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation = conversation;
    this.check_code = check_code;
    this.check_message = check_message;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation = this.conversation;
    builder.check_code = this.check_code;
    builder.check_message = this.check_message;
    // Without this step, tags unknown to this class would be lost when a copied builder is
    // rebuilt.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<CreateConversationV2ResponseBody, Builder> {
    public ConversationInfoV2 conversation;
    public Long check_code;
    public String check_message;

    public Builder conversation(ConversationInfoV2 conversation) {
      this.conversation = conversation;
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

    @Override
    public CreateConversationV2ResponseBody build() {
      // buildUnknownFields() gathers what addUnknownFields received, so a newBuilder().build()
      // round trip keeps unknown tags.
      return new CreateConversationV2ResponseBody(conversation, check_code, check_message, buildUnknownFields());
    }
  }
}
