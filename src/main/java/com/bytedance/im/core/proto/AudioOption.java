/*
 * Names an audio clip by a vid string and a list of URL strings, as an immutable protobuf message
 * that Gson also maps to JSON. Builder assembles one, and newBuilder reopens one for editing.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Where an audio message's sound is. Its ADAPTER reads the field tags below by reflection.
 */
public final class AudioOption extends Message<AudioOption, AudioOption.Builder> {
  public static final ProtoAdapter<AudioOption> ADAPTER = ProtoAdapter.newMessageAdapter(AudioOption.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("vid")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String vid;
  /**
   * Repeated field: each URL is written as its own tag-2 entry, in list order.
   */
  @SerializedName("urls")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED)
  public final List<String> urls;

  public AudioOption(String vid, List<String> urls) {
    this(vid, urls, ByteString.EMPTY);
  }

  public AudioOption(String vid, List<String> urls, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.vid = vid;
    // Stored as an unmodifiable copy of the caller's list.
    this.urls = Internal.immutableCopyOf("urls", urls);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.vid = this.vid;
    builder.urls = Internal.copyOf("urls", urls);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<AudioOption, Builder> {
    public String vid;
    /**
     * Starts empty rather than null, so build() without calling urls gives an empty list.
     */
    public List<String> urls = Internal.newMutableList();

    public Builder vid(String vid) {
      this.vid = vid;
      return this;
    }
    public Builder urls(List<String> urls) {
      // A list with a null element is rejected here; the list is kept by reference until build()
      // copies it.
      Internal.checkElementsNotNull(urls);
      this.urls = urls;
      return this;
    }

    @Override
    public AudioOption build() {
      return new AudioOption(vid, urls, buildUnknownFields());
    }
  }
}
