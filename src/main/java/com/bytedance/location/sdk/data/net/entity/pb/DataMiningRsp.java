/*
 * Immutable Wire protobuf message carrying a status number (tag 1) and a text message (tag 2).
 * Instances are made by DataMiningRspBuilder.build() or by the nested adapter's decode, which
 * reads tags until the end of the message, fills a builder and builds it; newBuilder() copies an
 * instance back into a builder. The adapter's encodedSize and encode both skip null fields and
 * append unknown fields, so their results have to stay in step. equals and hashCode both include
 * unknown fields, and hashCode caches its value.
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

import okio.ByteString;

public final class DataMiningRsp extends Message<DataMiningRsp, DataMiningRsp.DataMiningRspBuilder> {
   /**
    * Shared adapter passed to every instance's superclass constructor and used for all encoding
    * and decoding of this type.
    */
   public static final ProtoAdapter<DataMiningRsp> ADAPTER = new DataMiningRsp.DataMiningRspAdapter();
   public static final String DEFAULT_MESSAGE = "";
   /**
    * Zero, set in the static block; decode does not apply it, so a missing status stays null.
    */
   public static final Long DEFAULT_STATUS;
   private static final long serialVersionUID = 0L;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 1
   )
   public final Long status;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
   )
   public final String message;

   public DataMiningRsp(Long status, String message) {
      this(status, message, ByteString.EMPTY);
   }

   /**
    * unknownFields holds raw bytes of tags this class does not know, kept so a re-encode writes
    * them back.
    */
   public DataMiningRsp(Long status, String message, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.status = status;
      this.message = message;
   }

   public DataMiningRsp.DataMiningRspBuilder newBuilder() {
      DataMiningRsp.DataMiningRspBuilder builder = new DataMiningRsp.DataMiningRspBuilder();
      builder.status = this.status;
      builder.message = this.message;
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof DataMiningRsp)) {
         return false;
      } else {
         DataMiningRsp that = (DataMiningRsp)other;
         boolean result;
         // Unknown fields are compared first, so responses that differ only in preserved unknown
         // tags are not equal.
         if (this.unknownFields().equals(that.unknownFields()) && Internal.equals(this.status, that.status) && Internal.equals(this.message, that.message)) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }
   }

   public int hashCode() {
      int fieldHash = this.hashCode;
      int result = fieldHash;
      // A cached 0 means not yet computed, so a real hash of 0 is recomputed on every call.
      if (fieldHash == 0) {
         byte zero = 0;
         result = this.unknownFields().hashCode() * 37;
         Long code = this.status;
         if (code != null) {
            fieldHash = code.hashCode();
         } else {
            fieldHash = 0;
         }

         String text = this.message;
         // Result is (u*37 + statusHash)*37 + messageHash, with null fields contributing 0; int
         // overflow wraps.
         fieldHash = (result + fieldHash) * 37;
         result = zero;
         if (text != null) {
            result = text.hashCode();
         }

         result = fieldHash + result;
         this.hashCode = result;
      }

      return result;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      if (this.status != null) {
         builder.append(", status=");
         builder.append(this.status);
      }

      if (this.message != null) {
         builder.append(", message=");
         builder.append(this.message);
      }

      // Replaces the leading ", " of the first present part; with both fields null the text is
      // "DataMiningRsp{}" because the end index is clamped to the empty builder.
      builder.replace(0, 2, "DataMiningRsp{");
      builder.append('}');
      return builder.toString();
   }

   static {
      DEFAULT_STATUS = Long.valueOf(0L);
   }

   private static final class DataMiningRspAdapter extends ProtoAdapter<DataMiningRsp> {
      DataMiningRspAdapter() {
         super(FieldEncoding.LENGTH_DELIMITED, DataMiningRsp.class);
      }

      /**
       * Null fields add nothing; the total must equal the bytes encode writes, including the raw
       * unknown fields.
       */
      public int encodedSize(DataMiningRsp value) {
         Long code = value.status;
         int messageSize = 0;
         int statusSize;
         if (code != null) {
            statusSize = ProtoAdapter.INT64.encodedSizeWithTag(1, value.status);
         } else {
            statusSize = 0;
         }

         String text = value.message;
         if (text != null) {
            messageSize = ProtoAdapter.STRING.encodedSizeWithTag(2, value.message);
         }

         return statusSize + messageSize + value.unknownFields().size();
      }

      public void encode(ProtoWriter writer, DataMiningRsp value) throws IOException {
         Long code = value.status;
         if (code != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.status);
         }

         String text = value.message;
         if (text != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message);
         }

         // Unknown fields are written last, after the known tags.
         writer.writeBytes(value.unknownFields());
      }

      public DataMiningRsp decode(ProtoReader reader) throws IOException {
         DataMiningRsp.DataMiningRspBuilder builder = new DataMiningRsp.DataMiningRspBuilder();
         // The token returned here must be passed to endMessage when nextTag returns -1.
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            if (tag == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            // If a tag repeats, the later value replaces the earlier one in the builder; any other
            // tag is kept as an unknown field with its own wire encoding.
            if (tag != 1) {
               if (tag != 2) {
                  FieldEncoding encoding = reader.peekFieldEncoding();
                  builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
               } else {
                  builder.message(ProtoAdapter.STRING.decode(reader));
               }
            } else {
               builder.status(ProtoAdapter.INT64.decode(reader));
            }
         }
      }

      /**
       * Keeps status and message and drops only the unknown fields.
       */
      public DataMiningRsp redact(DataMiningRsp value) {
         DataMiningRsp.DataMiningRspBuilder builder = value.newBuilder();
         builder.clearUnknownFields();
         return builder.build();
      }
   }

   public static final class DataMiningRspBuilder extends Message.Builder<DataMiningRsp, DataMiningRsp.DataMiningRspBuilder> {
      public String message;
      public Long status;

      public DataMiningRsp build() {
         return new DataMiningRsp(this.status, this.message, super.buildUnknownFields());
      }

      public DataMiningRsp.DataMiningRspBuilder message(String message) {
         this.message = message;
         return this;
      }

      public DataMiningRsp.DataMiningRspBuilder status(Long status) {
         this.status = status;
         return this;
      }
   }
}
