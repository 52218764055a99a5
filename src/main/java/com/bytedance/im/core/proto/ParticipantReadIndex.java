/*
 * Carries a user id, an index and a conversation id under protobuf tags 1 to 3 and the same JSON
 * keys, with the same shape and encodings as ParticipantMinIndex. Instances never change after
 * construction. newBuilder() fills a Builder from every field and the unknown bytes, and build()
 * makes a fresh instance from it.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * How far a member has read. Its ADAPTER reads the field tags below by reflection.
 */
public final class ParticipantReadIndex extends Message<ParticipantReadIndex, ParticipantReadIndex.Builder> {
  public static final ProtoAdapter<ParticipantReadIndex> ADAPTER = ProtoAdapter.newMessageAdapter(ParticipantReadIndex.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("user_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long user_id;
  /**
   * Stored as a boxed Long so an absent tag decodes to null rather than 0.
   */
  @SerializedName("index")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long index;
  @SerializedName("conversation_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;

  /**
   * Has no unknown fields, so a message made this way encodes only tags 1 to 3.
   */
  public ParticipantReadIndex(Long user_id, Long index, String conversation_id) {
    this(user_id, index, conversation_id, ByteString.EMPTY);
  }

  public ParticipantReadIndex(Long user_id, Long index, String conversation_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.user_id = user_id;
    this.index = index;
    this.conversation_id = conversation_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.user_id = this.user_id;
    builder.index = this.index;
    builder.conversation_id = this.conversation_id;
    // Keeps tags this class does not declare, so decoding, editing and encoding again leaves them
    // in place.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ParticipantReadIndex, Builder> {
    public Long user_id;
    public Long index;
    public String conversation_id;

    public Builder user_id(Long user_id) {
      this.user_id = user_id;
      return this;
    }
    public Builder index(Long index) {
      this.index = index;
      return this;
    }
    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }

    @Override
    public ParticipantReadIndex build() {
      // Reads the builder's fields at the moment of the call, so later setter calls do not change
      // the message already returned.
      return new ParticipantReadIndex(user_id, index, conversation_id, buildUnknownFields());
    }
  }
}
