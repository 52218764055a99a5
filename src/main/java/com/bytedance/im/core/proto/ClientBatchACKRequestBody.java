/*
 * Wraps a repeated list of ClientACKRequestBody messages so that many acknowledgements travel in
 * one protobuf message or one JSON object. Callers fill a Builder, and build() freezes the list
 * into an unmodifiable copy. newBuilder() turns a message back into a mutable Builder that still
 * holds any unknown fields.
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
 * Several acks at once. Its ADAPTER reads the field tags below by reflection.
 */
public final class ClientBatchACKRequestBody extends Message<ClientBatchACKRequestBody, ClientBatchACKRequestBody.Builder> {
  public static final ProtoAdapter<ClientBatchACKRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ClientBatchACKRequestBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("ack_list")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ClientACKRequestBody#ADAPTER", label = WireField.Label.REPEATED)
  public final List<ClientACKRequestBody> ack_list;

  public ClientBatchACKRequestBody(List<ClientACKRequestBody> ack_list) {
    this(ack_list, ByteString.EMPTY);
  }

  public ClientBatchACKRequestBody(List<ClientACKRequestBody> ack_list, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Because this is an unmodifiable copy, later changes to the caller's list do not reach this
    // message.
    this.ack_list = Internal.immutableCopyOf("ack_list", ack_list);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ack_list = Internal.copyOf("ack_list", ack_list);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ClientBatchACKRequestBody, Builder> {
    public List<ClientACKRequestBody> ack_list = Internal.newMutableList();

    /**
     * Stores the caller's list itself rather than a copy, so edits the caller makes before build()
     * still show up. A null element is rejected here instead of at build time.
     */
    public Builder ack_list(List<ClientACKRequestBody> ack_list) {
      Internal.checkElementsNotNull(ack_list);
      this.ack_list = ack_list;
      return this;
    }

    @Override
    public ClientBatchACKRequestBody build() {
      return new ClientBatchACKRequestBody(ack_list, buildUnknownFields());
    }
  }
}
