/*
 * Immutable Wire protobuf message with sixteen fields: a command number, a sequence number,
 * several client and device strings, a Refer enum, a string-to-string headers map, an AuthType and
 * a nested RequestBody under tag 8. Each setter in Builder stores one value. build() passes all
 * sixteen plus buildUnknownFields() to the full constructor in declaration order, and newBuilder()
 * copies an instance back into a Builder. Fields carry protobuf tags for ADAPTER and Gson names
 * for JSON, so one object serves both encodings.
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
 * The envelope of every request: who sends it, the command and its body. Its ADAPTER reads the field tags below by reflection.
 */
public final class Request extends Message<Request, Request.Builder> {
  /**
   * For tag 8 this adapter delegates to RequestBody.ADAPTER, so the body is written as a
   * length-delimited nested record inside the encoded Request.
   */
  public static final ProtoAdapter<Request> ADAPTER = ProtoAdapter.newMessageAdapter(Request.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("cmd")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer cmd;
  @SerializedName("sequence_id")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long sequence_id;
  @SerializedName("sdk_version")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String sdk_version;
  @SerializedName("token")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String token;
  /**
   * Written as the enum's getValue() varint, so Refer.IOS goes out as 2 under tag 5.
   * Refer.fromValue returns the first constant whose number matches, so a new constant needs a
   * number that no existing one uses.
   */
  @SerializedName("refer")
  @WireField(tag = 5, adapter = "com.bytedance.im.core.proto.Refer#ADAPTER")
  public final Refer refer;
  @SerializedName("inbox_type")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  @SerializedName("build_number")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String build_number;
  @SerializedName("body")
  @WireField(tag = 8, adapter = "com.bytedance.im.core.proto.RequestBody#ADAPTER")
  public final RequestBody body;
  @SerializedName("device_id")
  @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String device_id;
  @SerializedName("channel")
  @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String channel;
  @SerializedName("device_platform")
  @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String device_platform;
  @SerializedName("device_type")
  @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String device_type;
  @SerializedName("os_version")
  @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String os_version;
  @SerializedName("version_code")
  @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String version_code;
  /**
   * A protobuf map, in which each entry is its own tag-15 record holding a string key and a string
   * value. The protobuf standard leaves entry order undefined, and when a key repeats during
   * decoding the later value replaces the earlier one.
   */
  @SerializedName("headers")
  @WireField(tag = 15, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> headers;
  /**
   * Tag 16 is the first tag here whose key needs two bytes: 16 shifted left by 3 is 128, one past
   * 127, the largest value a one-byte varint holds.
   */
  @SerializedName("auth_type")
  @WireField(tag = 16, adapter = "com.bytedance.im.core.proto.AuthType#ADAPTER")
  public final AuthType auth_type;

  /**
   * Takes sixteen positional values in declaration order, the same order build() uses, and starts
   * with no unknown fields.
   */
  public Request(Integer cmd, Long sequence_id, String sdk_version, String token, Refer refer, Integer inbox_type, String build_number, RequestBody body, String device_id, String channel, String device_platform, String device_type, String os_version, String version_code, Map<String, String> headers, AuthType auth_type) {
    this(cmd, sequence_id, sdk_version, token, refer, inbox_type, build_number, body, device_id, channel, device_platform, device_type, os_version, version_code, headers, auth_type, ByteString.EMPTY);
  }

  public Request(Integer cmd, Long sequence_id, String sdk_version, String token, Refer refer, Integer inbox_type, String build_number, RequestBody body, String device_id, String channel, String device_platform, String device_type, String os_version, String version_code, Map<String, String> headers, AuthType auth_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cmd = cmd;
    this.sequence_id = sequence_id;
    this.sdk_version = sdk_version;
    this.token = token;
    this.refer = refer;
    this.inbox_type = inbox_type;
    this.build_number = build_number;
    this.body = body;
    this.device_id = device_id;
    this.channel = channel;
    this.device_platform = device_platform;
    this.device_type = device_type;
    this.os_version = os_version;
    this.version_code = version_code;
    // Builder hands over a map that starts empty, so an unset headers field reaches this line as
    // an empty map and not as null.
    this.headers = Internal.immutableCopyOf("headers", headers);
    this.auth_type = auth_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cmd = this.cmd;
    builder.sequence_id = this.sequence_id;
    builder.sdk_version = this.sdk_version;
    builder.token = this.token;
    builder.refer = this.refer;
    builder.inbox_type = this.inbox_type;
    builder.build_number = this.build_number;
    builder.body = this.body;
    builder.device_id = this.device_id;
    builder.channel = this.channel;
    builder.device_platform = this.device_platform;
    builder.device_type = this.device_type;
    builder.os_version = this.os_version;
    builder.version_code = this.version_code;
    builder.headers = Internal.copyOf("headers", headers);
    builder.auth_type = this.auth_type;
    // Carries undeclared tags into the builder, so a decode, edit and re-encode round trip keeps
    // them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * A mutable builder with no synchronization, so it should stay on one thread. Its public fields
   * may be assigned directly, and among the setters only headers() checks its argument.
   */
  public static final class Builder extends Message.Builder<Request, Builder> {
    public Integer cmd;
    public Long sequence_id;
    public String sdk_version;
    public String token;
    public Refer refer;
    public Integer inbox_type;
    public String build_number;
    public RequestBody body;
    public String device_id;
    public String channel;
    public String device_platform;
    public String device_type;
    public String os_version;
    public String version_code;
    /**
     * Starts empty, so put() works without calling headers() first.
     */
    public Map<String, String> headers = Internal.newMutableMap();
    public AuthType auth_type;

    public Builder cmd(Integer cmd) {
      this.cmd = cmd;
      return this;
    }
    public Builder sequence_id(Long sequence_id) {
      this.sequence_id = sequence_id;
      return this;
    }
    public Builder sdk_version(String sdk_version) {
      this.sdk_version = sdk_version;
      return this;
    }
    public Builder token(String token) {
      this.token = token;
      return this;
    }
    public Builder refer(Refer refer) {
      this.refer = refer;
      return this;
    }
    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }
    public Builder build_number(String build_number) {
      this.build_number = build_number;
      return this;
    }
    public Builder body(RequestBody body) {
      this.body = body;
      return this;
    }
    public Builder device_id(String device_id) {
      this.device_id = device_id;
      return this;
    }
    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }
    public Builder device_platform(String device_platform) {
      this.device_platform = device_platform;
      return this;
    }
    public Builder device_type(String device_type) {
      this.device_type = device_type;
      return this;
    }
    public Builder os_version(String os_version) {
      this.os_version = os_version;
      return this;
    }
    public Builder version_code(String version_code) {
      this.version_code = version_code;
      return this;
    }
    public Builder headers(Map<String, String> headers) {
      // Rejects a map with a null key or value. The map is kept by reference, so entries added
      // afterwards still reach build().
      Internal.checkElementsNotNull(headers);
      this.headers = headers;
      return this;
    }
    public Builder auth_type(AuthType auth_type) {
      this.auth_type = auth_type;
      return this;
    }

    @Override
    public Request build() {
      // Argument order must match the sixteen-parameter constructor exactly. Several neighbouring
      // fields share the String type, so swapping device_platform and device_type would still
      // compile.
      return new Request(cmd, sequence_id, sdk_version, token, refer, inbox_type, build_number, body, device_id, channel, device_platform, device_type, os_version, version_code, headers, auth_type, buildUnknownFields());
    }
  }
}
