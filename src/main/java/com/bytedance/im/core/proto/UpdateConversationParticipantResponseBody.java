package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The changed member. Its ADAPTER reads the field tags below by reflection.
 */
public final class UpdateConversationParticipantResponseBody extends Message<UpdateConversationParticipantResponseBody, UpdateConversationParticipantResponseBody.Builder> {
  public static final ProtoAdapter<UpdateConversationParticipantResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(UpdateConversationParticipantResponseBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("status")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  @SerializedName("participant")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.Participant#ADAPTER")
  public final Participant participant;

  public UpdateConversationParticipantResponseBody(Integer status, Participant participant) {
    this(status, participant, ByteString.EMPTY);
  }

  public UpdateConversationParticipantResponseBody(Integer status, Participant participant, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.participant = participant;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = this.status;
    builder.participant = this.participant;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<UpdateConversationParticipantResponseBody, Builder> {
    public Integer status;
    public Participant participant;

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }
    public Builder participant(Participant participant) {
      this.participant = participant;
      return this;
    }

    @Override
    public UpdateConversationParticipantResponseBody build() {
      return new UpdateConversationParticipantResponseBody(status, participant, buildUnknownFields());
    }
  }
}
