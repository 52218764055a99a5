/*
 * Holds the reply to an add-members request: an int status, the ids that could not be added, and
 * the added members as SecUidPair messages. Both lists are frozen as unmodifiable copies when the
 * message is built, while the Builder holds mutable ones. newBuilder() carries unknown fields
 * across so that re-encoding keeps them.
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
 * Members added and members that failed. Its ADAPTER reads the field tags below by reflection.
 */
public final class ConversationAddParticipantsResponseBody extends Message<ConversationAddParticipantsResponseBody, ConversationAddParticipantsResponseBody.Builder> {
  public static final ProtoAdapter<ConversationAddParticipantsResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationAddParticipantsResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * The status is boxed, so a reply without this field decodes to null rather than 0; check for
   * null before comparing it.
   */
  @SerializedName("status")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  @SerializedName("failed_participants")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> failed_participants;
  /**
   * Each entry is a full nested message, encoded through SecUidPair's own adapter.
   */
  @SerializedName("sec_success_participants")
  @WireField(tag = 3, adapter = "com.bytedance.im.core.proto.SecUidPair#ADAPTER", label = WireField.Label.REPEATED)
  public final List<SecUidPair> sec_success_participants;

  public ConversationAddParticipantsResponseBody(Integer status, List<Long> failed_participants, List<SecUidPair> sec_success_participants) {
    this(status, failed_participants, sec_success_participants, ByteString.EMPTY);
  }

  public ConversationAddParticipantsResponseBody(Integer status, List<Long> failed_participants, List<SecUidPair> sec_success_participants, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    // A list absent on the wire arrives as an empty list, and both copies here are unmodifiable.
    this.failed_participants = Internal.immutableCopyOf("failed_participants", failed_participants);
    this.sec_success_participants = Internal.immutableCopyOf("sec_success_participants", sec_success_participants);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = this.status;
    builder.failed_participants = Internal.copyOf("failed_participants", failed_participants);
    // These mutable copies let a caller append to the Builder's lists without touching this reply.
    builder.sec_success_participants = Internal.copyOf("sec_success_participants", sec_success_participants);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ConversationAddParticipantsResponseBody, Builder> {
    public Integer status;
    public List<Long> failed_participants = Internal.newMutableList();
    public List<SecUidPair> sec_success_participants = Internal.newMutableList();

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }
    public Builder failed_participants(List<Long> failed_participants) {
      Internal.checkElementsNotNull(failed_participants);
      this.failed_participants = failed_participants;
      return this;
    }
    public Builder sec_success_participants(List<SecUidPair> sec_success_participants) {
      // The list is checked for null entries and then stored as given, so the caller's later edits
      // before build() still count.
      Internal.checkElementsNotNull(sec_success_participants);
      this.sec_success_participants = sec_success_participants;
      return this;
    }

    @Override
    public ConversationAddParticipantsResponseBody build() {
      // The constructor copies both lists again, so the Builder can be reused without affecting
      // messages already built.
      return new ConversationAddParticipantsResponseBody(status, failed_participants, sec_success_participants, buildUnknownFields());
    }
  }
}
