/*
 * Holds the six fields of a request body and converts it to and from protobuf wire bytes through
 * the nested adapter, which is registered under key 2011 in the RequestBody adapter map. Instances
 * are immutable. newBuilder copies every field and the unknown bytes into a mutable Builder, and
 * its build makes a new instance. Decoding reads tags until the message ends and fills a Builder.
 * Encoding writes tags 1 to 6 in order and then the kept unknown bytes, and encodedSize must add
 * up exactly the same pieces.
 */
package com.bytedance.im.core.proto;

import com.bytedance.im.core.internal.utils.GsonUtil;
import com.google.gson.annotations.SerializedName;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

import okio.ByteString;

public final class CreateVoipRequestBody extends Message<CreateVoipRequestBody, CreateVoipRequestBody.Builder>
  implements IWireExtensionMsg {
  public static final ProtoAdapter<CreateVoipRequestBody> ADAPTER;
  
  public static final String DEFAULT_IDEMPOTENT_ID = "";
  
  public static final VoipType DEFAULT_V_TYPE = VoipType.VOIP_TYPE_NOT_USED;
  
  /**
   * Neither build nor decode fills these defaults in, so a field that is not set, or not present
   * on the wire, stays null; a reader that wants 0L or VOIP_MODE_DOUBLE must substitute the
   * constant itself.
   */
  public static final Long DEFAULT_CON_SHORT_ID;
  
  public static final Long DEFAULT_SRV_MSG_ID;
  
  public static final String DEFAULT_REF_CHANNEL_ID = "";
  
  public static final VoipMode DEFAULT_VOIP_MODE;
  
  /**
   * This is the same number the static block and registerAdapter use as the map key, so they must
   * change together.
   */
  public static final int RequestBody_EXTENSION_TAG = 2011;
  
  private static final long serialVersionUID = 0L;
  
  /**
   * A null value means the field is absent: the Wire encoders write nothing for a null and count
   * zero bytes for it in encodedSize.
   */
  @SerializedName("con_short_id")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long con_short_id;
  
  @SerializedName("idempotent_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String idempotent_id;
  
  @SerializedName("ref_channel_id")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String ref_channel_id;
  
  @SerializedName("srv_msg_id")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long srv_msg_id;
  
  @SerializedName("v_type")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.VoipType#ADAPTER")
  public final VoipType v_type;
  
  @SerializedName("voip_mode")
  @WireField(tag = 6, adapter = "com.bytedance.im.core.proto.VoipMode#ADAPTER")
  public final VoipMode voip_mode;
  
  static {
    ADAPTER = new ProtoAdapter_CreateVoipRequestBody();
    DEFAULT_CON_SHORT_ID = 0L;
    // Assigned from DEFAULT_CON_SHORT_ID, so both defaults hold the same 0L value.
    DEFAULT_SRV_MSG_ID = DEFAULT_CON_SHORT_ID;
    DEFAULT_VOIP_MODE = VoipMode.VOIP_MODE_DOUBLE;
    // Runs once, when the class is first initialized; ADAPTER is assigned above first, so the map
    // never receives null.
    RequestBody.ProtoAdapter_RequestBody.adapterMap.put(2011, ADAPTER);
  }
  
  public CreateVoipRequestBody(String idempotent_id, VoipType v_type, Long con_short_id, Long srv_msg_id, String ref_channel_id, VoipMode voip_mode) {
    this(idempotent_id, v_type, con_short_id, srv_msg_id, ref_channel_id, voip_mode, ByteString.EMPTY);
  }
  
  /**
   * Puts the same adapter under the same key again; since calling this also initializes the class,
   * the entry exists once it returns.
   */
  public static void registerAdapter() {
    RequestBody.ProtoAdapter_RequestBody.adapterMap.put(2011, ADAPTER);
  }
  
  public String toString() {
    // The result is the class name followed directly by the Gson JSON of this object, whose keys
    // come from the SerializedName annotations, as in
    // CreateVoipRequestBody{"idempotent_id":"a",...}.
    return "CreateVoipRequestBody" + GsonUtil.GSON.toJson(this).toString();
  }
  
  public CreateVoipRequestBody(String idempotent_id, VoipType v_type, Long con_short_id, Long srv_msg_id, String ref_channel_id, VoipMode voip_mode, ByteString unknownFields) {
    // The base Message keeps unknownFields, so bytes for tags this class does not know survive a
    // decode and re-encode.
    super(ADAPTER, unknownFields);
    this.idempotent_id = idempotent_id;
    this.v_type = v_type;
    this.con_short_id = con_short_id;
    this.srv_msg_id = srv_msg_id;
    this.ref_channel_id = ref_channel_id;
    this.voip_mode = voip_mode;
  }
  
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.idempotent_id = this.idempotent_id;
    builder.v_type = this.v_type;
    builder.con_short_id = this.con_short_id;
    builder.srv_msg_id = this.srv_msg_id;
    builder.ref_channel_id = this.ref_channel_id;
    builder.voip_mode = this.voip_mode;
    // Copying the unknown fields too means newBuilder().build() encodes to the same bytes as this
    // instance.
    builder.addUnknownFields(unknownFields());
    return builder;
  }
  
  public static final class Builder extends Message.Builder<CreateVoipRequestBody, Builder> {
    public Long con_short_id;
    
    public String idempotent_id;
    
    public String ref_channel_id;
    
    public Long srv_msg_id;
    
    public VoipType v_type;
    
    public VoipMode voip_mode;
    
    public Builder con_short_id(Long con_short_id) {
      this.con_short_id = con_short_id;
      return this;
    }
    
    public Builder idempotent_id(String idempotent_id) {
      this.idempotent_id = idempotent_id;
      return this;
    }
    
    public Builder ref_channel_id(String ref_channel_id) {
      this.ref_channel_id = ref_channel_id;
      return this;
    }
    
    public Builder srv_msg_id(Long srv_msg_id) {
      this.srv_msg_id = srv_msg_id;
      return this;
    }
    
    public Builder v_type(VoipType v_type) {
      this.v_type = v_type;
      return this;
    }
    
    public Builder voip_mode(VoipMode voip_mode) {
      this.voip_mode = voip_mode;
      return this;
    }
    
    public CreateVoipRequestBody build() {
      // Passes the builder's fields through unchanged, with no checks and no defaults, so any of
      // them may be null.
      return new CreateVoipRequestBody(this.idempotent_id, this.v_type, this.con_short_id, this.srv_msg_id, this.ref_channel_id, this.voip_mode, super.buildUnknownFields());
    }
  }
  
  private static final class ProtoAdapter_CreateVoipRequestBody extends ProtoAdapter<CreateVoipRequestBody> {
    public ProtoAdapter_CreateVoipRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, CreateVoipRequestBody.class);
    }
    
    public CreateVoipRequestBody decode(ProtoReader reader) throws IOException {
      CreateVoipRequestBody.Builder builder = new CreateVoipRequestBody.Builder();
      // The token returned here must be handed to endMessage after the loop, so the reader leaves
      // this nested message at the right point.
      long beginMessage = reader.beginMessage();
      while (true) {
        int nextTag = reader.nextTag();
        // nextTag returns -1 once this message's bytes are used up, and that ends the loop.
        if (nextTag == -1) {
          break;
        }
        FieldEncoding fieldEncoding;
        switch (nextTag) {
          default:
            // Tags other than 1 to 6 are read with the raw adapter for their wire encoding and
            // kept as unknown fields, not dropped.
            fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            continue;
          case 6:
            try {
              builder.voip_mode(VoipMode.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // A number with no matching VoipMode constant does not change voip_mode; it is kept
              // as a varint unknown field under tag 6, so it is written back on encode.
              builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
            } 
            continue;
          case 5:
            builder.ref_channel_id(ProtoAdapter.STRING.decode(reader));
            continue;
          case 4:
            // If a tag repeats, each setter call overwrites the earlier value, so the last
            // occurrence wins.
            builder.srv_msg_id(ProtoAdapter.INT64.decode(reader));
            continue;
          case 3:
            builder.con_short_id(ProtoAdapter.INT64.decode(reader));
            continue;
          case 2:
            try {
              builder.v_type(VoipType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
            } 
            continue;
          case 1:
            builder.idempotent_id(ProtoAdapter.STRING.decode(reader));
            continue;
        } 
      } 
      reader.endMessage(beginMessage);
      return builder.build();
    }
    
    public void encode(ProtoWriter writer, CreateVoipRequestBody body) throws IOException {
      // Fields go out in tag order 1 to 6 and the saved unknown bytes follow, so unknown fields
      // always come last on the wire.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, body.idempotent_id);
      VoipType.ADAPTER.encodeWithTag(writer, 2, body.v_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, body.con_short_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, body.srv_msg_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, body.ref_channel_id);
      VoipMode.ADAPTER.encodeWithTag(writer, 6, body.voip_mode);
      writer.writeBytes(body.unknownFields());
    }
    
    public int encodedSize(CreateVoipRequestBody body) {
      // This must equal what encode writes. For example, idempotent_id "abc" costs 1 key byte, 1
      // length byte and 3 data bytes, 5 in all. con_short_id 300 costs 1 key byte plus a 2-byte
      // varint, 3 in all. Null fields add 0.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, body.idempotent_id) + VoipType.ADAPTER.encodedSizeWithTag(2, body.v_type) + ProtoAdapter.INT64.encodedSizeWithTag(3, body.con_short_id) + ProtoAdapter.INT64.encodedSizeWithTag(4, body.srv_msg_id) + ProtoAdapter.STRING.encodedSizeWithTag(5, body.ref_channel_id) + VoipMode.ADAPTER.encodedSizeWithTag(6, body.voip_mode) + body.unknownFields().size();
    }
    
    public CreateVoipRequestBody redact(CreateVoipRequestBody body) {
      CreateVoipRequestBody.Builder builder = body.newBuilder();
      // Only the unknown fields are dropped; all six known fields are kept as they are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
