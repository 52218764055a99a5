package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Which members were changed. Its ADAPTER reads the field tags below by reflection.
 */
public final class SilentResponseBody extends Message<SilentResponseBody, SilentResponseBody.Builder> {
  public static final ProtoAdapter<SilentResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(SilentResponseBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("status")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  @SerializedName("members")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> members;

  public SilentResponseBody(Integer status, List<Long> members) {
    this(status, members, ByteString.EMPTY);
  }

  public SilentResponseBody(Integer status, List<Long> members, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.members = Internal.immutableCopyOf("members", members);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = this.status;
    builder.members = Internal.copyOf("members", members);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<SilentResponseBody, Builder> {
    public Integer status;
    public List<Long> members = Internal.newMutableList();

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }
    public Builder members(List<Long> members) {
      Internal.checkElementsNotNull(members);
      this.members = members;
      return this;
    }

    @Override
    public SilentResponseBody build() {
      return new SilentResponseBody(status, members, buildUnknownFields());
    }
  }
}
