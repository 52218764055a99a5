/*
 * Holds the MessageBody records of a stranger conversation as an immutable Wire message. The
 * Builder collects the list, build() freezes it together with the unknown fields, and the
 * reflective ADAPTER encodes it under tag 1. newBuilder() copies everything back, so re-encoding
 * keeps tags this class does not declare.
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
 * A stranger conversation's messages. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetStrangerMessagesResponseBody extends Message<GetStrangerMessagesResponseBody, GetStrangerMessagesResponseBody.Builder> {
  public static final ProtoAdapter<GetStrangerMessagesResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetStrangerMessagesResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Each element is written as its own length-delimited record with key byte 0x0A, that is (1 <<
   * 3) | 2.
   */
  @SerializedName("messages")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER", label = WireField.Label.REPEATED)
  public final List<MessageBody> messages;

  public GetStrangerMessagesResponseBody(List<MessageBody> messages) {
    this(messages, ByteString.EMPTY);
  }

  public GetStrangerMessagesResponseBody(List<MessageBody> messages, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.messages = Internal.immutableCopyOf("messages", messages);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.messages = Internal.copyOf("messages", messages);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetStrangerMessagesResponseBody, Builder> {
    /**
     * Starts empty, so input without tag 1 decodes to an empty list, never null.
     */
    public List<MessageBody> messages = Internal.newMutableList();

    public Builder messages(List<MessageBody> messages) {
      // A null list or a null element is rejected here. The list is kept by reference until
      // build() copies it.
      Internal.checkElementsNotNull(messages);
      this.messages = messages;
      return this;
    }

    @Override
    public GetStrangerMessagesResponseBody build() {
      return new GetStrangerMessagesResponseBody(messages, buildUnknownFields());
    }
  }
}
