/*
 * Carries a request to add members to one conversation. The conversation is named three ways
 * (string id, int type, 64-bit short id), together with the user ids to add and a string map of
 * extra business fields. build() freezes both collections into unmodifiable copies. newBuilder()
 * copies them back into mutable form for edits and keeps unknown fields, so a re-encoded request
 * still carries them.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import java.util.Map;
import okio.ByteString;

/**
 * Add members to a group. Its ADAPTER reads the field tags below by reflection.
 */
public final class ConversationAddParticipantsRequestBody extends Message<ConversationAddParticipantsRequestBody, ConversationAddParticipantsRequestBody.Builder> {
  public static final ProtoAdapter<ConversationAddParticipantsRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationAddParticipantsRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Null fields are left out when encoded, so any of the three conversation keys may be unset, and
   * nothing in this class requires one of them.
   */
  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @SerializedName("conversation_type")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @SerializedName("conversation_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  /**
   * Each id travels as a protobuf int64. The list may be empty but holds no null entries.
   */
  @SerializedName("participants")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> participants;
  @SerializedName("biz_ext")
  @WireField(tag = 5, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> biz_ext;

  public ConversationAddParticipantsRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, List<Long> participants, Map<String, String> biz_ext) {
    this(conversation_id, conversation_type, conversation_short_id, participants, biz_ext, ByteString.EMPTY);
  }

  public ConversationAddParticipantsRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, List<Long> participants, Map<String, String> biz_ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    // The copies made here decouple the message from the caller: adding id 42 to the passed list
    // afterwards leaves participants unchanged.
    this.participants = Internal.immutableCopyOf("participants", participants);
    this.biz_ext = Internal.immutableCopyOf("biz_ext", biz_ext);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    // This is a mutable copy, so adding to builder.participants does not alter this message's
    // unmodifiable list.
    builder.participants = Internal.copyOf("participants", participants);
    builder.biz_ext = Internal.copyOf("biz_ext", biz_ext);
    // Keeps tags this build cannot read, so decoding, editing and re-encoding does not drop them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ConversationAddParticipantsRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public List<Long> participants = Internal.newMutableList();
    public Map<String, String> biz_ext = Internal.newMutableMap();

    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }
    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }
    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }
    public Builder participants(List<Long> participants) {
      // Fails fast on an entry such as Arrays.asList(7L, null) instead of leaving build() to fail
      // later. The list itself is kept by reference, not copied.
      Internal.checkElementsNotNull(participants);
      this.participants = participants;
      return this;
    }
    public Builder biz_ext(Map<String, String> biz_ext) {
      Internal.checkElementsNotNull(biz_ext);
      this.biz_ext = biz_ext;
      return this;
    }

    @Override
    public ConversationAddParticipantsRequestBody build() {
      return new ConversationAddParticipantsRequestBody(conversation_id, conversation_type, conversation_short_id, participants, biz_ext, buildUnknownFields());
    }
  }
}
