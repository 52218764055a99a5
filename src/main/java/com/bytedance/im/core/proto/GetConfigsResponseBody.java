/*
 * Carries configuration values sent to the client, two booleans and one long, as an immutable Wire
 * message whose Gson names match the proto names. ADAPTER decodes the response bytes into an
 * instance. A Builder from newBuilder() can adjust values, and build() makes a new copy that keeps
 * the unknown tags.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Switches the server sets for the client. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetConfigsResponseBody extends Message<GetConfigsResponseBody, GetConfigsResponseBody.Builder> {
  public static final ProtoAdapter<GetConfigsResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConfigsResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * A boxed Boolean has three states: null when the tag was absent, otherwise true or false.
   * Readers must check for null before unboxing, or they get a NullPointerException.
   */
  @SerializedName("use_app_settings")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean use_app_settings;
  /**
   * Tag 2 is a varint bool with key 0x10; an absent tag leaves this null rather than false.
   */
  @SerializedName("p2p_enabled")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean p2p_enabled;
  /**
   * Tag 3 is INT64 with key (3 << 3) | 0 = 0x18. A null here must be checked before it is unboxed
   * to long.
   */
  @SerializedName("p2p_min_interval")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long p2p_min_interval;

  public GetConfigsResponseBody(Boolean use_app_settings, Boolean p2p_enabled, Long p2p_min_interval) {
    this(use_app_settings, p2p_enabled, p2p_min_interval, ByteString.EMPTY);
  }

  public GetConfigsResponseBody(Boolean use_app_settings, Boolean p2p_enabled, Long p2p_min_interval, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.use_app_settings = use_app_settings;
    this.p2p_enabled = p2p_enabled;
    this.p2p_min_interval = p2p_min_interval;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.use_app_settings = this.use_app_settings;
    builder.p2p_enabled = this.p2p_enabled;
    builder.p2p_min_interval = this.p2p_min_interval;
    // Keeps the unknown tags, so rebuilding a decoded reply does not lose them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetConfigsResponseBody, Builder> {
    public Boolean use_app_settings;
    public Boolean p2p_enabled;
    public Long p2p_min_interval;

    public Builder use_app_settings(Boolean use_app_settings) {
      this.use_app_settings = use_app_settings;
      return this;
    }
    public Builder p2p_enabled(Boolean p2p_enabled) {
      this.p2p_enabled = p2p_enabled;
      return this;
    }
    public Builder p2p_min_interval(Long p2p_min_interval) {
      this.p2p_min_interval = p2p_min_interval;
      return this;
    }

    @Override
    public GetConfigsResponseBody build() {
      // Joins the builder's unknown tags to the new message.
      return new GetConfigsResponseBody(use_app_settings, p2p_enabled, p2p_min_interval, buildUnknownFields());
    }
  }
}
