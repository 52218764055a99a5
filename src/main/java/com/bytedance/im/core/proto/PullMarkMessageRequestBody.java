/*
 * Carries nine optional request fields under protobuf tags 1 to 9 and matching JSON keys: a
 * conversation's id, type and short id, a cursor and a limit as INT64, two Booleans, an ActionType
 * and a Long tag. Every field is a nullable box, so leaving one unset drops its tag from the
 * encoding instead of sending a default. A built instance never changes. newBuilder() copies all
 * nine fields and the unknown-field bytes into a Builder, and build() makes a new instance from
 * whatever the Builder holds.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * List messages carrying a mark. Its ADAPTER reads the field tags below by reflection.
 */
public final class PullMarkMessageRequestBody extends Message<PullMarkMessageRequestBody, PullMarkMessageRequestBody.Builder> {
  public static final ProtoAdapter<PullMarkMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(PullMarkMessageRequestBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @SerializedName("conversation_type")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @SerializedName("conversation_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @SerializedName("cursor")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;
  /**
   * limit is a Long sent as INT64, unlike the INT32 limit of
   * PreviewerMessagesInConversationRequestBody, so builders take a Long here.
   */
  @SerializedName("limit")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long limit;
  @SerializedName("asc")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean asc;
  /**
   * Encoded through ActionType's ADAPTER, which Wire finds by the class#field string.
   */
  @SerializedName("action_type")
  @WireField(tag = 7, adapter = "com.bytedance.im.core.proto.ActionType#ADAPTER")
  public final ActionType action_type;
  /**
   * The Java field named tag is a value carried by this message under protobuf tag 8; it has
   * nothing to do with the tag numbers on the annotations.
   */
  @SerializedName("tag")
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long tag;
  /**
   * A Boolean, so null, false and true are three distinct states, and null leaves tag 9 out.
   */
  @SerializedName("clear_unread_count")
  @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean clear_unread_count;

  public PullMarkMessageRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long cursor, Long limit, Boolean asc, ActionType action_type, Long tag, Boolean clear_unread_count) {
    this(conversation_id, conversation_type, conversation_short_id, cursor, limit, asc, action_type, tag, clear_unread_count, ByteString.EMPTY);
  }

  /**
   * Takes nine values plus unknownFields. The argument order must match the call in build(),
   * because several neighbouring arguments share a type and a swap would still compile.
   */
  public PullMarkMessageRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long cursor, Long limit, Boolean asc, ActionType action_type, Long tag, Boolean clear_unread_count, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.cursor = cursor;
    this.limit = limit;
    this.asc = asc;
    this.action_type = action_type;
    this.tag = tag;
    this.clear_unread_count = clear_unread_count;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.cursor = this.cursor;
    builder.limit = this.limit;
    builder.asc = this.asc;
    builder.action_type = this.action_type;
    builder.tag = this.tag;
    builder.clear_unread_count = this.clear_unread_count;
    // Keeps any decoded tags not declared here when the request is copied and sent again.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<PullMarkMessageRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Long cursor;
    public Long limit;
    public Boolean asc;
    public ActionType action_type;
    public Long tag;
    public Boolean clear_unread_count;

    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }
    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }
    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }
    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }
    public Builder limit(Long limit) {
      this.limit = limit;
      return this;
    }
    public Builder asc(Boolean asc) {
      this.asc = asc;
      return this;
    }
    public Builder action_type(ActionType action_type) {
      this.action_type = action_type;
      return this;
    }
    public Builder tag(Long tag) {
      this.tag = tag;
      return this;
    }
    public Builder clear_unread_count(Boolean clear_unread_count) {
      this.clear_unread_count = clear_unread_count;
      return this;
    }

    @Override
    public PullMarkMessageRequestBody build() {
      // Uses the same argument order as the constructor. cursor, limit and tag are all Long, so a
      // mix-up here would not be caught by the compiler.
      return new PullMarkMessageRequestBody(conversation_id, conversation_type, conversation_short_id, cursor, limit, asc, action_type, tag, clear_unread_count, buildUnknownFields());
    }
  }
}
