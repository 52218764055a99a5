/*
 * Describes the editable core of a conversation as one protobuf message with fifteen tagged
 * fields. These are its three identifiers, a 64-bit info_version, text such as name, desc, icon
 * and notice, an ext string map, the owner as both a 64-bit id and a string, and several flags and
 * status ints. Every scalar is boxed and stays null when unset. Only ext is a collection, so it
 * alone is copied into an unmodifiable map by the constructor and back into a mutable one by
 * newBuilder(). Unknown fields ride along through both steps.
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
 * The core part of a conversation: name, icon, owner and exts. Its ADAPTER reads the field tags below by reflection.
 */
public final class ConversationCoreInfo extends Message<ConversationCoreInfo, ConversationCoreInfo.Builder> {
  public static final ProtoAdapter<ConversationCoreInfo> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationCoreInfo.class);

  private static final long serialVersionUID = 0L;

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
   * This 64-bit number is carried through unchanged; the class neither compares nor increments it.
   */
  @SerializedName("info_version")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long info_version;
  @SerializedName("name")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String name;
  @SerializedName("desc")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String desc;
  @SerializedName("icon")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String icon;
  @SerializedName("inbox_type")
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  @SerializedName("notice")
  @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String notice;
  /**
   * The map must not hold null keys or values; the setter checks this before storing it, and the
   * constructor copies it.
   */
  @SerializedName("ext")
  @WireField(tag = 10, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;
  /**
   * The owner appears twice, as a 64-bit id here and as the string sec_owner below, and nothing in
   * this class keeps the two in agreement.
   */
  @SerializedName("owner")
  @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long owner;
  @SerializedName("sec_owner")
  @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String sec_owner;
  /**
   * This boxed Boolean has three states: true, false, and null when the field was absent.
   */
  @SerializedName("is_public")
  @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean is_public;
  /**
   * The value is carried as a raw int32, and no constants for its values are defined in this
   * class.
   */
  @SerializedName("block_status")
  @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer block_status;
  @SerializedName("block_normal_only")
  @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean block_normal_only;

  public ConversationCoreInfo(String conversation_id, Long conversation_short_id, Integer conversation_type, Long info_version, String name, String desc, String icon, Integer inbox_type, String notice, Map<String, String> ext, Long owner, String sec_owner, Boolean is_public, Integer block_status, Boolean block_normal_only) {
    this(conversation_id, conversation_short_id, conversation_type, info_version, name, desc, icon, inbox_type, notice, ext, owner, sec_owner, is_public, block_status, block_normal_only, ByteString.EMPTY);
  }

  public ConversationCoreInfo(String conversation_id, Long conversation_short_id, Integer conversation_type, Long info_version, String name, String desc, String icon, Integer inbox_type, String notice, Map<String, String> ext, Long owner, String sec_owner, Boolean is_public, Integer block_status, Boolean block_normal_only, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.info_version = info_version;
    this.name = name;
    this.desc = desc;
    this.icon = icon;
    this.inbox_type = inbox_type;
    this.notice = notice;
    // Only ext needs a copy, because the other fields are String, Long, Integer or Boolean values,
    // which are immutable, so sharing them changes nothing.
    this.ext = Internal.immutableCopyOf("ext", ext);
    this.owner = owner;
    this.sec_owner = sec_owner;
    this.is_public = is_public;
    this.block_status = block_status;
    this.block_normal_only = block_normal_only;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_short_id = this.conversation_short_id;
    builder.conversation_type = this.conversation_type;
    builder.info_version = this.info_version;
    builder.name = this.name;
    builder.desc = this.desc;
    builder.icon = this.icon;
    builder.inbox_type = this.inbox_type;
    builder.notice = this.notice;
    // This is a mutable copy, so putting a new entry into builder.ext leaves this message's map as
    // it was.
    builder.ext = Internal.copyOf("ext", ext);
    builder.owner = this.owner;
    builder.sec_owner = this.sec_owner;
    builder.is_public = this.is_public;
    builder.block_status = this.block_status;
    builder.block_normal_only = this.block_normal_only;
    // Carries tags unknown to this build into the Builder, so build() writes them back out.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ConversationCoreInfo, Builder> {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Long info_version;
    public String name;
    public String desc;
    public String icon;
    public Integer inbox_type;
    public String notice;
    public Map<String, String> ext = Internal.newMutableMap();
    public Long owner;
    public String sec_owner;
    public Boolean is_public;
    public Integer block_status;
    public Boolean block_normal_only;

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
    public Builder info_version(Long info_version) {
      this.info_version = info_version;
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
    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }
    public Builder notice(String notice) {
      this.notice = notice;
      return this;
    }
    public Builder ext(Map<String, String> ext) {
      // The map is checked entry by entry for null keys and values, then kept by reference, so a
      // put on the caller's map before build() still reaches the message.
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }
    public Builder owner(Long owner) {
      this.owner = owner;
      return this;
    }
    public Builder sec_owner(String sec_owner) {
      this.sec_owner = sec_owner;
      return this;
    }
    public Builder is_public(Boolean is_public) {
      this.is_public = is_public;
      return this;
    }
    public Builder block_status(Integer block_status) {
      this.block_status = block_status;
      return this;
    }
    public Builder block_normal_only(Boolean block_normal_only) {
      this.block_normal_only = block_normal_only;
      return this;
    }

    @Override
    public ConversationCoreInfo build() {
      // Passes the fifteen fields in declaration order to match the constructor's parameters. Many
      // share a type, so reordering them would still compile but swap values, for example name and
      // desc.
      return new ConversationCoreInfo(conversation_id, conversation_short_id, conversation_type, info_version, name, desc, icon, inbox_type, notice, ext, owner, sec_owner, is_public, block_status, block_normal_only, buildUnknownFields());
    }
  }
}
