/*
 * Response carrying one optional string, ticket, under tag 1. It is immutable after construction,
 * and edits go through newBuilder, the setter and build, which also carry over unknown fields.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * A conversation's ticket. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetConversationTicketResponseBody extends Message<GetConversationTicketResponseBody, GetConversationTicketResponseBody.Builder> {
  public static final ProtoAdapter<GetConversationTicketResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationTicketResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Written as key 0x0A, length and UTF-8 bytes. A null ticket omits the field, while an empty
   * string is written as 0A 00.
   */
  @SerializedName("ticket")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String ticket;

  public GetConversationTicketResponseBody(String ticket) {
    this(ticket, ByteString.EMPTY);
  }

  public GetConversationTicketResponseBody(String ticket, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Stored as given, with no null or empty check.
    this.ticket = ticket;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ticket = this.ticket;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetConversationTicketResponseBody, Builder> {
    public String ticket;

    public Builder ticket(String ticket) {
      this.ticket = ticket;
      return this;
    }

    @Override
    public GetConversationTicketResponseBody build() {
      return new GetConversationTicketResponseBody(ticket, buildUnknownFields());
    }
  }
}
