/*
 * Immutable Wire protobuf message with a single repeated field of ClientMetric entries under tag
 * 1, with a Gson key of the same name. Builder gathers the list, build() passes it with any
 * unknown fields to the two-argument constructor, and newBuilder() reverses that step.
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
 * Client metrics to report. Its ADAPTER reads the field tags below by reflection.
 */
public final class ReportClientMetricsRequestBody extends Message<ReportClientMetricsRequestBody, ReportClientMetricsRequestBody.Builder> {
  /**
   * Each ClientMetric is written through ClientMetric.ADAPTER as its own tag-1 record.
   */
  public static final ProtoAdapter<ReportClientMetricsRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ReportClientMetricsRequestBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("report_metrics_list")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ClientMetric#ADAPTER", label = WireField.Label.REPEATED)
  public final List<ClientMetric> report_metrics_list;

  public ReportClientMetricsRequestBody(List<ClientMetric> report_metrics_list) {
    this(report_metrics_list, ByteString.EMPTY);
  }

  public ReportClientMetricsRequestBody(List<ClientMetric> report_metrics_list, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // An untouched Builder supplies its starting empty list, so a body built without any metrics
    // encodes no tag-1 records at all.
    this.report_metrics_list = Internal.immutableCopyOf("report_metrics_list", report_metrics_list);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.report_metrics_list = Internal.copyOf("report_metrics_list", report_metrics_list);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ReportClientMetricsRequestBody, Builder> {
    public List<ClientMetric> report_metrics_list = Internal.newMutableList();

    public Builder report_metrics_list(List<ClientMetric> report_metrics_list) {
      // Throws on a null element when the list is set. The list itself is held by reference until
      // build().
      Internal.checkElementsNotNull(report_metrics_list);
      this.report_metrics_list = report_metrics_list;
      return this;
    }

    @Override
    public ReportClientMetricsRequestBody build() {
      return new ReportClientMetricsRequestBody(report_metrics_list, buildUnknownFields());
    }
  }
}
