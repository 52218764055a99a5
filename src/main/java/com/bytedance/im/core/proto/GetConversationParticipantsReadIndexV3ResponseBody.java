/*
 * Response holding a repeated list of ParticipantReadIndex messages under tag 1. The constructor
 * stores an immutable copy, so a built message's list cannot be changed. Editing goes through
 * newBuilder, which returns a mutable copy along with the unknown fields, and then build.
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
 * How far each member has read. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetConversationParticipantsReadIndexV3ResponseBody extends Message<GetConversationParticipantsReadIndexV3ResponseBody, GetConversationParticipantsReadIndexV3ResponseBody.Builder> {
  public static final ProtoAdapter<GetConversationParticipantsReadIndexV3ResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationParticipantsReadIndexV3ResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Repeated entries each get key 0x0A with a length prefix. Two entries of 3 bytes each take 10
   * bytes in total.
   */
  @SerializedName("indexes")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ParticipantReadIndex#ADAPTER", label = WireField.Label.REPEATED)
  public final List<ParticipantReadIndex> indexes;

  public GetConversationParticipantsReadIndexV3ResponseBody(List<ParticipantReadIndex> indexes) {
    this(indexes, ByteString.EMPTY);
  }

  public GetConversationParticipantsReadIndexV3ResponseBody(List<ParticipantReadIndex> indexes, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Throws if the list is null or holds a null element, so build never produces a message with
    // null entries.
    this.indexes = Internal.immutableCopyOf("indexes", indexes);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.indexes = Internal.copyOf("indexes", indexes);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetConversationParticipantsReadIndexV3ResponseBody, Builder> {
    public List<ParticipantReadIndex> indexes = Internal.newMutableList();

    public Builder indexes(List<ParticipantReadIndex> indexes) {
      // Throws on a null list or a null element. The list is kept by reference, not copied, until
      // build.
      Internal.checkElementsNotNull(indexes);
      this.indexes = indexes;
      return this;
    }

    @Override
    public GetConversationParticipantsReadIndexV3ResponseBody build() {
      return new GetConversationParticipantsReadIndexV3ResponseBody(indexes, buildUnknownFields());
    }
  }
}
