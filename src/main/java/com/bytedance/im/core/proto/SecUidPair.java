/*
 * Immutable protobuf message that pairs an int64 uid (tag 1) with a string sec_uid (tag 2).
 * Instances come from either constructor or from Builder.build, and newBuilder turns one back into
 * a Builder so that an edited copy can be made. The Gson names match the proto names, so the same
 * object maps to both the binary and the JSON form.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * A user id with its secure id. Its ADAPTER reads the field tags below by reflection.
 */
public final class SecUidPair extends Message<SecUidPair, SecUidPair.Builder> {
  public static final ProtoAdapter<SecUidPair> ADAPTER = ProtoAdapter.newMessageAdapter(SecUidPair.class);

  private static final long serialVersionUID = 0L;

  /**
   * Values are identified on the wire by tag number, not by field name or order, so changing a tag
   * breaks decoding of bytes written with the old one.
   */
  @SerializedName("uid")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long uid;
  @SerializedName("sec_uid")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String sec_uid;

  public SecUidPair(Long uid, String sec_uid) {
    this(uid, sec_uid, ByteString.EMPTY);
  }

  public SecUidPair(Long uid, String sec_uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.sec_uid = sec_uid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = this.uid;
    builder.sec_uid = this.sec_uid;
    // Keeps any tags that decoding did not recognise, so a message edited through the builder
    // still encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<SecUidPair, Builder> {
    public Long uid;
    public String sec_uid;

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }
    public Builder sec_uid(String sec_uid) {
      this.sec_uid = sec_uid;
      return this;
    }

    @Override
    public SecUidPair build() {
      return new SecUidPair(uid, sec_uid, buildUnknownFields());
    }
  }
}
