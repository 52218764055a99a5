/*
 * Describes one call as a Wire message: its call and channel ids, the short id of its
 * conversation, its type, status and mode as enums, and who created it and when. Every field is
 * final and may be null when it is absent on the wire. To change a value, callers take newBuilder,
 * which copies all eight fields and the unknown fields, set values through its chained setters,
 * and call build to get a new instance.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * A call: its ids, kind, state and parties. Its ADAPTER reads the field tags below by reflection.
 */
public final class VoipInfo extends Message<VoipInfo, VoipInfo.Builder> {
  public static final ProtoAdapter<VoipInfo> ADAPTER = ProtoAdapter.newMessageAdapter(VoipInfo.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("voip_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String voip_id;
  @SerializedName("channel_id")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String channel_id;
  /**
   * An int64 holding the short id of the call's conversation, the same kind of id that other
   * messages here carry as conversation_short_id.
   */
  @SerializedName("con_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long con_short_id;
  /**
   * Encoded as the enum's number through VoipType's ADAPTER; VoipType maps 0, 1 and 2 to not used,
   * audio and video.
   */
  @SerializedName("v_type")
  @WireField(tag = 4, adapter = "com.bytedance.im.core.proto.VoipType#ADAPTER")
  public final VoipType v_type;
  /**
   * One of VoipStatus's numbers 0 to 3, from IDLE to TERMINATED.
   */
  @SerializedName("status")
  @WireField(tag = 5, adapter = "com.bytedance.im.core.proto.VoipStatus#ADAPTER")
  public final VoipStatus status;
  @SerializedName("creator")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long creator;
  @SerializedName("create_time")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long create_time;
  /**
   * VOIP_MODE_DOUBLE (0) or VOIP_MODE_MULTIPLE (1) of VoipMode.
   */
  @SerializedName("voip_mode")
  @WireField(tag = 8, adapter = "com.bytedance.im.core.proto.VoipMode#ADAPTER")
  public final VoipMode voip_mode;

  public VoipInfo(String voip_id, String channel_id, Long con_short_id, VoipType v_type, VoipStatus status, Long creator, Long create_time, VoipMode voip_mode) {
    this(voip_id, channel_id, con_short_id, v_type, status, creator, create_time, voip_mode, ByteString.EMPTY);
  }

  public VoipInfo(String voip_id, String channel_id, Long con_short_id, VoipType v_type, VoipStatus status, Long creator, Long create_time, VoipMode voip_mode, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.voip_id = voip_id;
    this.channel_id = channel_id;
    this.con_short_id = con_short_id;
    this.v_type = v_type;
    this.status = status;
    this.creator = creator;
    this.create_time = create_time;
    this.voip_mode = voip_mode;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.voip_id = this.voip_id;
    builder.channel_id = this.channel_id;
    builder.con_short_id = this.con_short_id;
    builder.v_type = this.v_type;
    builder.status = this.status;
    builder.creator = this.creator;
    builder.create_time = this.create_time;
    builder.voip_mode = this.voip_mode;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * The builder's fields are public and mutable, and each setter returns the same Builder so calls
   * chain, as in new VoipInfo.Builder().voip_id(id).status(VoipStatus.CALLING).build().
   */
  public static final class Builder extends Message.Builder<VoipInfo, Builder> {
    public String voip_id;
    public String channel_id;
    public Long con_short_id;
    public VoipType v_type;
    public VoipStatus status;
    public Long creator;
    public Long create_time;
    public VoipMode voip_mode;

    public Builder voip_id(String voip_id) {
      this.voip_id = voip_id;
      return this;
    }
    public Builder channel_id(String channel_id) {
      this.channel_id = channel_id;
      return this;
    }
    public Builder con_short_id(Long con_short_id) {
      this.con_short_id = con_short_id;
      return this;
    }
    public Builder v_type(VoipType v_type) {
      this.v_type = v_type;
      return this;
    }
    public Builder status(VoipStatus status) {
      this.status = status;
      return this;
    }
    public Builder creator(Long creator) {
      this.creator = creator;
      return this;
    }
    public Builder create_time(Long create_time) {
      this.create_time = create_time;
      return this;
    }
    public Builder voip_mode(VoipMode voip_mode) {
      this.voip_mode = voip_mode;
      return this;
    }

    @Override
    public VoipInfo build() {
      // Each build makes a new VoipInfo; fields left unset stay null, and the same builder can be
      // used again for another build.
      return new VoipInfo(voip_id, channel_id, con_short_id, v_type, status, creator, create_time, voip_mode, buildUnknownFields());
    }
  }
}
