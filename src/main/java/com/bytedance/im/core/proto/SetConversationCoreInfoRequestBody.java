/*
 * Immutable protobuf request that carries a conversation reference (id, type, short id), four
 * optional strings (name, desc, icon and notice) and an ext string map. A Builder gathers the
 * values, and build passes them to the long constructor, which stores the strings as given and
 * freezes ext as an unmodifiable copy. newBuilder reverses this with a mutable map copy plus any
 * unknown tags. Each string left null is omitted from the encoding, so a decoded request keeps
 * null for any field that was not sent.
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
 * Change a conversation's name, description, icon or notice. Its ADAPTER reads the field tags below by reflection.
 */
public final class SetConversationCoreInfoRequestBody extends Message<SetConversationCoreInfoRequestBody, SetConversationCoreInfoRequestBody.Builder> {
  public static final ProtoAdapter<SetConversationCoreInfoRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SetConversationCoreInfoRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * Fields are declared in tag order 1 to 8, matching the constructor parameters. Only the tag
   * numbers matter on the wire.
   */
  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @SerializedName("conversation_type")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @SerializedName("conversation_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @SerializedName("name")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String name;
  @SerializedName("desc")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String desc;
  @SerializedName("icon")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String icon;
  @SerializedName("notice")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String notice;
  /**
   * Tag-8 map of string to string. Each entry is its own key/value pair, and on decode a repeated
   * key keeps the last value.
   */
  @SerializedName("ext")
  @WireField(tag = 8, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;

  /**
   * Used for newly made requests: ByteString.EMPTY because there are no decoded unknown tags.
   */
  public SetConversationCoreInfoRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, String name, String desc, String icon, String notice, Map<String, String> ext) {
    this(conversation_id, conversation_type, conversation_short_id, name, desc, icon, notice, ext, ByteString.EMPTY);
  }

  public SetConversationCoreInfoRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, String name, String desc, String icon, String notice, Map<String, String> ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.name = name;
    this.desc = desc;
    this.icon = icon;
    this.notice = notice;
    // The unmodifiable copy detaches ext from the caller's or builder's map, so edits made after
    // build do not show here.
    this.ext = Internal.immutableCopyOf("ext", ext);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.name = this.name;
    builder.desc = this.desc;
    builder.icon = this.icon;
    builder.notice = this.notice;
    // A mutable copy, so puts on the builder's map cannot reach this message's frozen one.
    builder.ext = Internal.copyOf("ext", ext);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<SetConversationCoreInfoRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public String name;
    public String desc;
    public String icon;
    public String notice;
    /**
     * Starts as an empty map rather than null, so callers can put entries straight in without
     * calling ext(...).
     */
    public Map<String, String> ext = Internal.newMutableMap();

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
    public Builder name(String name) {
      this.name = name;
      return this;
    }
    public Builder desc(String desc) {
      this.desc = desc;
      return this;
    }
    public Builder icon(String icon) {
      this.icon = icon;
      return this;
    }
    public Builder notice(String notice) {
      this.notice = notice;
      return this;
    }
    public Builder ext(Map<String, String> ext) {
      // Throws on a null map or on any null key or value. The map is stored as given and only
      // copied when build runs.
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }

    @Override
    public SetConversationCoreInfoRequestBody build() {
      // Passes the builder's values and its kept unknown tags, or an empty ByteString, to the full
      // constructor.
      return new SetConversationCoreInfoRequestBody(conversation_id, conversation_type, conversation_short_id, name, desc, icon, notice, ext, buildUnknownFields());
    }
  }
}
