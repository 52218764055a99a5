/*
 * Describes a batch request that wraps single-conversation requests in one repeated field, as an
 * immutable Wire message with a Gson name for JSON. The Builder starts with an empty mutable list,
 * and its setter rejects null elements. The constructor takes an immutable copy, so a built
 * message cannot change if the caller later edits its list. newBuilder() hands back a mutable
 * copy, so builder edits never reach the original.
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
 * Ask for several conversations. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetConversationInfoListV2RequestBody extends Message<GetConversationInfoListV2RequestBody, GetConversationInfoListV2RequestBody.Builder> {
  public static final ProtoAdapter<GetConversationInfoListV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationInfoListV2RequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Each element is written as its own tag-1 length-delimited record using the nested ADAPTER.
   * Three requests give three 0x0A-keyed records, and an empty list writes nothing.
   */
  @SerializedName("get_conversation_info_list")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.GetConversationInfoV2RequestBody#ADAPTER", label = WireField.Label.REPEATED)
  public final List<GetConversationInfoV2RequestBody> get_conversation_info_list;

  public GetConversationInfoListV2RequestBody(List<GetConversationInfoV2RequestBody> get_conversation_info_list) {
    this(get_conversation_info_list, ByteString.EMPTY);
  }

  public GetConversationInfoListV2RequestBody(List<GetConversationInfoV2RequestBody> get_conversation_info_list, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Internal.immutableCopyOf throws a NullPointerException naming the field if the list is null,
    // so callers must pass an empty list, not null.
    this.get_conversation_info_list = Internal.immutableCopyOf("get_conversation_info_list", get_conversation_info_list);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // This is a new mutable copy, so adding to the builder's list never alters this message's
    // frozen list.
    builder.get_conversation_info_list = Internal.copyOf("get_conversation_info_list", get_conversation_info_list);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetConversationInfoListV2RequestBody, Builder> {
    /**
     * Starts empty rather than null, so build() works even if the setter is never called.
     */
    public List<GetConversationInfoV2RequestBody> get_conversation_info_list = Internal.newMutableList();

    public Builder get_conversation_info_list(List<GetConversationInfoV2RequestBody> get_conversation_info_list) {
      // Throws a NullPointerException on a null element before the list is stored. The caller's
      // list itself is held, not copied, until build() copies it.
      Internal.checkElementsNotNull(get_conversation_info_list);
      this.get_conversation_info_list = get_conversation_info_list;
      return this;
    }

    @Override
    public GetConversationInfoListV2RequestBody build() {
      return new GetConversationInfoListV2RequestBody(get_conversation_info_list, buildUnknownFields());
    }
  }
}
