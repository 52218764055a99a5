/*
 * Returns a status number and a list of Participant records, decoded from protobuf by ADAPTER or
 * from JSON by Gson. The participants list is unmodifiable in the message, and newBuilder copies
 * it into a mutable list.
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
 * Members changed together. Its ADAPTER reads the field tags below by reflection.
 */
public final class BatchUpdateConversationParticipantResponseBody extends Message<BatchUpdateConversationParticipantResponseBody, BatchUpdateConversationParticipantResponseBody.Builder> {
  public static final ProtoAdapter<BatchUpdateConversationParticipantResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(BatchUpdateConversationParticipantResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Boxed, so null when the response carries no status; the values are not interpreted here.
   */
  @SerializedName("status")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  /**
   * Each Participant is a nested message read with Participant's ADAPTER, one tag-2 entry per
   * element.
   */
  @SerializedName("participants")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.Participant#ADAPTER", label = WireField.Label.REPEATED)
  public final List<Participant> participants;

  public BatchUpdateConversationParticipantResponseBody(Integer status, List<Participant> participants) {
    this(status, participants, ByteString.EMPTY);
  }

  public BatchUpdateConversationParticipantResponseBody(Integer status, List<Participant> participants, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    // An unmodifiable copy: callers cannot change a decoded response's participant list.
    this.participants = Internal.immutableCopyOf("participants", participants);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = this.status;
    builder.participants = Internal.copyOf("participants", participants);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<BatchUpdateConversationParticipantResponseBody, Builder> {
    public Integer status;
    /**
     * Starts empty, so a response with no tag-2 entries decodes to an empty list, not null.
     */
    public List<Participant> participants = Internal.newMutableList();

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }
    public Builder participants(List<Participant> participants) {
      // A null Participant in the list is rejected.
      Internal.checkElementsNotNull(participants);
      this.participants = participants;
      return this;
    }

    @Override
    public BatchUpdateConversationParticipantResponseBody build() {
      return new BatchUpdateConversationParticipantResponseBody(status, participants, buildUnknownFields());
    }
  }
}
