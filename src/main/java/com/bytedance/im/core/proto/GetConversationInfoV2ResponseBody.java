/*
 * Carries the reply for one conversation as an immutable single-field Wire message with a Gson
 * name for JSON. ADAPTER decodes the nested conversation through its own adapter. newBuilder() and
 * build() let a copy be changed while the unknown tags are kept.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * One conversation. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetConversationInfoV2ResponseBody extends Message<GetConversationInfoV2ResponseBody, GetConversationInfoV2ResponseBody.Builder> {
  public static final ProtoAdapter<GetConversationInfoV2ResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationInfoV2ResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Tag 1 is a nested message encoded length-delimited under key 0x0A. It is null when the tag was
   * absent, so readers must check before use.
   */
  @SerializedName("conversation_info")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ConversationInfoV2#ADAPTER")
  public final ConversationInfoV2 conversation_info;

  public GetConversationInfoV2ResponseBody(ConversationInfoV2 conversation_info) {
    this(conversation_info, ByteString.EMPTY);
  }

  public GetConversationInfoV2ResponseBody(ConversationInfoV2 conversation_info, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_info = conversation_info;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_info = this.conversation_info;
    // Carries the unknown tags into the builder, so rebuilding keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetConversationInfoV2ResponseBody, Builder> {
    public ConversationInfoV2 conversation_info;

    public Builder conversation_info(ConversationInfoV2 conversation_info) {
      this.conversation_info = conversation_info;
      return this;
    }

    @Override
    public GetConversationInfoV2ResponseBody build() {
      // Joins the builder's unknown tags to the new message.
      return new GetConversationInfoV2ResponseBody(conversation_info, buildUnknownFields());
    }
  }
}
