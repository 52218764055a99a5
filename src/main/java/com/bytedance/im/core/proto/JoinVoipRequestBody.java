/*
 * Holds a request body of con_short_id, channel_id and gen_token_type, and reads and writes it as
 * protobuf through the nested adapter. That adapter is registered under key 2058 in the
 * RequestBody adapter map. Instances are immutable: newBuilder copies the fields and unknown bytes
 * into a Builder, and build makes a new instance without applying the DEFAULT_ values. Decode
 * walks the tags until -1 and keeps tags above 3 as unknown fields. Encode writes tags 1 to 3 in
 * order, followed by those unknown bytes.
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

public final class JoinVoipRequestBody extends Message<JoinVoipRequestBody, JoinVoipRequestBody.Builder>
  implements IWireExtensionMsg {
  public static final ProtoAdapter<JoinVoipRequestBody> ADAPTER;
  
  public static final String DEFAULT_CHANNEL_ID = "";
  
  public static final Long DEFAULT_CON_SHORT_ID;
  
  /**
   * Neither build nor decode uses this default, so an absent gen_token_type stays null, not 0.
   */
  public static final Integer DEFAULT_GEN_TOKEN_TYPE = 0;
  
  /**
   * This must match the key used in the static block and in registerAdapter.
   */
  public static final int RequestBody_EXTENSION_TAG = 2058;
  
  private static final long serialVersionUID = 0L;
  
  @SerializedName("channel_id")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String channel_id;
  
  @SerializedName("con_short_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long con_short_id;
  
  @SerializedName("gen_token_type")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer gen_token_type;
  
  static {
    ADAPTER = new ProtoAdapter_JoinVoipRequestBody();
    DEFAULT_CON_SHORT_ID = 0L;
    // Runs on class initialization, after ADAPTER is set, so lookups by key 2058 find this
    // adapter.
    RequestBody.ProtoAdapter_RequestBody.adapterMap.put(2058, ADAPTER);
  }
  
  public JoinVoipRequestBody(Long con_short_id, String channel_id, Integer gen_token_type) {
    this(con_short_id, channel_id, gen_token_type, ByteString.EMPTY);
  }
  
  public static void registerAdapter() {
    // Puts the same adapter under the same key again; calling it also initializes the class if
    // needed.
    RequestBody.ProtoAdapter_RequestBody.adapterMap.put(2058, ADAPTER);
  }
  
  public String toString() {
    // Prints the class name directly followed by the Gson JSON of the three fields.
    return "JoinVoipRequestBody" + GsonUtil.GSON.toJson(this).toString();
  }
  
  public JoinVoipRequestBody(Long con_short_id, String channel_id, Integer gen_token_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.con_short_id = con_short_id;
    this.channel_id = channel_id;
    this.gen_token_type = gen_token_type;
  }
  
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.con_short_id = this.con_short_id;
    builder.channel_id = this.channel_id;
    builder.gen_token_type = this.gen_token_type;
    // Carrying the unknown fields over lets a rebuilt message re-encode the tags this class
    // skipped.
    builder.addUnknownFields(unknownFields());
    return builder;
  }
  
  public static final class Builder extends Message.Builder<JoinVoipRequestBody, Builder> {
    public String channel_id;
    
    public Long con_short_id;
    
    public Integer gen_token_type;
    
    public Builder channel_id(String channel_id) {
      this.channel_id = channel_id;
      return this;
    }
    
    public Builder con_short_id(Long con_short_id) {
      this.con_short_id = con_short_id;
      return this;
    }
    
    public Builder gen_token_type(Integer gen_token_type) {
      this.gen_token_type = gen_token_type;
      return this;
    }
    
    public JoinVoipRequestBody build() {
      // No validation happens here, and unset fields are passed on as null.
      return new JoinVoipRequestBody(this.con_short_id, this.channel_id, this.gen_token_type, super.buildUnknownFields());
    }
  }
  
  private static final class ProtoAdapter_JoinVoipRequestBody extends ProtoAdapter<JoinVoipRequestBody> {
    public ProtoAdapter_JoinVoipRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, JoinVoipRequestBody.class);
    }
    
    public JoinVoipRequestBody decode(ProtoReader reader) throws IOException {
      JoinVoipRequestBody.Builder builder = new JoinVoipRequestBody.Builder();
      // The token from beginMessage must be given back to endMessage after the loop to close this
      // nested message.
      long beginMessage = reader.beginMessage();
      while (true) {
        int nextTag = reader.nextTag();
        if (nextTag != -1) {
          // Tag 1 is con_short_id, 2 is channel_id and 3 is gen_token_type, and -1 reaches the
          // break that ends the message.
          if (nextTag != 1) {
            if (nextTag != 2) {
              if (nextTag != 3) {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                // Unrecognised tags are decoded raw by their wire encoding and kept rather than
                // discarded.
                builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                continue;
              } 
              builder.gen_token_type(ProtoAdapter.INT32.decode(reader));
              continue;
            } 
            builder.channel_id(ProtoAdapter.STRING.decode(reader));
            continue;
          } 
          // A tag that appears twice overwrites the earlier value, so the last occurrence wins.
          builder.con_short_id(ProtoAdapter.INT64.decode(reader));
          continue;
        } 
        break;
      } 
      reader.endMessage(beginMessage);
      return builder.build();
    }
    
    public void encode(ProtoWriter writer, JoinVoipRequestBody body) throws IOException {
      // Null fields are skipped by encodeWithTag, so only the fields that were set appear, in tag
      // order.
      ProtoAdapter.INT64.encodeWithTag(writer, 1, body.con_short_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, body.channel_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, body.gen_token_type);
      writer.writeBytes(body.unknownFields());
    }
    
    public int encodedSize(JoinVoipRequestBody body) {
      // Must match encode byte for byte. For example, con_short_id 5 costs 2 bytes, channel_id
      // "ch" costs 1 key, 1 length and 2 data bytes for 4, and gen_token_type 1 costs 2, giving 8
      // plus any unknown bytes.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, body.con_short_id) + ProtoAdapter.STRING.encodedSizeWithTag(2, body.channel_id) + ProtoAdapter.INT32.encodedSizeWithTag(3, body.gen_token_type) + body.unknownFields().size();
    }
    
    public JoinVoipRequestBody redact(JoinVoipRequestBody body) {
      JoinVoipRequestBody.Builder builder = body.newBuilder();
      // Drops only the unknown fields; the three known fields are copied unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
