/*
 * Gives the recognised text of one audio message alongside a user id and a server message id, as
 * an immutable protobuf message that Gson also maps to JSON.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The text of an audio message. Its ADAPTER reads the field tags below by reflection.
 */
public final class AudioRecognitionResponseInfo extends Message<AudioRecognitionResponseInfo, AudioRecognitionResponseInfo.Builder> {
  public static final ProtoAdapter<AudioRecognitionResponseInfo> ADAPTER = ProtoAdapter.newMessageAdapter(AudioRecognitionResponseInfo.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("uid")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long uid;
  /**
   * Tag 2 here but tag 5 in AudioRecognitionRequestInfo: each message numbers its own fields, and
   * the binary form matches by tag, not by name.
   */
  @SerializedName("server_message_id")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;
  /**
   * Gson reads and writes this as audio_text, the same as the Java name; the SerializedName keeps
   * the JSON key if the field is renamed.
   */
  @SerializedName("audio_text")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String audio_text;

  public AudioRecognitionResponseInfo(Long uid, Long server_message_id, String audio_text) {
    this(uid, server_message_id, audio_text, ByteString.EMPTY);
  }

  /**
   * The full form used by build(); unknownFields holds any tags beyond 1 to 3 read from the wire.
   */
  public AudioRecognitionResponseInfo(Long uid, Long server_message_id, String audio_text, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.server_message_id = server_message_id;
    this.audio_text = audio_text;
  }

  @Override
  public Builder newBuilder() {
    // Builder starts from this message's values, so changing one field and building yields an
    // edited copy.
    Builder builder = new Builder();
    builder.uid = this.uid;
    builder.server_message_id = this.server_message_id;
    builder.audio_text = this.audio_text;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<AudioRecognitionResponseInfo, Builder> {
    public Long uid;
    public Long server_message_id;
    public String audio_text;

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }
    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }
    public Builder audio_text(String audio_text) {
      this.audio_text = audio_text;
      return this;
    }

    @Override
    public AudioRecognitionResponseInfo build() {
      return new AudioRecognitionResponseInfo(uid, server_message_id, audio_text, buildUnknownFields());
    }
  }
}
