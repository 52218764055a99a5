/*
 * Response wrapping a repeated list of MessageInfo entries under tag 1. The constructor turns the
 * list into an immutable copy and rejects null. newBuilder returns a mutable copy with the unknown
 * fields, and build freezes it again.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Messages found by server id. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetMessagesByIdListResponseBody extends Message<GetMessagesByIdListResponseBody, GetMessagesByIdListResponseBody.Builder> {
  public static final ProtoAdapter<GetMessagesByIdListResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetMessagesByIdListResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Each entry is written as key 0x0A plus a length-prefixed nested message. Decoding keeps wire
   * order.
   */
  @SerializedName("msg_info_list")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.MessageInfo#ADAPTER", label = WireField.Label.REPEATED)
  public final List<MessageInfo> msg_info_list;

  public GetMessagesByIdListResponseBody(List<MessageInfo> msg_info_list) {
    this(msg_info_list, ByteString.EMPTY);
  }

  public GetMessagesByIdListResponseBody(List<MessageInfo> msg_info_list, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // An empty list is valid and encodes to nothing. A null list throws.
    this.msg_info_list = Internal.immutableCopyOf("msg_info_list", msg_info_list);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.msg_info_list = Internal.copyOf("msg_info_list", msg_info_list);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetMessagesByIdListResponseBody, Builder> {
    public List<MessageInfo> msg_info_list = Internal.newMutableList();

    public Builder msg_info_list(List<MessageInfo> msg_info_list) {
      // Throws on a null list or null element. The list is stored by reference until build copies
      // it.
      Internal.checkElementsNotNull(msg_info_list);
      this.msg_info_list = msg_info_list;
      return this;
    }

    @Override
    public GetMessagesByIdListResponseBody build() {
      return new GetMessagesByIdListResponseBody(msg_info_list, buildUnknownFields());
    }
  }
}
