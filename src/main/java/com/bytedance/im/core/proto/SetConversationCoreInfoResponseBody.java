package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The core after the change. Its ADAPTER reads the field tags below by reflection.
 */
public final class SetConversationCoreInfoResponseBody extends Message<SetConversationCoreInfoResponseBody, SetConversationCoreInfoResponseBody.Builder> {
  public static final ProtoAdapter<SetConversationCoreInfoResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(SetConversationCoreInfoResponseBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("status")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  @SerializedName("core_info")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.ConversationCoreInfo#ADAPTER")
  public final ConversationCoreInfo core_info;

  public SetConversationCoreInfoResponseBody(Integer status, ConversationCoreInfo core_info) {
    this(status, core_info, ByteString.EMPTY);
  }

  public SetConversationCoreInfoResponseBody(Integer status, ConversationCoreInfo core_info, ByteString unknownFields) {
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

  public static final class Builder extends Message.Builder<SetConversationCoreInfoResponseBody, Builder> {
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
    public SetConversationCoreInfoResponseBody build() {
      return new SetConversationCoreInfoResponseBody(status, core_info, buildUnknownFields());
    }
  }
}
