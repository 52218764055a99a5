package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Change the user's settings of a conversation; unset fields stay. Its ADAPTER reads the field tags below by reflection.
 */
public final class SetConversationSettingInfoRequestBody extends Message<SetConversationSettingInfoRequestBody, SetConversationSettingInfoRequestBody.Builder> {
  public static final ProtoAdapter<SetConversationSettingInfoRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SetConversationSettingInfoRequestBody.class);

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
  @SerializedName("stick_on_top")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer stick_on_top;
  @SerializedName("mute")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer mute;
  @SerializedName("favorite")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer favorite;
  @SerializedName("push_status")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer push_status;

  public SetConversationSettingInfoRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Integer stick_on_top, Integer mute, Integer favorite, Integer push_status) {
    this(conversation_id, conversation_type, conversation_short_id, stick_on_top, mute, favorite, push_status, ByteString.EMPTY);
  }

  public SetConversationSettingInfoRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Integer stick_on_top, Integer mute, Integer favorite, Integer push_status, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.stick_on_top = stick_on_top;
    this.mute = mute;
    this.favorite = favorite;
    this.push_status = push_status;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.stick_on_top = this.stick_on_top;
    builder.mute = this.mute;
    builder.favorite = this.favorite;
    builder.push_status = this.push_status;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<SetConversationSettingInfoRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Integer stick_on_top;
    public Integer mute;
    public Integer favorite;
    public Integer push_status;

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
    public Builder stick_on_top(Integer stick_on_top) {
      this.stick_on_top = stick_on_top;
      return this;
    }
    public Builder mute(Integer mute) {
      this.mute = mute;
      return this;
    }
    public Builder favorite(Integer favorite) {
      this.favorite = favorite;
      return this;
    }
    public Builder push_status(Integer push_status) {
      this.push_status = push_status;
      return this;
    }

    @Override
    public SetConversationSettingInfoRequestBody build() {
      return new SetConversationSettingInfoRequestBody(conversation_id, conversation_type, conversation_short_id, stick_on_top, mute, favorite, push_status, buildUnknownFields());
    }
  }
}
