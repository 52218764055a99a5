/*
 * Pairs an int32 status with a nested MessageBody as one immutable Wire message, with Gson using
 * the same field names. Changes go through newBuilder, the setters and build, which keep any
 * undeclared fields read from the wire.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * A message with its status, as a lookup by id returns it. Its ADAPTER reads the field tags below by reflection.
 */
public final class MessageInfo extends Message<MessageInfo, MessageInfo.Builder> {
  /**
   * The reflective adapter reads tags 1 and 2 below; those numbers are the encoding contract.
   */
  public static final ProtoAdapter<MessageInfo> ADAPTER = ProtoAdapter.newMessageAdapter(MessageInfo.class);

  private static final long serialVersionUID = 0L;

  /**
   * A raw int32 with no enum attached here; absent reads as null, not 0.
   */
  @SerializedName("status")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  /**
   * Decoded with MessageBody's adapter. newBuilder hands the same body instance to the builder, so
   * changing the body means building a new MessageBody and setting it.
   */
  @SerializedName("body")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER")
  public final MessageBody body;

  public MessageInfo(Integer status, MessageBody body) {
    this(status, body, ByteString.EMPTY);
  }

  public MessageInfo(Integer status, MessageBody body, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.body = body;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = this.status;
    builder.body = this.body;
    // Keeps undeclared fields so a rebuilt MessageInfo re-encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<MessageInfo, Builder> {
    public Integer status;
    public MessageBody body;

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }
    public Builder body(MessageBody body) {
      this.body = body;
      return this;
    }

    @Override
    public MessageInfo build() {
      return new MessageInfo(status, body, buildUnknownFields());
    }
  }
}
