/*
 * Holds the server's answer to an upsert of a conversation's core ext: a status number and the
 * resulting core info. Instances never change; edits go through newBuilder, which copies every
 * field and the unknown fields into a Builder, and build, which makes a new message from them.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The conversation's core after the merge. Its ADAPTER reads the field tags below by reflection.
 */
public final class UpsertConversationCoreExtInfoResponseBody extends Message<UpsertConversationCoreExtInfoResponseBody, UpsertConversationCoreExtInfoResponseBody.Builder> {
  public static final ProtoAdapter<UpsertConversationCoreExtInfoResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(UpsertConversationCoreExtInfoResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Gson and Wire name this field separately: JSON uses the key status, while the binary form uses
   * tag 1 as an int32.
   */
  @SerializedName("status")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  @SerializedName("core_info")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.ConversationCoreInfo#ADAPTER")
  public final ConversationCoreInfo core_info;

  public UpsertConversationCoreExtInfoResponseBody(Integer status, ConversationCoreInfo core_info) {
    this(status, core_info, ByteString.EMPTY);
  }

  /**
   * Unknown fields are tags read from the wire that this class has no field for; keeping them lets
   * a decoded message be encoded again without losing them.
   */
  public UpsertConversationCoreExtInfoResponseBody(Integer status, ConversationCoreInfo core_info, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.core_info = core_info;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = this.status;
    builder.core_info = this.core_info;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<UpsertConversationCoreExtInfoResponseBody, Builder> {
    public Integer status;
    public ConversationCoreInfo core_info;

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }
    public Builder core_info(ConversationCoreInfo core_info) {
      this.core_info = core_info;
      return this;
    }

    @Override
    public UpsertConversationCoreExtInfoResponseBody build() {
      return new UpsertConversationCoreExtInfoResponseBody(status, core_info, buildUnknownFields());
    }
  }
}
