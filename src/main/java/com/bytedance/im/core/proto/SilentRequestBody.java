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
 * Mute a group, or some of its members. Its ADAPTER reads the field tags below by reflection.
 */
public final class SilentRequestBody extends Message<SilentRequestBody, SilentRequestBody.Builder> {
  public static final ProtoAdapter<SilentRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SilentRequestBody.class);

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
  @SerializedName("silent")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean silent;
  @SerializedName("filter_other")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean filter_other;
  @SerializedName("members")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> members;
  @SerializedName("biz_ext")
  @WireField(tag = 7, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> biz_ext;

  public SilentRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Boolean silent, Boolean filter_other, List<Long> members, Map<String, String> biz_ext) {
    this(conversation_id, conversation_type, conversation_short_id, silent, filter_other, members, biz_ext, ByteString.EMPTY);
  }

  public SilentRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Boolean silent, Boolean filter_other, List<Long> members, Map<String, String> biz_ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.silent = silent;
    this.filter_other = filter_other;
    this.members = Internal.immutableCopyOf("members", members);
    this.biz_ext = Internal.immutableCopyOf("biz_ext", biz_ext);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.silent = this.silent;
    builder.filter_other = this.filter_other;
    builder.members = Internal.copyOf("members", members);
    builder.biz_ext = Internal.copyOf("biz_ext", biz_ext);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<SilentRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Boolean silent;
    public Boolean filter_other;
    public List<Long> members = Internal.newMutableList();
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
    public Builder silent(Boolean silent) {
      this.silent = silent;
      return this;
    }
    public Builder filter_other(Boolean filter_other) {
      this.filter_other = filter_other;
      return this;
    }
    public Builder members(List<Long> members) {
      Internal.checkElementsNotNull(members);
      this.members = members;
      return this;
    }
    public Builder biz_ext(Map<String, String> biz_ext) {
      Internal.checkElementsNotNull(biz_ext);
      this.biz_ext = biz_ext;
      return this;
    }

    @Override
    public SilentRequestBody build() {
      return new SilentRequestBody(conversation_id, conversation_type, conversation_short_id, silent, filter_other, members, biz_ext, buildUnknownFields());
    }
  }
}
