/*
 * Carries the server's answer to an audio recognition: the recognised audio info plus a check code
 * and a check message, decoded by ADAPTER from protobuf bytes or by Gson from JSON. It is
 * immutable; newBuilder and Builder give an editable copy.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Answer to an audio recognition. Its ADAPTER reads the field tags below by reflection.
 */
public final class AudioRecognitionResponseBody extends Message<AudioRecognitionResponseBody, AudioRecognitionResponseBody.Builder> {
  public static final ProtoAdapter<AudioRecognitionResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(AudioRecognitionResponseBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Decoded with AudioRecognitionResponseInfo's ADAPTER; null when the response has no tag 1.
   */
  @SerializedName("audio")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.AudioRecognitionResponseInfo#ADAPTER")
  public final AudioRecognitionResponseInfo audio;
  /**
   * Boxed Long, so a response without tag 2 decodes to null rather than 0; callers must null-check
   * before unboxing.
   */
  @SerializedName("check_code")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long check_code;
  /**
   * Null when the response omits tag 3.
   */
  @SerializedName("check_message")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String check_message;

  public AudioRecognitionResponseBody(AudioRecognitionResponseInfo audio, Long check_code, String check_message) {
    this(audio, check_code, check_message, ByteString.EMPTY);
  }

  /**
   * Decoding goes through Builder and build(), which reaches this constructor with any tags the
   * adapter did not recognise.
   */
  public AudioRecognitionResponseBody(AudioRecognitionResponseInfo audio, Long check_code, String check_message, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.audio = audio;
    this.check_code = check_code;
    this.check_message = check_message;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The nested info object is reused, not copied.
    builder.audio = this.audio;
    builder.check_code = this.check_code;
    builder.check_message = this.check_message;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<AudioRecognitionResponseBody, Builder> {
    public AudioRecognitionResponseInfo audio;
    public Long check_code;
    public String check_message;

    public Builder audio(AudioRecognitionResponseInfo audio) {
      this.audio = audio;
      return this;
    }
    public Builder check_code(Long check_code) {
      this.check_code = check_code;
      return this;
    }
    public Builder check_message(String check_message) {
      this.check_message = check_message;
      return this;
    }

    @Override
    public AudioRecognitionResponseBody build() {
      // Hands the builder's values and its collected unknown fields to the full constructor.
      return new AudioRecognitionResponseBody(audio, check_code, check_message, buildUnknownFields());
    }
  }
}
