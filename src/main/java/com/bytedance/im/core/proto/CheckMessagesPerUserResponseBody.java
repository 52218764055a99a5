/*
 * Carries back a list of InboxMessagesPerUserResponseBody entries, one nested message per tag-1
 * entry, decoded by ADAPTER or by Gson under the name messages.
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
 * Pulls that are behind. Its ADAPTER reads the field tags below by reflection.
 */
public final class CheckMessagesPerUserResponseBody extends Message<CheckMessagesPerUserResponseBody, CheckMessagesPerUserResponseBody.Builder> {
  public static final ProtoAdapter<CheckMessagesPerUserResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(CheckMessagesPerUserResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Each element is decoded with InboxMessagesPerUserResponseBody's ADAPTER and appended in wire
   * order.
   */
  @SerializedName("messages")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.InboxMessagesPerUserResponseBody#ADAPTER", label = WireField.Label.REPEATED)
  public final List<InboxMessagesPerUserResponseBody> messages;

  public CheckMessagesPerUserResponseBody(List<InboxMessagesPerUserResponseBody> messages) {
    this(messages, ByteString.EMPTY);
  }

  /**
   * unknownFields keeps tags this class does not declare, so re-encoding writes them back.
   */
  public CheckMessagesPerUserResponseBody(List<InboxMessagesPerUserResponseBody> messages, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Frozen copy; when decoded, a response without tag 1 yields an empty list, since the
    // builder's list starts empty.
    this.messages = Internal.immutableCopyOf("messages", messages);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Mutable copy, so the builder can be edited without changing the decoded response.
    builder.messages = Internal.copyOf("messages", messages);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<CheckMessagesPerUserResponseBody, Builder> {
    public List<InboxMessagesPerUserResponseBody> messages = Internal.newMutableList();

    public Builder messages(List<InboxMessagesPerUserResponseBody> messages) {
      // A null element is rejected before the list is stored.
      Internal.checkElementsNotNull(messages);
      this.messages = messages;
      return this;
    }

    @Override
    public CheckMessagesPerUserResponseBody build() {
      return new CheckMessagesPerUserResponseBody(messages, buildUnknownFields());
    }
  }
}
