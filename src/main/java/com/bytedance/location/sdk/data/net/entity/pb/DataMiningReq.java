/*
 * Immutable protobuf message on the Wire runtime that carries a repeated list of DeviceData
 * entries plus MCC, SDK version, platform and timestamp values under tags 1 to 5. Instances come
 * from DataMiningReqBuilder.build() or from the nested adapter, whose decode fills a builder tag
 * by tag and then builds; newBuilder() turns an instance back into a mutable builder. The shared
 * ADAPTER sizes, writes and reads the wire bytes, walking fields in tag order, skipping null
 * scalars and keeping unrecognised tags as unknown fields so they survive a decode and re-encode.
 * hashCode caches its result in the inherited hashCode field.
 */
package com.bytedance.location.sdk.data.net.entity.pb;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class DataMiningReq extends Message<DataMiningReq, DataMiningReq.DataMiningReqBuilder> {
   /**
    * One adapter shared by every instance; it is handed to the superclass constructor, and
    * DeviceData.ADAPTER handles the elements of the repeated field.
    */
   public static final ProtoAdapter<DataMiningReq> ADAPTER = new DataMiningReq.DataMiningReqAdapter();
   /**
    * Set to zero in the static block below. Neither the builder nor decode applies these defaults,
    * so an absent field stays null rather than becoming 0 or "".
    */
   public static final Long DEFAULT_MCC;
   public static final String DEFAULT_PLATFORM = "";
   public static final String DEFAULT_SDKVERSION = "";
   public static final Long DEFAULT_TIMESTAMP;
   private static final long serialVersionUID = 0L;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 2
   )
   public final Long MCC;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 4
   )
   public final String platForm;
   /**
    * Tag 1, repeated: each element is written as its own tag-1 record, and decode appends one
    * element per record in arrival order.
    */
   @WireField(
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.DeviceData#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 1
   )
   public final List<DeviceData> deviceDatas;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
   )
   public final String SDKVersion;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 5
   )
   public final Long timestamp;

   public DataMiningReq(List<DeviceData> deviceDatas, Long MCC, String SDKVersion, String platForm, Long timestamp) {
      this(deviceDatas, MCC, SDKVersion, platForm, timestamp, ByteString.EMPTY);
   }

   public DataMiningReq(List<DeviceData> deviceDatas, Long MCC, String SDKVersion, String platForm, Long timestamp, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      // Takes an unmodifiable copy, so later changes to the builder's or caller's list do not
      // reach this message.
      this.deviceDatas = Internal.immutableCopyOf("deviceDatas", deviceDatas);
      this.MCC = MCC;
      this.SDKVersion = SDKVersion;
      this.platForm = platForm;
      this.timestamp = timestamp;
   }

   public DataMiningReq.DataMiningReqBuilder newBuilder() {
      DataMiningReq.DataMiningReqBuilder builder = new DataMiningReq.DataMiningReqBuilder();
      // A mutable copy, so the builder can append or redact elements without touching this
      // immutable instance.
      builder.deviceDatas = Internal.copyOf("deviceDatas", this.deviceDatas);
      builder.MCC = this.MCC;
      builder.SDKVersion = this.SDKVersion;
      builder.platForm = this.platForm;
      builder.timestamp = this.timestamp;
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof DataMiningReq)) {
         return false;
      } else {
         DataMiningReq that = (DataMiningReq)other;
         boolean result;
         // Unknown fields take part in equality, so two requests with equal known fields but
         // different preserved unknown tags are not equal.
         if (this.unknownFields().equals(that.unknownFields()) && this.deviceDatas.equals(that.deviceDatas) && Internal.equals(this.MCC, that.MCC) && Internal.equals(this.SDKVersion, that.SDKVersion) && Internal.equals(this.platForm, that.platForm) && Internal.equals(this.timestamp, that.timestamp)) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }
   }

   public int hashCode() {
      int cached = this.hashCode;
      int result = cached;
      // Zero means "not yet computed"; a message whose real hash is 0 is simply recomputed on each
      // call.
      if (cached == 0) {
         // Folds fields in tag order with multiplier 37: ((((u*37 + d)*37 + m)*37 + s)*37 + p)*37
         // + t, where a null field contributes 0 and int overflow wraps silently.
         result = (this.unknownFields().hashCode() * 37 + this.deviceDatas.hashCode()) * 37;
         int fieldHash;
         Long mcc = this.MCC;
         if (mcc != null) {
            fieldHash = mcc.hashCode();
         } else {
            fieldHash = 0;
         }

         result = (result + fieldHash) * 37;
         String text = this.SDKVersion;
         if (text != null) {
            fieldHash = text.hashCode();
         } else {
            fieldHash = 0;
         }

         result = (result + fieldHash) * 37;
         text = this.platForm;
         if (text != null) {
            fieldHash = text.hashCode();
         } else {
            fieldHash = 0;
         }

         result = (result + fieldHash) * 37;
         Long time = this.timestamp;
         if (time != null) {
            fieldHash = time.hashCode();
         } else {
            fieldHash = 0;
         }

         result = result + fieldHash;
         this.hashCode = result;
      }

      return result;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      // Each present part starts with ", "; empty lists and null fields are left out of the text.
      if (!this.deviceDatas.isEmpty()) {
         builder.append(", deviceDatas=");
         builder.append(this.deviceDatas);
      }

      if (this.MCC != null) {
         builder.append(", MCC=");
         builder.append(this.MCC);
      }

      if (this.SDKVersion != null) {
         builder.append(", SDKVersion=");
         builder.append(this.SDKVersion);
      }

      if (this.platForm != null) {
         builder.append(", platForm=");
         builder.append(this.platForm);
      }

      if (this.timestamp != null) {
         builder.append(", timestamp=");
         builder.append(this.timestamp);
      }

      // Overwrites the leading ", " of the first part with the prefix; with every field absent the
      // builder is empty, the end index is clamped, and the result is "DataMiningReq{}".
      builder.replace(0, 2, "DataMiningReq{");
      builder.append('}');
      return builder.toString();
   }

   static {
      DEFAULT_MCC = Long.valueOf(0L);
      // Both defaults refer to the same boxed zero object.
      DEFAULT_TIMESTAMP = DEFAULT_MCC;
   }

   private static final class DataMiningReqAdapter extends ProtoAdapter<DataMiningReq> {
      DataMiningReqAdapter() {
         // LENGTH_DELIMITED because the message is written as a length-prefixed block when
         // embedded or sent.
         super(FieldEncoding.LENGTH_DELIMITED, DataMiningReq.class);
      }

      public int encodedSize(DataMiningReq value) {
         // The repeated size counts a tag and length prefix per element; an empty list contributes
         // 0.
         int size = DeviceData.ADAPTER.asRepeated().encodedSizeWithTag(1, value.deviceDatas);
         Long mcc = value.MCC;
         int timestampSize = 0;
         if (mcc != null) {
            size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.MCC);
         }

         String text = value.SDKVersion;
         int sdkVersionSize;
         int platFormSize;
         if (text != null) {
            sdkVersionSize = ProtoAdapter.STRING.encodedSizeWithTag(3, value.SDKVersion);
         } else {
            sdkVersionSize = 0;
         }

         text = value.platForm;
         if (text != null) {
            platFormSize = ProtoAdapter.STRING.encodedSizeWithTag(4, value.platForm);
         } else {
            platFormSize = 0;
         }

         Long time = value.timestamp;
         if (time != null) {
            timestampSize = ProtoAdapter.INT64.encodedSizeWithTag(5, value.timestamp);
         }

         // Unknown fields are counted because encode writes them back raw after the known fields;
         // this sum must match what encode writes.
         return size + sdkVersionSize + platFormSize + timestampSize + value.unknownFields().size();
      }

      public void encode(ProtoWriter writer, DataMiningReq value) throws IOException {
         // Write order follows tag order and mirrors encodedSize, so the two methods must change
         // together.
         DeviceData.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.deviceDatas);
         Long number = value.MCC;
         if (number != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.MCC);
         }

         String text = value.SDKVersion;
         if (text != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.SDKVersion);
         }

         text = value.platForm;
         if (text != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.platForm);
         }

         number = value.timestamp;
         if (number != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.timestamp);
         }

         writer.writeBytes(value.unknownFields());
      }

      public DataMiningReq decode(ProtoReader reader) throws IOException {
         DataMiningReq.DataMiningReqBuilder builder = new DataMiningReq.DataMiningReqBuilder();
         // The token marks this message's bounds; endMessage must receive it once nextTag reports
         // the end.
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            // -1 means the reader reached the end of this message.
            if (tag == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            switch(tag) {
            case 1:
               // Repeated field: values accumulate. For the scalar tags below, a later record for
               // the same tag overwrites the earlier one.
               builder.deviceDatas.add(DeviceData.ADAPTER.decode(reader));
               break;
            case 2:
               builder.MCC(ProtoAdapter.INT64.decode(reader));
               break;
            case 3:
               builder.SDKVersion(ProtoAdapter.STRING.decode(reader));
               break;
            case 4:
               builder.platForm(ProtoAdapter.STRING.decode(reader));
               break;
            case 5:
               builder.timestamp(ProtoAdapter.INT64.decode(reader));
               break;
            default:
               // Unrecognised tags are read with their own wire encoding and stored, so
               // re-encoding keeps them.
               FieldEncoding encoding = reader.peekFieldEncoding();
               builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
            }
         }
      }

      /**
       * Redacts each DeviceData element and drops unknown fields; the scalar fields are copied
       * unchanged.
       */
      public DataMiningReq redact(DataMiningReq value) {
         DataMiningReq.DataMiningReqBuilder builder = value.newBuilder();
         Internal.redactElements(builder.deviceDatas, DeviceData.ADAPTER);
         builder.clearUnknownFields();
         return builder.build();
      }
   }

   public static final class DataMiningReqBuilder extends Message.Builder<DataMiningReq, DataMiningReq.DataMiningReqBuilder> {
      public Long MCC;
      public String SDKVersion;
      public String platForm;
      public Long timestamp;
      /**
       * Starts as an empty mutable list so decode and callers can add elements directly; the
       * builder has no setter for this field.
       */
      public List<DeviceData> deviceDatas = Internal.newMutableList();

      public DataMiningReq build() {
         // The constructor copies the list, so further builder changes do not affect the built
         // message.
         return new DataMiningReq(this.deviceDatas, this.MCC, this.SDKVersion, this.platForm, this.timestamp, super.buildUnknownFields());
      }

      public DataMiningReq.DataMiningReqBuilder MCC(Long MCC) {
         this.MCC = MCC;
         return this;
      }

      public DataMiningReq.DataMiningReqBuilder SDKVersion(String SDKVersion) {
         this.SDKVersion = SDKVersion;
         return this;
      }

      public DataMiningReq.DataMiningReqBuilder platForm(String platForm) {
         this.platForm = platForm;
         return this;
      }

      public DataMiningReq.DataMiningReqBuilder timestamp(Long timestamp) {
         this.timestamp = timestamp;
         return this;
      }
   }
}
