/*
 * Holds a response body made of a nested VoipInfo message, a status code and a voip mode, and
 * reads and writes it as protobuf through the nested Wire adapter. That adapter is registered
 * under key 2011 in the ResponseBody adapter map. newBuilder copies the fields and unknown bytes
 * into a Builder, and build makes a new immutable instance without applying any defaults. Because
 * info is a nested message, decode, encode, encodedSize and redact all delegate to
 * VoipInfo.ADAPTER for it.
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

public final class CreateVoipResponseBody extends Message<CreateVoipResponseBody, CreateVoipResponseBody.Builder>
  implements IWireExtensionMsg {
  public static final ProtoAdapter<CreateVoipResponseBody> ADAPTER;
  
  /**
   * These defaults are never applied by build or decode, so an absent status_code stays null
   * rather than SUCCESS.
   */
  public static final VoipStatusCode DEFAULT_STATUS_CODE = VoipStatusCode.SUCCESS;
  
  public static final VoipMode DEFAULT_VOIP_MODE;
  
  /**
   * Key 2011 is also the request body's key, but here it goes into the ResponseBody map, not the
   * RequestBody one.
   */
  public static final int ResponseBody_EXTENSION_TAG = 2011;
  
  private static final long serialVersionUID = 0L;
  
  @SerializedName("info")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.VoipInfo#ADAPTER")
  public final VoipInfo info;
  
  @SerializedName("status_code")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.VoipStatusCode#ADAPTER")
  public final VoipStatusCode status_code;
  
  @SerializedName("voip_mode")
  @WireField(tag = 3, adapter = "com.bytedance.im.core.proto.VoipMode#ADAPTER")
  public final VoipMode voip_mode;
  
  static {
    ADAPTER = new ProtoAdapter_CreateVoipResponseBody();
    DEFAULT_VOIP_MODE = VoipMode.VOIP_MODE_DOUBLE;
    // The adapter is assigned before this put, so the map never receives null.
    ResponseBody.ProtoAdapter_ResponseBody.adapterMap.put(2011, ADAPTER);
  }
  
  public CreateVoipResponseBody(VoipInfo info, VoipStatusCode status_code, VoipMode voip_mode) {
    this(info, status_code, voip_mode, ByteString.EMPTY);
  }
  
  public static void registerAdapter() {
    // Repeats the static block's put with the same key and adapter; the call itself initializes
    // the class if needed.
    ResponseBody.ProtoAdapter_ResponseBody.adapterMap.put(2011, ADAPTER);
  }
  
  public String toString() {
    // Prints the class name followed by the Gson JSON of the fields, keyed by their SerializedName
    // values.
    return "CreateVoipResponseBody" + GsonUtil.GSON.toJson(this).toString();
  }
  
  public CreateVoipResponseBody(VoipInfo info, VoipStatusCode status_code, VoipMode voip_mode, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.info = info;
    this.status_code = status_code;
    this.voip_mode = voip_mode;
  }
  
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.info = this.info;
    builder.status_code = this.status_code;
    builder.voip_mode = this.voip_mode;
    builder.addUnknownFields(unknownFields());
    return builder;
  }
  
  public static final class Builder extends Message.Builder<CreateVoipResponseBody, Builder> {
    public VoipInfo info;
    
    public VoipStatusCode status_code;
    
    public VoipMode voip_mode;
    
    public Builder info(VoipInfo info) {
      this.info = info;
      return this;
    }
    
    public Builder status_code(VoipStatusCode status_code) {
      this.status_code = status_code;
      return this;
    }
    
    public Builder voip_mode(VoipMode voip_mode) {
      this.voip_mode = voip_mode;
      return this;
    }
    
    public CreateVoipResponseBody build() {
      return new CreateVoipResponseBody(this.info, this.status_code, this.voip_mode, super.buildUnknownFields());
    }
  }
  
  private static final class ProtoAdapter_CreateVoipResponseBody extends ProtoAdapter<CreateVoipResponseBody> {
    public ProtoAdapter_CreateVoipResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, CreateVoipResponseBody.class);
    }
    
    public CreateVoipResponseBody decode(ProtoReader reader) throws IOException {
      CreateVoipResponseBody.Builder builder = new CreateVoipResponseBody.Builder();
      long beginMessage = reader.beginMessage();
      while (true) {
        int nextTag = reader.nextTag();
        // The nested checks dispatch on the tag: 1 is info, 2 is status_code and 3 is voip_mode. A
        // tag of -1 falls through to the break and ends the message.
        if (nextTag != -1) {
          if (nextTag != 1) {
            if (nextTag != 2) {
              if (nextTag != 3) {
                // Any other tag is read with the raw adapter for its encoding and kept as an
                // unknown field.
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                continue;
              } 
              try {
                builder.voip_mode(VoipMode.ADAPTER.decode(reader));
              } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
              } 
              continue;
            } 
            try {
              builder.status_code(VoipStatusCode.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // A status number with no constant leaves status_code unchanged and is kept as a
              // varint unknown field under tag 2, so the caller sees null unless an earlier tag 2
              // set it.
              builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
            } 
            continue;
          } 
          // A repeated tag 1 replaces info with the later message instead of merging the two.
          builder.info(VoipInfo.ADAPTER.decode(reader));
          continue;
        } 
        break;
      } 
      reader.endMessage(beginMessage);
      return builder.build();
    }
    
    public void encode(ProtoWriter writer, CreateVoipResponseBody body) throws IOException {
      VoipInfo.ADAPTER.encodeWithTag(writer, 1, body.info);
      VoipStatusCode.ADAPTER.encodeWithTag(writer, 2, body.status_code);
      VoipMode.ADAPTER.encodeWithTag(writer, 3, body.voip_mode);
      // Unknown bytes are appended after tags 1 to 3, matching the last term of encodedSize.
      writer.writeBytes(body.unknownFields());
    }
    
    public int encodedSize(CreateVoipResponseBody body) {
      // The term for info covers its key, its length prefix and the nested size reported by
      // VoipInfo.ADAPTER; a null info adds 0.
      return VoipInfo.ADAPTER.encodedSizeWithTag(1, body.info) + VoipStatusCode.ADAPTER.encodedSizeWithTag(2, body.status_code) + VoipMode.ADAPTER.encodedSizeWithTag(3, body.voip_mode) + body.unknownFields().size();
    }
    
    public CreateVoipResponseBody redact(CreateVoipResponseBody body) {
      CreateVoipResponseBody.Builder builder = body.newBuilder();
      VoipInfo voipInfo = builder.info;
      if (voipInfo != null)
        builder.info = VoipInfo.ADAPTER.redact(voipInfo); 
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
