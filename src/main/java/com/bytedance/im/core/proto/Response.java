/*
 * Defines a protobuf message with Wire and a matching Builder: the Builder gathers field values,
 * and build() hands them, together with any buffered unknown fields, to the full constructor. That
 * constructor freezes the headers into an immutable copy. newBuilder() goes the other way, copying
 * every field back and giving the Builder a mutable copy of the headers. Every field is an
 * optional boxed value, so null means absent. The Gson names match the Java field names, so the
 * JSON keys are the same as the protobuf field names.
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
 * The envelope of every answer: the command and sequence id it answers, its status and body. Its ADAPTER reads the field tags below by reflection.
 */
public final class Response extends Message<Response, Response.Builder> {
  /**
   * The constructor passes this adapter to Message, so every instance is encoded, decoded and
   * sized through it.
   */
  public static final ProtoAdapter<Response> ADAPTER = ProtoAdapter.newMessageAdapter(Response.class);

  private static final long serialVersionUID = 0L;

  /**
   * Tags 1 to 11 identify fields on the wire, so changing a tag number breaks reading of data
   * already encoded. The adapter strings pick INT32 or INT64 encoding for the numeric fields.
   */
  @SerializedName("cmd")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer cmd;
  @SerializedName("sequence_id")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long sequence_id;
  @SerializedName("status_code")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status_code;
  @SerializedName("error_desc")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String error_desc;
  @SerializedName("inbox_type")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  @SerializedName("body")
  @WireField(tag = 6, adapter = "com.bytedance.im.core.proto.ResponseBody#ADAPTER")
  public final ResponseBody body;
  @SerializedName("log_id")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String log_id;
  /**
   * Tag 8 is a protobuf map of string keys to string values, encoded as repeated key/value
   * entries.
   */
  @SerializedName("headers")
  @WireField(tag = 8, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> headers;
  @SerializedName("start_time_stamp")
  @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long start_time_stamp;
  @SerializedName("request_arrived_time")
  @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long request_arrived_time;
  @SerializedName("server_execution_end_time")
  @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_execution_end_time;

  /**
   * Builds a message with no unknown fields by passing ByteString.EMPTY to the full constructor.
   */
  public Response(Integer cmd, Long sequence_id, Integer status_code, String error_desc, Integer inbox_type, ResponseBody body, String log_id, Map<String, String> headers, Long start_time_stamp, Long request_arrived_time, Long server_execution_end_time) {
    this(cmd, sequence_id, status_code, error_desc, inbox_type, body, log_id, headers, start_time_stamp, request_arrived_time, server_execution_end_time, ByteString.EMPTY);
  }

  public Response(Integer cmd, Long sequence_id, Integer status_code, String error_desc, Integer inbox_type, ResponseBody body, String log_id, Map<String, String> headers, Long start_time_stamp, Long request_arrived_time, Long server_execution_end_time, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cmd = cmd;
    this.sequence_id = sequence_id;
    this.status_code = status_code;
    this.error_desc = error_desc;
    this.inbox_type = inbox_type;
    this.body = body;
    this.log_id = log_id;
    // The map is copied into an unmodifiable one, so later changes to the caller's map never reach
    // this message, and the message's headers cannot be modified.
    this.headers = Internal.immutableCopyOf("headers", headers);
    this.start_time_stamp = start_time_stamp;
    this.request_arrived_time = request_arrived_time;
    this.server_execution_end_time = server_execution_end_time;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cmd = this.cmd;
    builder.sequence_id = this.sequence_id;
    builder.status_code = this.status_code;
    builder.error_desc = this.error_desc;
    builder.inbox_type = this.inbox_type;
    builder.body = this.body;
    builder.log_id = this.log_id;
    // A mutable copy lets Builder edits add or remove headers without touching this message's
    // immutable map.
    builder.headers = Internal.copyOf("headers", headers);
    builder.start_time_stamp = this.start_time_stamp;
    builder.request_arrived_time = this.request_arrived_time;
    builder.server_execution_end_time = this.server_execution_end_time;
    // Carries over tags this class doesn't declare, so a decode, rebuild and encode round trip
    // keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<Response, Builder> {
    public Integer cmd;
    public Long sequence_id;
    public Integer status_code;
    public String error_desc;
    public Integer inbox_type;
    public ResponseBody body;
    public String log_id;
    /**
     * Starts as an empty mutable map, so a Builder that never sets headers builds a message with
     * an empty map rather than null.
     */
    public Map<String, String> headers = Internal.newMutableMap();
    public Long start_time_stamp;
    public Long request_arrived_time;
    public Long server_execution_end_time;

    public Builder cmd(Integer cmd) {
      this.cmd = cmd;
      return this;
    }
    public Builder sequence_id(Long sequence_id) {
      this.sequence_id = sequence_id;
      return this;
    }
    public Builder status_code(Integer status_code) {
      this.status_code = status_code;
      return this;
    }
    public Builder error_desc(String error_desc) {
      this.error_desc = error_desc;
      return this;
    }
    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }
    public Builder body(ResponseBody body) {
      this.body = body;
      return this;
    }
    public Builder log_id(String log_id) {
      this.log_id = log_id;
      return this;
    }
    public Builder headers(Map<String, String> headers) {
      // Throws NullPointerException for a null map or any null key or value. Otherwise the map is
      // stored by reference, and the copy is made only in build().
      Internal.checkElementsNotNull(headers);
      this.headers = headers;
      return this;
    }
    public Builder start_time_stamp(Long start_time_stamp) {
      this.start_time_stamp = start_time_stamp;
      return this;
    }
    public Builder request_arrived_time(Long request_arrived_time) {
      this.request_arrived_time = request_arrived_time;
      return this;
    }
    public Builder server_execution_end_time(Long server_execution_end_time) {
      this.server_execution_end_time = server_execution_end_time;
      return this;
    }

    @Override
    public Response build() {
      // No field is required, so any mix of null fields builds. buildUnknownFields() returns the
      // unknown fields added to this Builder, for example those copied in by newBuilder().
      return new Response(cmd, sequence_id, status_code, error_desc, inbox_type, body, log_id, headers, start_time_stamp, request_arrived_time, server_execution_end_time, buildUnknownFields());
    }
  }
}
