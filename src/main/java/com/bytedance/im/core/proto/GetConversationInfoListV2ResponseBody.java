/*
 * Carries a batch of conversations in one repeated field as an immutable Wire message with a Gson
 * name for JSON. ADAPTER decodes each tag-1 record into a list element. The constructor freezes
 * the list with an immutable copy, and newBuilder() hands back a mutable copy for edits. The
 * builder list starts empty, and its setter rejects null elements.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Several conversations. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetConversationInfoListV2ResponseBody extends Message<GetConversationInfoListV2ResponseBody, GetConversationInfoListV2ResponseBody.Builder> {
  public static final ProtoAdapter<GetConversationInfoListV2ResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationInfoListV2ResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Each conversation is its own length-delimited tag-1 record with key 0x0A, read through the
   * nested ADAPTER; ten conversations mean ten records.
   */
  @SerializedName("conversation_info_list")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ConversationInfoV2#ADAPTER", label = WireField.Label.REPEATED)
  public final List<ConversationInfoV2> conversation_info_list;

  public GetConversationInfoListV2ResponseBody(List<ConversationInfoV2> conversation_info_list) {
    this(conversation_info_list, ByteString.EMPTY);
  }

  public GetConversationInfoListV2ResponseBody(List<ConversationInfoV2> conversation_info_list, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Throws a NullPointerException naming the field if the list is null; otherwise later changes
    // to the source list are not seen.
    this.conversation_info_list = Internal.immutableCopyOf("conversation_info_list", conversation_info_list);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // This copy is mutable, so builder edits leave this message untouched.
    builder.conversation_info_list = Internal.copyOf("conversation_info_list", conversation_info_list);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetConversationInfoListV2ResponseBody, Builder> {
    /**
     * An empty starting list lets build() succeed without the setter.
     */
    public List<ConversationInfoV2> conversation_info_list = Internal.newMutableList();

    public Builder conversation_info_list(List<ConversationInfoV2> conversation_info_list) {
      // Fails on any null element before replacing the current list.
      Internal.checkElementsNotNull(conversation_info_list);
      this.conversation_info_list = conversation_info_list;
      return this;
    }

    @Override
    public GetConversationInfoListV2ResponseBody build() {
      return new GetConversationInfoListV2ResponseBody(conversation_info_list, buildUnknownFields());
    }
  }
}
