/*
 * Holds one metric sample as a protobuf message: a ClientMetricType, the key k, a 64-bit value v
 * and a string-to-string tags map. Scalar fields are boxed and stay null when unset, while the
 * Builder starts tags as an empty map. build() copies tags into an unmodifiable map, and
 * newBuilder() reverses that step, carrying unknown fields along.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.Map;
import okio.ByteString;

/**
 * One client metric. Its ADAPTER reads the field tags below by reflection.
 */
public final class ClientMetric extends Message<ClientMetric, ClientMetric.Builder> {
  public static final ProtoAdapter<ClientMetric> ADAPTER = ProtoAdapter.newMessageAdapter(ClientMetric.class);

  private static final long serialVersionUID = 0L;

  /**
   * On the protobuf wire this field is sent as the constant's int from getValue(), not as its
   * name.
   */
  @SerializedName("metric_type")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.ClientMetricType#ADAPTER")
  public final ClientMetricType metric_type;
  @SerializedName("k")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String k;
  /**
   * This value is boxed, so an unset value reads as null, and unboxing it without a check throws
   * NullPointerException.
   */
  @SerializedName("v")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long v;
  @SerializedName("tags")
  @WireField(tag = 4, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> tags;

  public ClientMetric(ClientMetricType metric_type, String k, Long v, Map<String, String> tags) {
    this(metric_type, k, v, tags, ByteString.EMPTY);
  }

  public ClientMetric(ClientMetricType metric_type, String k, Long v, Map<String, String> tags, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.metric_type = metric_type;
    this.k = k;
    this.v = v;
    // The unmodifiable copy of tags means the map handed in can change later without altering this
    // metric.
    this.tags = Internal.immutableCopyOf("tags", tags);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.metric_type = this.metric_type;
    builder.k = this.k;
    builder.v = this.v;
    builder.tags = Internal.copyOf("tags", tags);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ClientMetric, Builder> {
    public ClientMetricType metric_type;
    public String k;
    public Long v;
    public Map<String, String> tags = Internal.newMutableMap();

    public Builder metric_type(ClientMetricType metric_type) {
      this.metric_type = metric_type;
      return this;
    }
    public Builder k(String k) {
      this.k = k;
      return this;
    }
    public Builder v(Long v) {
      this.v = v;
      return this;
    }
    public Builder tags(Map<String, String> tags) {
      // Keys and values are checked for null, and then the caller's map is kept by reference.
      Internal.checkElementsNotNull(tags);
      this.tags = tags;
      return this;
    }

    @Override
    public ClientMetric build() {
      return new ClientMetric(metric_type, k, v, tags, buildUnknownFields());
    }
  }
}
