package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.Map;
import okio.ByteString;

/**
 * Change a member's role or alias. Its ADAPTER reads the field tags below by reflection.
 */
public final class UpdateConversationParticipantRequestBody extends Message<UpdateConversationParticipantRequestBody, UpdateConversationParticipantRequestBody.Builder> {
  public static final ProtoAdapter<UpdateConversationParticipantRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(UpdateConversationParticipantRequestBody.class);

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
  @SerializedName("user_id")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long user_id;
  @SerializedName("role")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer role;
  @SerializedName("alias")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String alias;
  @SerializedName("is_alias_set")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean is_alias_set;
  @SerializedName("biz_ext")
  @WireField(tag = 8, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> biz_ext;

  public UpdateConversationParticipantRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long user_id, Integer role, String alias, Boolean is_alias_set, Map<String, String> biz_ext) {
    this(conversation_id, conversation_type, conversation_short_id, user_id, role, alias, is_alias_set, biz_ext, ByteString.EMPTY);
  }

  public UpdateConversationParticipantRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long user_id, Integer role, String alias, Boolean is_alias_set, Map<String, String> biz_ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.user_id = user_id;
    this.role = role;
    this.alias = alias;
    this.is_alias_set = is_alias_set;
    this.biz_ext = Internal.immutableCopyOf("biz_ext", biz_ext);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.user_id = this.user_id;
    builder.role = this.role;
    builder.alias = this.alias;
    builder.is_alias_set = this.is_alias_set;
    builder.biz_ext = Internal.copyOf("biz_ext", biz_ext);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<UpdateConversationParticipantRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Long user_id;
    public Integer role;
    public String alias;
    public Boolean is_alias_set;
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
    public Builder user_id(Long user_id) {
      this.user_id = user_id;
      return this;
    }
    public Builder role(Integer role) {
      this.role = role;
      return this;
    }
    public Builder alias(String alias) {
      this.alias = alias;
      return this;
    }
    public Builder is_alias_set(Boolean is_alias_set) {
      this.is_alias_set = is_alias_set;
      return this;
    }
    public Builder biz_ext(Map<String, String> biz_ext) {
      Internal.checkElementsNotNull(biz_ext);
      this.biz_ext = biz_ext;
      return this;
    }

    @Override
    public UpdateConversationParticipantRequestBody build() {
      return new UpdateConversationParticipantRequestBody(conversation_id, conversation_type, conversation_short_id, user_id, role, alias, is_alias_set, biz_ext, buildUnknownFields());
    }
  }
}
