/*
 * Wraps an AudioRecognitionRequestInfo as the single field of a request body, immutable once
 * built. Builder sets that field, and build() makes the message.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Ask for an audio message's text. Its ADAPTER reads the field tags below by reflection.
 */
public final class AudioRecognitionRequestBody extends Message<AudioRecognitionRequestBody, AudioRecognitionRequestBody.Builder> {
  public static final ProtoAdapter<AudioRecognitionRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(AudioRecognitionRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Encoded as a nested message through AudioRecognitionRequestInfo's own ADAPTER; null leaves tag
   * 1 out.
   */
  @SerializedName("audio")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.AudioRecognitionRequestInfo#ADAPTER")
  public final AudioRecognitionRequestInfo audio;

  /**
   * No unknown fields: the form for a body built by this client.
   */
  public AudioRecognitionRequestBody(AudioRecognitionRequestInfo audio) {
    this(audio, ByteString.EMPTY);
  }

  public AudioRecognitionRequestBody(AudioRecognitionRequestInfo audio, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.audio = audio;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The nested message is shared with the builder rather than copied.
    builder.audio = this.audio;
    // Carries unknown tags along, so a rebuilt message re-encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<AudioRecognitionRequestBody, Builder> {
    public AudioRecognitionRequestInfo audio;

    public Builder audio(AudioRecognitionRequestInfo audio) {
      this.audio = audio;
      return this;
    }

    @Override
    public AudioRecognitionRequestBody build() {
      return new AudioRecognitionRequestBody(audio, buildUnknownFields());
    }
  }
}
