/*
 * Describes one audio message to recognise: its content string, a user id, a conversation short
 * id, an AudioOption with vid and URLs, and a server message id. All five fields are boxed and
 * optional, so a null leaves that tag out when encoded. The object is immutable, and
 * AudioRecognitionRequestBody carries it as tag 1.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Audio to turn into text. Its ADAPTER reads the field tags below by reflection.
 */
public final class AudioRecognitionRequestInfo extends Message<AudioRecognitionRequestInfo, AudioRecognitionRequestInfo.Builder> {
  public static final ProtoAdapter<AudioRecognitionRequestInfo> ADAPTER = ProtoAdapter.newMessageAdapter(AudioRecognitionRequestInfo.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("content")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String content;
  /**
   * INT64 maps to Java Long and is encoded as a varint, so a negative value takes ten bytes.
   */
  @SerializedName("uid")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long uid;
  @SerializedName("conv_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conv_short_id;
  /**
   * Nested AudioOption, encoded with that class's ADAPTER as a length-delimited submessage.
   */
  @SerializedName("audio_option")
  @WireField(tag = 4, adapter = "com.bytedance.im.core.proto.AudioOption#ADAPTER")
  public final AudioOption audio_option;
  @SerializedName("server_message_id")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;

  /**
   * Convenience form with no unknown fields, for requests composed locally.
   */
  public AudioRecognitionRequestInfo(String content, Long uid, Long conv_short_id, AudioOption audio_option, Long server_message_id) {
    this(content, uid, conv_short_id, audio_option, server_message_id, ByteString.EMPTY);
  }

  /**
   * Keeps unknownFields from decoding, so tags newer than this class survive a decode-encode round
   * trip.
   */
  public AudioRecognitionRequestInfo(String content, Long uid, Long conv_short_id, AudioOption audio_option, Long server_message_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.content = content;
    this.uid = uid;
    this.conv_short_id = conv_short_id;
    this.audio_option = audio_option;
    this.server_message_id = server_message_id;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field and the unknown fields, so build() on an untouched builder equals this
    // message.
    Builder builder = new Builder();
    builder.content = this.content;
    builder.uid = this.uid;
    builder.conv_short_id = this.conv_short_id;
    builder.audio_option = this.audio_option;
    builder.server_message_id = this.server_message_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Setters return this so calls chain; the fields are public and may also be set directly.
   */
  public static final class Builder extends Message.Builder<AudioRecognitionRequestInfo, Builder> {
    public String content;
    public Long uid;
    public Long conv_short_id;
    public AudioOption audio_option;
    public Long server_message_id;

    public Builder content(String content) {
      this.content = content;
      return this;
    }
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }
    public Builder conv_short_id(Long conv_short_id) {
      this.conv_short_id = conv_short_id;
      return this;
    }
    public Builder audio_option(AudioOption audio_option) {
      this.audio_option = audio_option;
      return this;
    }
    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }

    @Override
    public AudioRecognitionRequestInfo build() {
      // Each builder field may still be null; nothing here checks that any of them is set.
      return new AudioRecognitionRequestInfo(content, uid, conv_short_id, audio_option, server_message_id, buildUnknownFields());
    }
  }
}
