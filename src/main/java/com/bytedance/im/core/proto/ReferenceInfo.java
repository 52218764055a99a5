/*
 * Immutable Wire protobuf message that describes a quoted message by id, a hint string, a type
 * number and a MessageStatus, with Gson keys equal to the field names. Builder fills the same four
 * values, and build() passes them with any gathered unknown fields to the full constructor.
 * newBuilder() turns an instance back into an editable Builder.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The message a message quotes. Its ADAPTER reads the field tags below by reflection.
 */
public final class ReferenceInfo extends Message<ReferenceInfo, ReferenceInfo.Builder> {
  /**
   * Tag 4 resolves to MessageStatus.ADAPTER, so that enum must expose a static ADAPTER field. If
   * the name is wrong, the failure shows at run time rather than at compile time.
   */
  public static final ProtoAdapter<ReferenceInfo> ADAPTER = ProtoAdapter.newMessageAdapter(ReferenceInfo.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("referenced_message_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long referenced_message_id;
  @SerializedName("hint")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String hint;
  /**
   * Declared INT64, so the Java type is Long. A value such as 7 costs one varint byte after the
   * one-byte key 24, which is tag 3 shifted left by 3 with wire type 0.
   */
  @SerializedName("ref_message_type")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long ref_message_type;
  @SerializedName("referenced_message_status")
  @WireField(tag = 4, adapter = "com.bytedance.im.core.proto.MessageStatus#ADAPTER")
  public final MessageStatus referenced_message_status;

  public ReferenceInfo(Long referenced_message_id, String hint, Long ref_message_type, MessageStatus referenced_message_status) {
    this(referenced_message_id, hint, ref_message_type, referenced_message_status, ByteString.EMPTY);
  }

  /**
   * Stores the references as given. A Long, a String and an enum constant cannot be changed, so
   * this message stays fixed without needing copies.
   */
  public ReferenceInfo(Long referenced_message_id, String hint, Long ref_message_type, MessageStatus referenced_message_status, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.referenced_message_id = referenced_message_id;
    this.hint = hint;
    this.ref_message_type = ref_message_type;
    this.referenced_message_status = referenced_message_status;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.referenced_message_id = this.referenced_message_id;
    builder.hint = this.hint;
    builder.ref_message_type = this.ref_message_type;
    builder.referenced_message_status = this.referenced_message_status;
    // Keeps undeclared tags across a rebuild through the builder.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ReferenceInfo, Builder> {
    public Long referenced_message_id;
    public String hint;
    public Long ref_message_type;
    public MessageStatus referenced_message_status;

    public Builder referenced_message_id(Long referenced_message_id) {
      this.referenced_message_id = referenced_message_id;
      return this;
    }
    public Builder hint(String hint) {
      this.hint = hint;
      return this;
    }
    public Builder ref_message_type(Long ref_message_type) {
      this.ref_message_type = ref_message_type;
      return this;
    }
    public Builder referenced_message_status(MessageStatus referenced_message_status) {
      this.referenced_message_status = referenced_message_status;
      return this;
    }

    @Override
    public ReferenceInfo build() {
      return new ReferenceInfo(referenced_message_id, hint, ref_message_type, referenced_message_status, buildUnknownFields());
    }
  }
}
