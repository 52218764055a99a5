/*
 * Holds one member's settings for a conversation: the conversation's ids and type, int fields such
 * as stick_on_top, mute, favorite and push_status, a setting_version, a read_index, an inbox_type
 * and a string map ext. Every scalar is a nullable boxed value, so null means the sender left the
 * field out, which is different from zero. The constructor freezes ext into an unmodifiable map,
 * newBuilder copies it back into a mutable one along with the other fields and the unknown tags,
 * and build() passes the builder's values through unchanged.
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
 * A member's own settings of a conversation. Its ADAPTER reads the field tags below by reflection.
 */
public final class ConversationSettingInfo extends Message<ConversationSettingInfo, ConversationSettingInfo.Builder> {
  public static final ProtoAdapter<ConversationSettingInfo> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationSettingInfo.class);

  private static final long serialVersionUID = 0L;

  /**
   * The tags here put the short id at 2 and the type at 3, the reverse of
   * ConversationParticipantsListRequestBody, so copying fields between the two classes by position
   * would swap them.
   */
  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @SerializedName("conversation_short_id")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @SerializedName("conversation_type")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  /**
   * These values travel as int32, not bool, and the class puts no bound on them, so any int the
   * sender wrote decodes unchanged.
   */
  @SerializedName("stick_on_top")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer stick_on_top;
  @SerializedName("mute")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer mute;
  /**
   * An int64 that this class only stores, so any comparison between versions is left to the code
   * that reads it.
   */
  @SerializedName("setting_version")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long setting_version;
  @SerializedName("favorite")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer favorite;
  @SerializedName("push_status")
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer push_status;
  /**
   * Decodes as an empty map when tag 9 is missing, and when a key repeats, the last value read is
   * the one kept.
   */
  @SerializedName("ext")
  @WireField(tag = 9, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;
  @SerializedName("read_index")
  @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long read_index;
  @SerializedName("inbox_type")
  @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;

  /**
   * The parameters follow tag order, so the short id comes before the type. Several neighbouring
   * Integer parameters such as stick_on_top and mute can be swapped without a compile error, while
   * the Builder setters name each value.
   */
  public ConversationSettingInfo(String conversation_id, Long conversation_short_id, Integer conversation_type, Integer stick_on_top, Integer mute, Long setting_version, Integer favorite, Integer push_status, Map<String, String> ext, Long read_index, Integer inbox_type) {
    this(conversation_id, conversation_short_id, conversation_type, stick_on_top, mute, setting_version, favorite, push_status, ext, read_index, inbox_type, ByteString.EMPTY);
  }

  public ConversationSettingInfo(String conversation_id, Long conversation_short_id, Integer conversation_type, Integer stick_on_top, Integer mute, Long setting_version, Integer favorite, Integer push_status, Map<String, String> ext, Long read_index, Integer inbox_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.stick_on_top = stick_on_top;
    this.mute = mute;
    this.setting_version = setting_version;
    this.favorite = favorite;
    this.push_status = push_status;
    // Throws here when ext is null, while the other ten fields accept null.
    this.ext = Internal.immutableCopyOf("ext", ext);
    this.read_index = read_index;
    this.inbox_type = inbox_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_short_id = this.conversation_short_id;
    builder.conversation_type = this.conversation_type;
    builder.stick_on_top = this.stick_on_top;
    builder.mute = this.mute;
    builder.setting_version = this.setting_version;
    builder.favorite = this.favorite;
    builder.push_status = this.push_status;
    // The boxed numbers and the String cannot change, so ext is the only field that needs a copy.
    builder.ext = Internal.copyOf("ext", ext);
    builder.read_index = this.read_index;
    builder.inbox_type = this.inbox_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ConversationSettingInfo, Builder> {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Integer stick_on_top;
    public Integer mute;
    public Long setting_version;
    public Integer favorite;
    public Integer push_status;
    /**
     * Has a non-null empty default, so build() succeeds when ext is never set, and the adapter
     * puts decoded entries into this map.
     */
    public Map<String, String> ext = Internal.newMutableMap();
    public Long read_index;
    public Integer inbox_type;

    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }
    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }
    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }
    public Builder stick_on_top(Integer stick_on_top) {
      this.stick_on_top = stick_on_top;
      return this;
    }
    public Builder mute(Integer mute) {
      this.mute = mute;
      return this;
    }
    public Builder setting_version(Long setting_version) {
      this.setting_version = setting_version;
      return this;
    }
    public Builder favorite(Integer favorite) {
      this.favorite = favorite;
      return this;
    }
    public Builder push_status(Integer push_status) {
      this.push_status = push_status;
      return this;
    }
    public Builder ext(Map<String, String> ext) {
      // Rejects a null map, or a map with a null key or value. The map is then held by reference
      // until build() copies it.
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }
    public Builder read_index(Long read_index) {
      this.read_index = read_index;
      return this;
    }
    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }

    @Override
    public ConversationSettingInfo build() {
      // The argument order must match the constructor, where conversation_short_id comes second
      // and conversation_type third.
      return new ConversationSettingInfo(conversation_id, conversation_short_id, conversation_type, stick_on_top, mute, setting_version, favorite, push_status, ext, read_index, inbox_type, buildUnknownFields());
    }
  }
}
