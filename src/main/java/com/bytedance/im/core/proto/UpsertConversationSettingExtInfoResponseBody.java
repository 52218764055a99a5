/*
 * Holds the server's answer to an upsert of a conversation's setting ext: a status number and the
 * resulting setting info. Like the other Wire messages here it is immutable; newBuilder copies
 * status, setting_info and the unknown fields into a Builder, and build turns them back into a new
 * message.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The settings after the merge. Its ADAPTER reads the field tags below by reflection.
 */
public final class UpsertConversationSettingExtInfoResponseBody extends Message<UpsertConversationSettingExtInfoResponseBody, UpsertConversationSettingExtInfoResponseBody.Builder> {
  public static final ProtoAdapter<UpsertConversationSettingExtInfoResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(UpsertConversationSettingExtInfoResponseBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("status")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  /**
   * Decoded as a nested message with ConversationSettingInfo's own ADAPTER under tag 2; it stays
   * null when the tag is absent.
   */
  @SerializedName("setting_info")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.ConversationSettingInfo#ADAPTER")
  public final ConversationSettingInfo setting_info;

  public UpsertConversationSettingExtInfoResponseBody(Integer status, ConversationSettingInfo setting_info) {
    this(status, setting_info, ByteString.EMPTY);
  }

  public UpsertConversationSettingExtInfoResponseBody(Integer status, ConversationSettingInfo setting_info, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.setting_info = setting_info;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = this.status;
    builder.setting_info = this.setting_info;
    // Carrying the unknown fields over means a message rebuilt from this builder still encodes the
    // tags this class cannot read.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<UpsertConversationSettingExtInfoResponseBody, Builder> {
    public Integer status;
    public ConversationSettingInfo setting_info;

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }
    public Builder setting_info(ConversationSettingInfo setting_info) {
      this.setting_info = setting_info;
      return this;
    }

    @Override
    public UpsertConversationSettingExtInfoResponseBody build() {
      // buildUnknownFields returns the bytes gathered through addUnknownFields, or an empty
      // ByteString when none were added.
      return new UpsertConversationSettingExtInfoResponseBody(status, setting_info, buildUnknownFields());
    }
  }
}
