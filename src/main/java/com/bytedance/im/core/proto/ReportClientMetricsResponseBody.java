/*
 * Immutable Wire protobuf message with one optional Integer under tag 1, also named for Gson.
 * Builder, build() and newBuilder() move that value and any unknown fields between the mutable and
 * immutable forms.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Answer to a metrics report. Its ADAPTER reads the field tags below by reflection.
 */
public final class ReportClientMetricsResponseBody extends Message<ReportClientMetricsResponseBody, ReportClientMetricsResponseBody.Builder> {
  public static final ProtoAdapter<ReportClientMetricsResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(ReportClientMetricsResponseBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("accepted")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer accepted;

  public ReportClientMetricsResponseBody(Integer accepted) {
    this(accepted, ByteString.EMPTY);
  }

  public ReportClientMetricsResponseBody(Integer accepted, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.accepted = accepted;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.accepted = this.accepted;
    // Without this step, tags unknown to this class would be lost whenever a copy is rebuilt
    // through the builder.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ReportClientMetricsResponseBody, Builder> {
    public Integer accepted;

    public Builder accepted(Integer accepted) {
      this.accepted = accepted;
      return this;
    }

    @Override
    public ReportClientMetricsResponseBody build() {
      return new ReportClientMetricsResponseBody(accepted, buildUnknownFields());
    }
  }
}
