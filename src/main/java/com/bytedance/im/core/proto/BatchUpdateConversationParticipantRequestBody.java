/*
 * Asks for one role to be set on a list of users in a conversation that is named by its id string,
 * type and short id, with a string map of business extras. The user_ids list and the biz_ext map
 * are stored as unmodifiable copies, while Builder keeps the caller's collections until build().
 * Any field may be null or empty; nothing in this class checks that a conversation or users are
 * given. Gson uses the same snake_case names for JSON.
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
 * Change the role of several members. Its ADAPTER reads the field tags below by reflection.
 */
public final class BatchUpdateConversationParticipantRequestBody extends Message<BatchUpdateConversationParticipantRequestBody, BatchUpdateConversationParticipantRequestBody.Builder> {
  public static final ProtoAdapter<BatchUpdateConversationParticipantRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(BatchUpdateConversationParticipantRequestBody.class);

  private static final long serialVersionUID = 0L;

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
   * Repeated INT64: each user id is written as its own tag-4 entry in list order, so both order
   * and duplicates survive encoding.
   */
  @SerializedName("user_ids")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> user_ids;
  /**
   * One role applies to all user_ids in the request.
   */
  @SerializedName("role")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer role;
  /**
   * Map field: each entry goes out as its own tag-6 key/value pair.
   */
  @SerializedName("biz_ext")
  @WireField(tag = 6, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> biz_ext;

  /**
   * Six-argument form for locally built requests, with no unknown fields.
   */
  public BatchUpdateConversationParticipantRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, List<Long> user_ids, Integer role, Map<String, String> biz_ext) {
    this(conversation_id, conversation_type, conversation_short_id, user_ids, role, biz_ext, ByteString.EMPTY);
  }

  public BatchUpdateConversationParticipantRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, List<Long> user_ids, Integer role, Map<String, String> biz_ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    // Copied and frozen, so a caller that reuses its list after constructing the body cannot
    // change what is sent.
    this.user_ids = Internal.immutableCopyOf("user_ids", user_ids);
    this.role = role;
    // The same for biz_ext: an unmodifiable copy.
    this.biz_ext = Internal.immutableCopyOf("biz_ext", biz_ext);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    // copyOf gives mutable copies, so the builder can add users or extras without touching this
    // message.
    builder.user_ids = Internal.copyOf("user_ids", user_ids);
    builder.role = this.role;
    builder.biz_ext = Internal.copyOf("biz_ext", biz_ext);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<BatchUpdateConversationParticipantRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    /**
     * The collections start empty rather than null, so build() works even when user_ids or biz_ext
     * was never set.
     */
    public List<Long> user_ids = Internal.newMutableList();
    public Integer role;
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
    public Builder user_ids(List<Long> user_ids) {
      // Throws on a null element; the accepted list is then held by reference, so the caller's
      // later edits show up in the next build().
      Internal.checkElementsNotNull(user_ids);
      this.user_ids = user_ids;
      return this;
    }
    public Builder role(Integer role) {
      this.role = role;
      return this;
    }
    public Builder biz_ext(Map<String, String> biz_ext) {
      Internal.checkElementsNotNull(biz_ext);
      this.biz_ext = biz_ext;
      return this;
    }

    @Override
    public BatchUpdateConversationParticipantRequestBody build() {
      // Freezes the current builder state; the builder stays usable for further builds.
      return new BatchUpdateConversationParticipantRequestBody(conversation_id, conversation_type, conversation_short_id, user_ids, role, biz_ext, buildUnknownFields());
    }
  }
}
