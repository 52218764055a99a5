/*
 * Response wrapping one repeated field, indexes, a list of ParticipantMinIndex entries under tag
 * 1. The constructor freezes the list into an immutable copy. newBuilder hands back a mutable copy
 * plus the stored unknown fields, and build freezes the builder's list again.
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
 * Each member's lowest visible index. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetConversationParticipantsMinIndexV3ResponseBody extends Message<GetConversationParticipantsMinIndexV3ResponseBody, GetConversationParticipantsMinIndexV3ResponseBody.Builder> {
  public static final ProtoAdapter<GetConversationParticipantsMinIndexV3ResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationParticipantsMinIndexV3ResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Each element is written as key 0x0A, its byte length and the nested message. Decoding adds
   * elements in wire order, so order is kept.
   */
  @SerializedName("indexes")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ParticipantMinIndex#ADAPTER", label = WireField.Label.REPEATED)
  public final List<ParticipantMinIndex> indexes;

  public GetConversationParticipantsMinIndexV3ResponseBody(List<ParticipantMinIndex> indexes) {
    this(indexes, ByteString.EMPTY);
  }

  public GetConversationParticipantsMinIndexV3ResponseBody(List<ParticipantMinIndex> indexes, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // A null list throws here. An empty list is accepted and encodes to zero bytes.
    this.indexes = Internal.immutableCopyOf("indexes", indexes);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.indexes = Internal.copyOf("indexes", indexes);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetConversationParticipantsMinIndexV3ResponseBody, Builder> {
    public List<ParticipantMinIndex> indexes = Internal.newMutableList();

    public Builder indexes(List<ParticipantMinIndex> indexes) {
      // Rejects a null list or any null element, then stores the list by reference until build
      // copies it.
      Internal.checkElementsNotNull(indexes);
      this.indexes = indexes;
      return this;
    }

    @Override
    public GetConversationParticipantsMinIndexV3ResponseBody build() {
      return new GetConversationParticipantsMinIndexV3ResponseBody(indexes, buildUnknownFields());
    }
  }
}
