/*
 * Wraps one ParticipantsPage as the reply to a member-list request, and ADAPTER encodes and
 * decodes that page through the ParticipantsPage ADAPTER named in the field's annotation.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * A page of members. Its ADAPTER reads the field tags below by reflection.
 */
public final class ConversationParticipantsListResponseBody extends Message<ConversationParticipantsListResponseBody, ConversationParticipantsListResponseBody.Builder> {
  public static final ProtoAdapter<ConversationParticipantsListResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationParticipantsListResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Tag 1 holds a nested message, and when the bytes do not contain it the field decodes as null,
   * so readers must check it before reading the page.
   */
  @SerializedName("participants_page")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ParticipantsPage#ADAPTER")
  public final ParticipantsPage participants_page;

  public ConversationParticipantsListResponseBody(ParticipantsPage participants_page) {
    this(participants_page, ByteString.EMPTY);
  }

  public ConversationParticipantsListResponseBody(ParticipantsPage participants_page, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.participants_page = participants_page;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.participants_page = this.participants_page;
    // Keeps the unknown tags, so a decoded reply that is rebuilt through this Builder still
    // carries them when it is encoded again.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ConversationParticipantsListResponseBody, Builder> {
    public ParticipantsPage participants_page;

    public Builder participants_page(ParticipantsPage participants_page) {
      this.participants_page = participants_page;
      return this;
    }

    @Override
    public ConversationParticipantsListResponseBody build() {
      // The page reference is passed on without a copy, unlike the list and map fields in other
      // bodies, which go through Internal copies.
      return new ConversationParticipantsListResponseBody(participants_page, buildUnknownFields());
    }
  }
}
