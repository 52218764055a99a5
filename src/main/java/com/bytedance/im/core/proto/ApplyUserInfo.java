/*
 * Holds one friend request as a protobuf message: a user id, a request id, a request time and a
 * string map of extras, with the same snake_case names used for Gson JSON. Instances are immutable
 * and come from the constructors or from Builder, while newBuilder turns one back into an editable
 * Builder.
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
 * A user who asked to become a friend. Its ADAPTER reads the field tags below by reflection.
 */
public final class ApplyUserInfo extends Message<ApplyUserInfo, ApplyUserInfo.Builder> {
  public static final ProtoAdapter<ApplyUserInfo> ADAPTER = ProtoAdapter.newMessageAdapter(ApplyUserInfo.class);

  /**
   * Wire messages are Serializable; the fixed id keeps the serialized form's class id stable.
   */
  private static final long serialVersionUID = 0L;

  @SerializedName("user_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long user_id;
  @SerializedName("apply_id")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long apply_id;
  @SerializedName("apply_time")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long apply_time;
  @SerializedName("ext")
  @WireField(tag = 4, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;

  /**
   * For messages made locally: there are no unknown fields to carry.
   */
  public ApplyUserInfo(Long user_id, Long apply_id, Long apply_time, Map<String, String> ext) {
    this(user_id, apply_id, apply_time, ext, ByteString.EMPTY);
  }

  /**
   * Used by build() and by the adapter when decoding; unknownFields keeps tags this class does not
   * declare, so they are written back out unchanged.
   */
  public ApplyUserInfo(Long user_id, Long apply_id, Long apply_time, Map<String, String> ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.user_id = user_id;
    this.apply_id = apply_id;
    this.apply_time = apply_time;
    // Unmodifiable copy, so later changes to the caller's map do not reach the message.
    this.ext = Internal.immutableCopyOf("ext", ext);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.user_id = this.user_id;
    builder.apply_id = this.apply_id;
    builder.apply_time = this.apply_time;
    // A mutable copy, so editing the builder leaves this message unchanged.
    builder.ext = Internal.copyOf("ext", ext);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ApplyUserInfo, Builder> {
    public Long user_id;
    public Long apply_id;
    public Long apply_time;
    public Map<String, String> ext = Internal.newMutableMap();

    public Builder user_id(Long user_id) {
      this.user_id = user_id;
      return this;
    }
    public Builder apply_id(Long apply_id) {
      this.apply_id = apply_id;
      return this;
    }
    public Builder apply_time(Long apply_time) {
      this.apply_time = apply_time;
      return this;
    }
    public Builder ext(Map<String, String> ext) {
      // Rejects a map with a null key or value; the map itself is kept by reference, not copied,
      // until build().
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }

    @Override
    public ApplyUserInfo build() {
      return new ApplyUserInfo(user_id, apply_id, apply_time, ext, buildUnknownFields());
    }
  }
}
