/*
 * Holds the reply to a member-removal request: a status code plus the ids that were not removed,
 * with the list frozen when the message is constructed and copied back out for editing by
 * newBuilder.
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
 * Members that could not be removed. Its ADAPTER reads the field tags below by reflection.
 */
public final class ConversationRemoveParticipantsResponseBody extends Message<ConversationRemoveParticipantsResponseBody, ConversationRemoveParticipantsResponseBody.Builder> {
  public static final ProtoAdapter<ConversationRemoveParticipantsResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationRemoveParticipantsResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Kept as a raw Integer, so a code unknown to this build still decodes.
   * ConversationOperationStatus.fromValue turns 0 to 3 into a constant and any other value into
   * null.
   */
  @SerializedName("status")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  /**
   * Decodes as an empty list when no ids are sent, so callers can iterate over it without a null
   * check.
   */
  @SerializedName("failed_participants")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> failed_participants;

  public ConversationRemoveParticipantsResponseBody(Integer status, List<Long> failed_participants) {
    this(status, failed_participants, ByteString.EMPTY);
  }

  public ConversationRemoveParticipantsResponseBody(Integer status, List<Long> failed_participants, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    // A null list throws here, while an empty list writes nothing under tag 2.
    this.failed_participants = Internal.immutableCopyOf("failed_participants", failed_participants);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = this.status;
    builder.failed_participants = Internal.copyOf("failed_participants", failed_participants);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ConversationRemoveParticipantsResponseBody, Builder> {
    public Integer status;
    public List<Long> failed_participants = Internal.newMutableList();

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }
    public Builder failed_participants(List<Long> failed_participants) {
      // Checks for a null list or a null element at the setter, so the failure appears here rather
      // than later inside build().
      Internal.checkElementsNotNull(failed_participants);
      this.failed_participants = failed_participants;
      return this;
    }

    @Override
    public ConversationRemoveParticipantsResponseBody build() {
      return new ConversationRemoveParticipantsResponseBody(status, failed_participants, buildUnknownFields());
    }
  }
}
