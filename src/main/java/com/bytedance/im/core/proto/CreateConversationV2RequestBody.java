/*
 * Carries the request that creates a conversation: an int32 type, the first member ids, a
 * persistent flag, an idempotent_id, name, avatar_url and description strings, a string map of
 * extra data, and an inbox type. The constructor freezes the two collections into unmodifiable
 * copies and newBuilder hands them back as mutable copies, so later builder edits do not affect a
 * built message. ADAPTER encodes the fields that are set by tag, and when decoding it adds each
 * participants value and biz_ext entry to the Builder's list and map before build() runs.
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
 * Create a conversation with its first members. Its ADAPTER reads the field tags below by reflection.
 */
public final class CreateConversationV2RequestBody extends Message<CreateConversationV2RequestBody, CreateConversationV2RequestBody.Builder> {
  public static final ProtoAdapter<CreateConversationV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(CreateConversationV2RequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Kept as a raw Integer, so codes outside ConversationType still decode.
   * ConversationType.fromValue returns null for any value other than 1 or 2.
   */
  @SerializedName("conversation_type")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  /**
   * Each member id arrives as a separate tag-2 value when decoding, and an empty list writes
   * nothing for this field.
   */
  @SerializedName("participants")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> participants;
  /**
   * A boxed Boolean, so null means unset, which is different from false, and a null value is left
   * off the wire.
   */
  @SerializedName("persistent")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean persistent;
  /**
   * Stored as given, and this class checks neither its format nor whether it repeats an earlier
   * request.
   */
  @SerializedName("idempotent_id")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String idempotent_id;
  @SerializedName("name")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String name;
  @SerializedName("avatar_url")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String avatar_url;
  @SerializedName("description")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String description;
  @SerializedName("biz_ext")
  @WireField(tag = 8, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> biz_ext;
  @SerializedName("inbox_type")
  @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;

  /**
   * Four String parameters come one after another, so swapping idempotent_id, name, avatar_url or
   * description compiles without error, while the Builder setters name each value.
   */
  public CreateConversationV2RequestBody(Integer conversation_type, List<Long> participants, Boolean persistent, String idempotent_id, String name, String avatar_url, String description, Map<String, String> biz_ext, Integer inbox_type) {
    this(conversation_type, participants, persistent, idempotent_id, name, avatar_url, description, biz_ext, inbox_type, ByteString.EMPTY);
  }

  public CreateConversationV2RequestBody(Integer conversation_type, List<Long> participants, Boolean persistent, String idempotent_id, String name, String avatar_url, String description, Map<String, String> biz_ext, Integer inbox_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_type = conversation_type;
    // Throws when the list or map is null, so callers should pass empty collections when there are
    // no members or no extra data.
    this.participants = Internal.immutableCopyOf("participants", participants);
    this.persistent = persistent;
    this.idempotent_id = idempotent_id;
    this.name = name;
    this.avatar_url = avatar_url;
    this.description = description;
    this.biz_ext = Internal.immutableCopyOf("biz_ext", biz_ext);
    this.inbox_type = inbox_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_type = this.conversation_type;
    // Mutable copies, so editing the builder leaves this message's frozen collections as they
    // were.
    builder.participants = Internal.copyOf("participants", participants);
    builder.persistent = this.persistent;
    builder.idempotent_id = this.idempotent_id;
    builder.name = this.name;
    builder.avatar_url = this.avatar_url;
    builder.description = this.description;
    builder.biz_ext = Internal.copyOf("biz_ext", biz_ext);
    builder.inbox_type = this.inbox_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<CreateConversationV2RequestBody, Builder> {
    public Integer conversation_type;
    /**
     * Both collections start empty, so build() succeeds even when neither setter was called.
     */
    public List<Long> participants = Internal.newMutableList();
    public Boolean persistent;
    public String idempotent_id;
    public String name;
    public String avatar_url;
    public String description;
    public Map<String, String> biz_ext = Internal.newMutableMap();
    public Integer inbox_type;

    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }
    public Builder participants(List<Long> participants) {
      // Throws NullPointerException on a null list or a null id. The list is stored by reference,
      // so edits made to it before build() are included.
      Internal.checkElementsNotNull(participants);
      this.participants = participants;
      return this;
    }
    public Builder persistent(Boolean persistent) {
      this.persistent = persistent;
      return this;
    }
    public Builder idempotent_id(String idempotent_id) {
      this.idempotent_id = idempotent_id;
      return this;
    }
    public Builder name(String name) {
      this.name = name;
      return this;
    }
    public Builder avatar_url(String avatar_url) {
      this.avatar_url = avatar_url;
      return this;
    }
    public Builder description(String description) {
      this.description = description;
      return this;
    }
    public Builder biz_ext(Map<String, String> biz_ext) {
      // Applies the same check to the map, rejecting a null map, key or value.
      Internal.checkElementsNotNull(biz_ext);
      this.biz_ext = biz_ext;
      return this;
    }
    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }

    @Override
    public CreateConversationV2RequestBody build() {
      return new CreateConversationV2RequestBody(conversation_type, participants, persistent, idempotent_id, name, avatar_url, description, biz_ext, inbox_type, buildUnknownFields());
    }
  }
}
