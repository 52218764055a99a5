/*
 * Carries four optional numbers for a per-user message pull: a 64-bit cursor and interval, and a
 * 32-bit limit and new_user, as an immutable Wire message with Gson names. With no collections
 * present, the constructor stores values as given and newBuilder copies them field by field
 * together with undeclared fields.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Pull a user's new messages from a cursor. Its ADAPTER reads the field tags below by reflection.
 */
public final class MessagesPerUserRequestBody extends Message<MessagesPerUserRequestBody, MessagesPerUserRequestBody.Builder> {
  /**
   * The reflective adapter reads tags 1 to 4 below; those numbers are the encoding contract.
   */
  public static final ProtoAdapter<MessagesPerUserRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesPerUserRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * A boxed Long: leaving it null writes no tag 1 at all, which the encoded bytes distinguish from
   * an explicit 0.
   */
  @SerializedName("cursor")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;
  @SerializedName("interval")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long interval;
  @SerializedName("limit")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer limit;
  /**
   * Declared as int32 rather than bool, so any integer passes through unchanged; nothing here
   * restricts it to 0 or 1.
   */
  @SerializedName("new_user")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer new_user;

  public MessagesPerUserRequestBody(Long cursor, Long interval, Integer limit, Integer new_user) {
    this(cursor, interval, limit, new_user, ByteString.EMPTY);
  }

  public MessagesPerUserRequestBody(Long cursor, Long interval, Integer limit, Integer new_user, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cursor = cursor;
    this.interval = interval;
    this.limit = limit;
    this.new_user = new_user;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cursor = this.cursor;
    builder.interval = this.interval;
    builder.limit = this.limit;
    builder.new_user = this.new_user;
    // Keeps undeclared fields read from the wire, so a modified copy re-encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<MessagesPerUserRequestBody, Builder> {
    public Long cursor;
    public Long interval;
    public Integer limit;
    public Integer new_user;

    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }
    public Builder interval(Long interval) {
      this.interval = interval;
      return this;
    }
    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }
    public Builder new_user(Integer new_user) {
      this.new_user = new_user;
      return this;
    }

    @Override
    public MessagesPerUserRequestBody build() {
      // Each call creates a new immutable request from the builder's current four values and
      // undeclared fields.
      return new MessagesPerUserRequestBody(cursor, interval, limit, new_user, buildUnknownFields());
    }
  }
}
