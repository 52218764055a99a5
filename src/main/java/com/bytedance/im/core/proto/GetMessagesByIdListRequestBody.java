/*
 * Request that names a conversation by string id, int32 type and int64 short id (tags 1 to 3),
 * plus a repeated list of int64 server message ids under tag 4. The scalars are nullable boxes.
 * The id list must not be null: the constructor freezes it into an immutable copy and throws on
 * null. Builder starts from an empty mutable list, so skipping its setter yields an empty list,
 * not null. newBuilder copies the list into a fresh mutable one along with the scalars and unknown
 * fields.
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
 * Look messages up by server id. Its ADAPTER reads the field tags below by reflection.
 */
public final class GetMessagesByIdListRequestBody extends Message<GetMessagesByIdListRequestBody, GetMessagesByIdListRequestBody.Builder> {
  public static final ProtoAdapter<GetMessagesByIdListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetMessagesByIdListRequestBody.class);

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
   * Not packed: each id gets its own key 0x20 followed by a varint. The list [5, 300] encodes as
   * 20 05 20 AC 02. Duplicates are kept and sent twice.
   */
  @SerializedName("server_message_id_list")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> server_message_id_list;

  public GetMessagesByIdListRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, List<Long> server_message_id_list) {
    this(conversation_id, conversation_type, conversation_short_id, server_message_id_list, ByteString.EMPTY);
  }

  public GetMessagesByIdListRequestBody(String conversation_id, Integer conversation_type, Long conversation_short_id, List<Long> server_message_id_list, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    // Throws on a null list or a null element. Without that, a null id would have no encoding.
    this.server_message_id_list = Internal.immutableCopyOf("server_message_id_list", server_message_id_list);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = this.conversation_id;
    builder.conversation_type = this.conversation_type;
    builder.conversation_short_id = this.conversation_short_id;
    // A fresh mutable copy, so adding ids in the builder leaves this message unchanged.
    builder.server_message_id_list = Internal.copyOf("server_message_id_list", server_message_id_list);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<GetMessagesByIdListRequestBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    /**
     * Defaults to an empty list, so build works even if the setter is never called.
     */
    public List<Long> server_message_id_list = Internal.newMutableList();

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
    public Builder server_message_id_list(List<Long> server_message_id_list) {
      // Rejects a null list or element, then holds the caller's list by reference until build
      // copies it.
      Internal.checkElementsNotNull(server_message_id_list);
      this.server_message_id_list = server_message_id_list;
      return this;
    }

    @Override
    public GetMessagesByIdListRequestBody build() {
      return new GetMessagesByIdListRequestBody(conversation_id, conversation_type, conversation_short_id, server_message_id_list, buildUnknownFields());
    }
  }
}
