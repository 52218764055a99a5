/*
 * Immutable protobuf request that carries one message for a conversation: the conversation id,
 * type and short id, content and message_type, ticket, client_message_id, an ext string map, a
 * list of mentioned user ids, an ignore_badge_count flag and an optional nested ReferenceInfo. A
 * Builder collects the values, and build hands them to the long constructor, which freezes ext and
 * mentioned_users as unmodifiable copies. newBuilder reverses this with mutable copies. Scalars
 * are boxed, so null means the field is left out of the encoding.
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
 * Send a message to a conversation. Its ADAPTER reads the field tags below by reflection.
 */
public final class SendMessageRequestBody extends Message<SendMessageRequestBody, SendMessageRequestBody.Builder> {
  public static final ProtoAdapter<SendMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SendMessageRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Fields are declared in tag order 1 to 11, and both constructors take them in that order. The
   * encoding uses only the tag, so reordering parameters is harmless but changing a tag is not.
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
  @SerializedName("content")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String content;
  /**
   * Tag-5 map of string to string. An empty map writes no bytes at all.
   */
  @SerializedName("ext")
  @WireField(tag = 5, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;
  @SerializedName("message_type")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer message_type;
  @SerializedName("ticket")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String ticket;
  @SerializedName("client_message_id")
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String client_message_id;
  /**
   * Each id is its own tag-9 int64 entry, decoded back in the same order.
   */
  @SerializedName("mentioned_users")
  @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> mentioned_users;
  /**
   * A null here leaves tag 10 out entirely, which on the wire differs from an explicit false.
   */
  @SerializedName("ignore_badge_count")
  @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean ignore_badge_count;
  /**
   * Nested message, encoded with ReferenceInfo's ADAPTER as a length-delimited tag-11 field. It is
   * kept by reference, not copied, here and in newBuilder.
   */
  @SerializedName("ref_msg_info")
  @WireField(tag = 11, adapter = "com.bytedance.im.core.proto.ReferenceInfo#ADAPTER")
  public final ReferenceInfo ref_msg_info;

  public SendMessageRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, String content, Map<String, String> ext, Integer message_type, String ticket, String client_message_id, List<Long> mentioned_users, Boolean ignore_badge_count, ReferenceInfo ref_msg_info) {
    this(conversation_id, conversation_type, conversation_short_id, content, ext, message_type, ticket, client_message_id, mentioned_users, ignore_badge_count, ref_msg_info, ByteString.EMPTY);
  }

  public SendMessageRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, String content, Map<String, String> ext, Integer message_type, String ticket, String client_message_id, List<Long> mentioned_users, Boolean ignore_badge_count, ReferenceInfo ref_msg_info, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.content = content;
    // The unmodifiable copy means later changes to the builder's map or the caller's map leave
    // this message unchanged.
    this.ext = Internal.immutableCopyOf("ext", ext);
    this.message_type = message_type;
    this.ticket = ticket;
    this.client_message_id = client_message_id;
    this.mentioned_users = Internal.immutableCopyOf("mentioned_users", mentioned_users);
    this.ignore_badge_count = ignore_badge_count;
    this.ref_msg_info = ref_msg_info;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.content = this.content;
    builder.ext = Internal.copyOf("ext", ext);
    builder.message_type = this.message_type;
    builder.ticket = this.ticket;
    builder.client_message_id = this.client_message_id;
    // Mutable copy for the builder: adding mentions there cannot touch this message's frozen list.
    builder.mentioned_users = Internal.copyOf("mentioned_users", mentioned_users);
    builder.ignore_badge_count = this.ignore_badge_count;
    builder.ref_msg_info = this.ref_msg_info;
    // Carries undecoded tags over, so a re-encoded copy still contains them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<SendMessageRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public String content;
    /**
     * Collections start empty, not null, so build always gets a map and a list even if no setter
     * ran.
     */
    public Map<String, String> ext = Internal.newMutableMap();
    public Integer message_type;
    public String ticket;
    public String client_message_id;
    public List<Long> mentioned_users = Internal.newMutableList();
    public Boolean ignore_badge_count;
    public ReferenceInfo ref_msg_info;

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
    public Builder content(String content) {
      this.content = content;
      return this;
    }
    public Builder ext(Map<String, String> ext) {
      // Throws on a null map or on any null key or value, before the map is stored as given.
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }
    public Builder message_type(Integer message_type) {
      this.message_type = message_type;
      return this;
    }
    public Builder ticket(String ticket) {
      this.ticket = ticket;
      return this;
    }
    public Builder client_message_id(String client_message_id) {
      this.client_message_id = client_message_id;
      return this;
    }
    public Builder mentioned_users(List<Long> mentioned_users) {
      // Throws on a null list or a null element; the list is only copied at build.
      Internal.checkElementsNotNull(mentioned_users);
      this.mentioned_users = mentioned_users;
      return this;
    }
    public Builder ignore_badge_count(Boolean ignore_badge_count) {
      this.ignore_badge_count = ignore_badge_count;
      return this;
    }
    public Builder ref_msg_info(ReferenceInfo ref_msg_info) {
      this.ref_msg_info = ref_msg_info;
      return this;
    }

    @Override
    public SendMessageRequestBody build() {
      // buildUnknownFields supplies the kept tags, or an empty ByteString when none were added.
      return new SendMessageRequestBody(conversation_id, conversation_type, conversation_short_id, content, ext, message_type, ticket, client_message_id, mentioned_users, ignore_badge_count, ref_msg_info, buildUnknownFields());
    }
  }
}
