/*
 * Requests that string properties be set on one message. The conversation is named by string id,
 * int type and short id, and the message by a server id and a client id, with a string-to-string
 * properties map. As an immutable Wire message, the constructor freezes the map, newBuilder hands
 * a mutable copy to a Builder, and build freezes it again along with undeclared fields. Gson uses
 * the same field names for JSON.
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
 * Put properties on a message. Its ADAPTER reads the field tags below by reflection.
 */
public final class ModifyMessagePropertyRequestBody extends Message<ModifyMessagePropertyRequestBody, ModifyMessagePropertyRequestBody.Builder> {
  /**
   * The reflective adapter reads tags 1 to 6 below; those numbers are the encoding contract.
   */
  public static final ProtoAdapter<ModifyMessagePropertyRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ModifyMessagePropertyRequestBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("conversation_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @SerializedName("conversation_type")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @SerializedName("conversation_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  /**
   * The server and client ids travel as separate fields, and nothing here requires either, so both
   * may be null.
   */
  @SerializedName("server_message_id")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;
  @SerializedName("client_message_id")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String client_message_id;
  /**
   * A proto map under tag 6, with each entry written as a key/value pair. Since it is a Java Map,
   * putting the same key twice in the builder keeps only the last value.
   */
  @SerializedName("properties")
  @WireField(tag = 6, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> properties;

  public ModifyMessagePropertyRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long server_message_id, String client_message_id, Map<String, String> properties) {
    this(conversation_id, conversation_type, conversation_short_id, server_message_id, client_message_id, properties, ByteString.EMPTY);
  }

  public ModifyMessagePropertyRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long server_message_id, String client_message_id, Map<String, String> properties, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.server_message_id = server_message_id;
    this.client_message_id = client_message_id;
    // Only the map is frozen into an immutable copy; the other fields are stored as given.
    this.properties = Internal.immutableCopyOf("properties", properties);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    builder.server_message_id = this.server_message_id;
    builder.client_message_id = this.client_message_id;
    // A mutable copy for the builder, so adding properties there leaves this request unchanged.
    builder.properties = Internal.copyOf("properties", properties);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ModifyMessagePropertyRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Long server_message_id;
    public String client_message_id;
    /**
     * Starts as an empty map, so properties can be put directly on a new builder.
     */
    public Map<String, String> properties = Internal.newMutableMap();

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
    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }
    public Builder client_message_id(String client_message_id) {
      this.client_message_id = client_message_id;
      return this;
    }
    public Builder properties(Map<String, String> properties) {
      // Rejects a map with null keys or values, then keeps the caller's map itself until build
      // copies it.
      Internal.checkElementsNotNull(properties);
      this.properties = properties;
      return this;
    }

    @Override
    public ModifyMessagePropertyRequestBody build() {
      // Each call creates a new immutable request from the current values and undeclared fields.
      return new ModifyMessagePropertyRequestBody(conversation_id, conversation_type, conversation_short_id, server_message_id, client_message_id, properties, buildUnknownFields());
    }
  }
}
