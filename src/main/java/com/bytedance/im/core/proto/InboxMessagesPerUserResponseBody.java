/*
 * Collects several InboxMessagesPerUser entries, each already holding one inbox's messages, plus a
 * has_more flag and an inbox type, as an immutable Wire message. The reflective ADAPTER writes
 * each nested entry as a length-delimited record under tag 1 and decodes it with
 * InboxMessagesPerUser.ADAPTER. The Builder assembles the values, and newBuilder() copies them
 * back together with the unknown fields.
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
 * New messages of each inbox. Its ADAPTER reads the field tags below by reflection.
 */
public final class InboxMessagesPerUserResponseBody extends Message<InboxMessagesPerUserResponseBody, InboxMessagesPerUserResponseBody.Builder> {
  public static final ProtoAdapter<InboxMessagesPerUserResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(InboxMessagesPerUserResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Each entry is written with key byte 0x0A. An entry's own has_more is a separate value from the
   * has_more at tag 2 here.
   */
  @SerializedName("inbox_messages")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.InboxMessagesPerUser#ADAPTER", label = WireField.Label.REPEATED)
  public final List<InboxMessagesPerUser> inbox_messages;
  /**
   * The field is boxed, so null (absent) stays distinct from false. A true value encodes as the
   * two bytes 0x10 0x01.
   */
  @SerializedName("has_more")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;
  @SerializedName("inbox_type")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;

  public InboxMessagesPerUserResponseBody(List<InboxMessagesPerUser> inbox_messages, Boolean has_more, Integer inbox_type) {
    this(inbox_messages, has_more, inbox_type, ByteString.EMPTY);
  }

  public InboxMessagesPerUserResponseBody(List<InboxMessagesPerUser> inbox_messages, Boolean has_more, Integer inbox_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.inbox_messages = Internal.immutableCopyOf("inbox_messages", inbox_messages);
    this.has_more = has_more;
    this.inbox_type = inbox_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Gives the builder its own list, so adding entries through the builder leaves this message
    // unchanged.
    builder.inbox_messages = Internal.copyOf("inbox_messages", inbox_messages);
    builder.has_more = this.has_more;
    builder.inbox_type = this.inbox_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<InboxMessagesPerUserResponseBody, Builder> {
    public List<InboxMessagesPerUser> inbox_messages = Internal.newMutableList();
    public Boolean has_more;
    public Integer inbox_type;

    public Builder inbox_messages(List<InboxMessagesPerUser> inbox_messages) {
      // A null list or a null entry fails here, before build(). The list is held by reference.
      Internal.checkElementsNotNull(inbox_messages);
      this.inbox_messages = inbox_messages;
      return this;
    }
    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }
    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }

    @Override
    public InboxMessagesPerUserResponseBody build() {
      // No field is required. With nothing set, this gives an empty entry list and two null
      // fields.
      return new InboxMessagesPerUserResponseBody(inbox_messages, has_more, inbox_type, buildUnknownFields());
    }
  }
}
