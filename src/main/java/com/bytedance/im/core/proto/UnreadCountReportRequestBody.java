package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The unread count the client shows. Its ADAPTER reads the field tags below by reflection.
 */
public final class UnreadCountReportRequestBody extends Message<UnreadCountReportRequestBody, UnreadCountReportRequestBody.Builder> {
  public static final ProtoAdapter<UnreadCountReportRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(UnreadCountReportRequestBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("unread_count")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long unread_count;

  public UnreadCountReportRequestBody(Long unread_count) {
    this(unread_count, ByteString.EMPTY);
  }

  public UnreadCountReportRequestBody(Long unread_count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.unread_count = unread_count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.unread_count = this.unread_count;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<UnreadCountReportRequestBody, Builder> {
    public Long unread_count;

    public Builder unread_count(Long unread_count) {
      this.unread_count = unread_count;
      return this;
    }

    @Override
    public UnreadCountReportRequestBody build() {
      return new UnreadCountReportRequestBody(unread_count, buildUnknownFields());
    }
  }
}
