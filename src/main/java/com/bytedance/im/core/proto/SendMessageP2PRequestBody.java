/*
 * Immutable protobuf request that carries a conversation reference (id, short id, type), a
 * message_type and content, a client_message_id, two lists of user ids (visible_user and
 * invisible_user) and an ext string map, with send_type encoded through SendType's adapter.
 * Callers fill a Builder and call build, which passes everything to the long constructor. That
 * constructor freezes the lists and the map as unmodifiable copies. newBuilder reverses this with
 * mutable copies, so edits to a builder never reach a built message.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import java.util.Map;
import okio.ByteString;

/**
 * Send a message shown to some members only. Its ADAPTER reads the field tags below by reflection.
 */
public final class SendMessageP2PRequestBody extends Message<SendMessageP2PRequestBody, SendMessageP2PRequestBody.Builder> {
  public static final ProtoAdapter<SendMessageP2PRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SendMessageP2PRequestBody.class);

  /**
   * Message is Serializable, and a fixed id keeps Java serialization from depending on a computed
   * class version.
   */
  private static final long serialVersionUID = 0L;

  /**
   * Wire writes SendType.getValue(), so BY_CONVERSATION goes out as 0 and BY_USER as 1. Decoding
   * maps the number back through fromValue.
   */
  @SerializedName("send_type")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.SendType#ADAPTER")
  public final SendType send_type;
  @SerializedName("conversation_id")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @SerializedName("conversation_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @SerializedName("conversation_type")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @SerializedName("message_type")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer message_type;
  @SerializedName("content")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String content;
  @SerializedName("client_message_id")
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String client_message_id;
  /**
   * REPEATED, not packed: each id is written as its own tag-8 entry and decoded back in the same
   * order. An empty list writes nothing.
   */
  @SerializedName("visible_user")
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> visible_user;
  @SerializedName("invisible_user")
  @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> invisible_user;
  /**
   * Each entry goes on the wire as a tag-10 key/value pair of strings. As with any proto map, when
   * a key repeats during decoding the last value wins.
   */
  @SerializedName("ext")
  @WireField(tag = 10, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;

  /**
   * Used for newly made messages: ByteString.EMPTY because nothing was decoded, so there are no
   * unknown tags to keep.
   */
  public SendMessageP2PRequestBody(SendType send_type, String conversation_id, Long conversation_short_id, Integer conversation_type, Integer message_type, String content, String client_message_id, List<Long> visible_user, List<Long> invisible_user, Map<String, String> ext) {
    this(send_type, conversation_id, conversation_short_id, conversation_type, message_type, content, client_message_id, visible_user, invisible_user, ext, ByteString.EMPTY);
  }

  public SendMessageP2PRequestBody(SendType send_type, String conversation_id, Long conversation_short_id, Integer conversation_type, Integer message_type, String content, String client_message_id, List<Long> visible_user, List<Long> invisible_user, Map<String, String> ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.send_type = send_type;
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.message_type = message_type;
    this.content = content;
    this.client_message_id = client_message_id;
    // The unmodifiable copies detach the message from the caller's collections, so later changes
    // to a builder's list do not show here. The name string only labels Wire's exception on bad
    // input.
    this.visible_user = Internal.immutableCopyOf("visible_user", visible_user);
    this.invisible_user = Internal.immutableCopyOf("invisible_user", invisible_user);
    this.ext = Internal.immutableCopyOf("ext", ext);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.send_type = this.send_type;
    builder.conversation_id = this.conversation_id;
    builder.conversation_short_id = this.conversation_short_id;
    builder.conversation_type = this.conversation_type;
    builder.message_type = this.message_type;
    builder.content = this.content;
    builder.client_message_id = this.client_message_id;
    // copyOf gives the builder its own mutable collections, so adding to them cannot alter this
    // message.
    builder.visible_user = Internal.copyOf("visible_user", visible_user);
    builder.invisible_user = Internal.copyOf("invisible_user", invisible_user);
    builder.ext = Internal.copyOf("ext", ext);
    // Carries undecoded tags into the builder, so a decode, edit and encode round trip keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<SendMessageP2PRequestBody, Builder> {
    public SendType send_type;
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Integer message_type;
    public String content;
    public String client_message_id;
    /**
     * Start empty rather than null, so a builder that never sets a list builds an empty one, and
     * callers may add to it in place.
     */
    public List<Long> visible_user = Internal.newMutableList();
    public List<Long> invisible_user = Internal.newMutableList();
    public Map<String, String> ext = Internal.newMutableMap();

    public Builder send_type(SendType send_type) {
      this.send_type = send_type;
      return this;
    }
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
    public Builder message_type(Integer message_type) {
      this.message_type = message_type;
      return this;
    }
    public Builder content(String content) {
      this.content = content;
      return this;
    }
    public Builder client_message_id(String client_message_id) {
      this.client_message_id = client_message_id;
      return this;
    }
    public Builder visible_user(List<Long> visible_user) {
      // Throws on a null list or a null element at set time. The list itself is stored as given
      // and only copied when build runs.
      Internal.checkElementsNotNull(visible_user);
      this.visible_user = visible_user;
      return this;
    }
    public Builder invisible_user(List<Long> invisible_user) {
      Internal.checkElementsNotNull(invisible_user);
      this.invisible_user = invisible_user;
      return this;
    }
    public Builder ext(Map<String, String> ext) {
      // The map form rejects null keys and null values alike.
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }

    @Override
    public SendMessageP2PRequestBody build() {
      // buildUnknownFields yields the tags passed to addUnknownFields, or an empty ByteString when
      // there were none.
      return new SendMessageP2PRequestBody(send_type, conversation_id, conversation_short_id, conversation_type, message_type, content, client_message_id, visible_user, invisible_user, ext, buildUnknownFields());
    }
  }
}
