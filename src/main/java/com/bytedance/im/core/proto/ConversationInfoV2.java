/*
 * Describes one conversation as a protobuf message that nests other messages: its
 * ConversationCoreInfo, its ConversationSettingInfo, a ParticipantsPage holding the first page of
 * members, and a Participant in user_info. Beside these sit scalar counts and indexes. It has no
 * list or map fields, so it copies nothing: the constructor and newBuilder() pass each value
 * across by reference, and a message shares its nested instances with any Builder made from it.
 * Unset fields, nested ones included, stay null and are left out when encoded, and unknown fields
 * are kept through newBuilder() and build().
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * A conversation with its core, settings and first page of members. Its ADAPTER reads the field tags below by reflection.
 */
public final class ConversationInfoV2 extends Message<ConversationInfoV2, ConversationInfoV2.Builder> {
  /**
   * Each adapter string in the annotations below, such as ParticipantsPage#ADAPTER, is resolved by
   * class and field name. Renaming that static field in a nested class would therefore break
   * decoding of this message.
   */
  public static final ProtoAdapter<ConversationInfoV2> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationInfoV2.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @SerializedName("conversation_short_id")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @SerializedName("conversation_type")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  /**
   * This string is stored and sent unchanged; the class does not read or check it.
   */
  @SerializedName("ticket")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String ticket;
  /**
   * This nested message holds only the first page of members. participants_count at tag 6 is a
   * separate field, and nothing here checks it against this page.
   */
  @SerializedName("first_page_participants")
  @WireField(tag = 5, adapter = "com.bytedance.im.core.proto.ParticipantsPage#ADAPTER")
  public final ParticipantsPage first_page_participants;
  @SerializedName("participants_count")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer participants_count;
  /**
   * This is a boxed Boolean, so null means the field was absent, which is not the same as false.
   */
  @SerializedName("is_participant")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean is_participant;
  @SerializedName("inbox_type")
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  /**
   * A single nested Participant message, shared by reference with any Builder made from this
   * message.
   */
  @SerializedName("user_info")
  @WireField(tag = 9, adapter = "com.bytedance.im.core.proto.Participant#ADAPTER")
  public final Participant user_info;
  /**
   * The nested core info is decoded through ConversationCoreInfo.ADAPTER, so its own fields, the
   * ext map included, follow that class's rules.
   */
  @SerializedName("conversation_core_info")
  @WireField(tag = 10, adapter = "com.bytedance.im.core.proto.ConversationCoreInfo#ADAPTER")
  public final ConversationCoreInfo conversation_core_info;
  @SerializedName("conversation_setting_info")
  @WireField(tag = 11, adapter = "com.bytedance.im.core.proto.ConversationSettingInfo#ADAPTER")
  public final ConversationSettingInfo conversation_setting_info;
  /**
   * This 32-bit count sits beside the 64-bit unread_count below. The class keeps both as sent and
   * derives neither from the other.
   */
  @SerializedName("badge_count")
  @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer badge_count;
  /**
   * read_index, last_message_index and unread_count are independent 64-bit fields. None is
   * computed here, so a reader must not assume they agree.
   */
  @SerializedName("read_index")
  @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long read_index;
  @SerializedName("last_message_index")
  @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long last_message_index;
  @SerializedName("unread_count")
  @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long unread_count;

  public ConversationInfoV2(String conversation_id, Long conversation_short_id, Integer conversation_type, String ticket, ParticipantsPage first_page_participants, Integer participants_count, Boolean is_participant, Integer inbox_type, Participant user_info, ConversationCoreInfo conversation_core_info, ConversationSettingInfo conversation_setting_info, Integer badge_count, Long read_index, Long last_message_index, Long unread_count) {
    this(conversation_id, conversation_short_id, conversation_type, ticket, first_page_participants, participants_count, is_participant, inbox_type, user_info, conversation_core_info, conversation_setting_info, badge_count, read_index, last_message_index, unread_count, ByteString.EMPTY);
  }

  public ConversationInfoV2(String conversation_id, Long conversation_short_id, Integer conversation_type, String ticket, ParticipantsPage first_page_participants, Integer participants_count, Boolean is_participant, Integer inbox_type, Participant user_info, ConversationCoreInfo conversation_core_info, ConversationSettingInfo conversation_setting_info, Integer badge_count, Long read_index, Long last_message_index, Long unread_count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.ticket = ticket;
    // Nested messages are stored by reference with no copy, and a null here simply leaves the
    // field absent.
    this.first_page_participants = first_page_participants;
    this.participants_count = participants_count;
    this.is_participant = is_participant;
    this.inbox_type = inbox_type;
    this.user_info = user_info;
    this.conversation_core_info = conversation_core_info;
    this.conversation_setting_info = conversation_setting_info;
    this.badge_count = badge_count;
    this.read_index = read_index;
    this.last_message_index = last_message_index;
    this.unread_count = unread_count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_short_id = this.conversation_short_id;
    builder.conversation_type = this.conversation_type;
    builder.ticket = this.ticket;
    // The Builder gets the same nested instances. Replacing one on the Builder does not affect
    // this message, since only the Builder's field changes.
    builder.first_page_participants = this.first_page_participants;
    builder.participants_count = this.participants_count;
    builder.is_participant = this.is_participant;
    builder.inbox_type = this.inbox_type;
    builder.user_info = this.user_info;
    builder.conversation_core_info = this.conversation_core_info;
    builder.conversation_setting_info = this.conversation_setting_info;
    builder.badge_count = this.badge_count;
    builder.read_index = this.read_index;
    builder.last_message_index = this.last_message_index;
    builder.unread_count = this.unread_count;
    // Keeps unknown tags so that a decoded conversation re-encoded after an edit still carries
    // them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ConversationInfoV2, Builder> {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public String ticket;
    public ParticipantsPage first_page_participants;
    public Integer participants_count;
    public Boolean is_participant;
    public Integer inbox_type;
    public Participant user_info;
    public ConversationCoreInfo conversation_core_info;
    public ConversationSettingInfo conversation_setting_info;
    public Integer badge_count;
    public Long read_index;
    public Long last_message_index;
    /**
     * Every Builder field starts null, so building a fresh Builder at once gives a message that
     * encodes to zero bytes.
     */
    public Long unread_count;

    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }
    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }
    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }
    public Builder ticket(String ticket) {
      this.ticket = ticket;
      return this;
    }
    public Builder first_page_participants(ParticipantsPage first_page_participants) {
      // Replaces the whole nested page; nothing is merged with a page set earlier.
      this.first_page_participants = first_page_participants;
      return this;
    }
    public Builder participants_count(Integer participants_count) {
      this.participants_count = participants_count;
      return this;
    }
    public Builder is_participant(Boolean is_participant) {
      this.is_participant = is_participant;
      return this;
    }
    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }
    public Builder user_info(Participant user_info) {
      this.user_info = user_info;
      return this;
    }
    public Builder conversation_core_info(ConversationCoreInfo conversation_core_info) {
      // The core info follows the same rule: the value is taken as given, and null clears it.
      this.conversation_core_info = conversation_core_info;
      return this;
    }
    public Builder conversation_setting_info(ConversationSettingInfo conversation_setting_info) {
      this.conversation_setting_info = conversation_setting_info;
      return this;
    }
    public Builder badge_count(Integer badge_count) {
      this.badge_count = badge_count;
      return this;
    }
    public Builder read_index(Long read_index) {
      this.read_index = read_index;
      return this;
    }
    public Builder last_message_index(Long last_message_index) {
      this.last_message_index = last_message_index;
      return this;
    }
    public Builder unread_count(Long unread_count) {
      this.unread_count = unread_count;
      return this;
    }

    @Override
    public ConversationInfoV2 build() {
      // Fifteen fields go in declaration order. Several share the Integer and Long types, so
      // swapping two, such as read_index and last_message_index, would compile and silently
      // exchange their values.
      return new ConversationInfoV2(conversation_id, conversation_short_id, conversation_type, ticket, first_page_participants, participants_count, is_participant, inbox_type, user_info, conversation_core_info, conversation_setting_info, badge_count, read_index, last_message_index, unread_count, buildUnknownFields());
    }
  }
}
