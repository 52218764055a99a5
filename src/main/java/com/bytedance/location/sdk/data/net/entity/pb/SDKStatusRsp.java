/*
 * Defines a Wire protocol-buffer message with a 64-bit status under tag 1 and a string message
 * under tag 2. Instances are built through the nested Builder or decoded by ADAPTER, which fills a
 * Builder tag by tag. Encode and encodedSize skip null fields and append any unknown fields kept
 * from decoding, so those fields survive a decode-encode round trip.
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

public final class SDKStatusRsp extends Message<SDKStatusRsp, SDKStatusRsp.Builder> {
   public static final ProtoAdapter<SDKStatusRsp> ADAPTER = new SDKStatusRsp.Adapter();
   /**
    * Set to 0 in the static block. The status field itself stays null when unset rather than
    * taking this value.
    */
   public static final Long DEFAULT_STATUS;
   public static final String DEFAULT_MESSAGE = "";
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

   /**
    * Convenience form for a message with no unknown fields; it delegates with ByteString.EMPTY.
    */
   public SDKStatusRsp(Long status, String message) {
      this(status, message, ByteString.EMPTY);
   }

   public SDKStatusRsp(Long status, String message, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.status = status;
      this.message = message;
   }

   /**
    * Copies both fields and the unknown fields into a fresh Builder, so a rebuilt message keeps
    * them.
    */
   @Override
   public SDKStatusRsp.Builder newBuilder() {
      SDKStatusRsp.Builder builder = new SDKStatusRsp.Builder();
      builder.status = this.status;
      builder.message = this.message;
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   /**
    * Equal only when the unknown fields, status and message all match, with two nulls counting as
    * equal.
    */
   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof SDKStatusRsp)) {
         return false;
      } else {
         SDKStatusRsp o = (SDKStatusRsp)other;
         return !this.unknownFields().equals(o.unknownFields()) || !Internal.equals(this.status, o.status) || !Internal.equals(this.message, o.message) ? false : true;
      }
   }

   /**
    * Cached in the inherited hashCode field, with 0 meaning not yet computed. The hash starts from
    * the unknown fields' hash, multiplies by 37 and adds each field's hash in tag order, counting
    * null as 0.
    */
   @Override
   public int hashCode() {
      int result = this.hashCode;
      if (result == 0) {
         result = this.unknownFields().hashCode();
         result = result * 37 + (this.status != null ? this.status.hashCode() : 0);
         result = result * 37 + (this.message != null ? this.message.hashCode() : 0);
         this.hashCode = result;
      }

      return result;
   }

   /**
    * Null fields are left out. With both null, the empty buffer gives "SDKStatusRsp{}", and with
    * only status 0 set, ", status=0" becomes "SDKStatusRsp{status=0}".
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      if (this.status != null) {
         builder.append(", status=").append(this.status);
      }

      if (this.message != null) {
         builder.append(", message=").append(this.message);
      }

      return builder.replace(0, 2, "SDKStatusRsp{").append('}').toString();
   }

   static {
      DEFAULT_STATUS = 0L;
   }

   private static final class Adapter extends ProtoAdapter<SDKStatusRsp> {
      Adapter() {
         super(FieldEncoding.LENGTH_DELIMITED, SDKStatusRsp.class);
      }

      /**
       * Sums the tag-plus-value sizes of the non-null fields and the raw unknown bytes, and must
       * match what encode writes.
       */
      public int encodedSize(SDKStatusRsp value) {
         return (value.status != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.status) : 0) + (value.message != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.message) : 0) + value.unknownFields().size();
      }

      public void encode(ProtoWriter writer, SDKStatusRsp value) throws IOException {
         if (value.status != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.status);
         }

         if (value.message != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message);
         }

         writer.writeBytes(value.unknownFields());
      }

      /**
       * Loops until nextTag returns -1. A repeated tag overwrites the earlier value, and
       * unrecognized tags are kept as unknown fields through the raw adapter for their wire type.
       */
      public SDKStatusRsp decode(ProtoReader reader) throws IOException {
         SDKStatusRsp.Builder builder = new SDKStatusRsp.Builder();
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            if (tag == -1) {
               break;
            }

            switch (tag) {
               case 1:
                  builder.setStatus(ProtoAdapter.INT64.decode(reader));
                  break;
               case 2:
                  builder.setMessage(ProtoAdapter.STRING.decode(reader));
                  break;
               default:
                  FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                  builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
         }

         reader.endMessage(token);
         return builder.build();
      }

      /**
       * Neither field is redacted here; the only change is that the unknown fields are dropped.
       */
      public SDKStatusRsp redact(SDKStatusRsp value) {
         SDKStatusRsp.Builder builder = value.newBuilder();
         builder.clearUnknownFields();
         return builder.build();
      }
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<SDKStatusRsp, SDKStatusRsp.Builder> {
      public Long status;
      public String message;

      public SDKStatusRsp.Builder setStatus(Long status) {
         this.status = status;
         return this;
      }

      public SDKStatusRsp.Builder setMessage(String message) {
         this.message = message;
         return this;
      }

      /**
       * Unset fields stay null, and any unknown fields collected while decoding are attached.
       */
      public SDKStatusRsp build() {
         return new SDKStatusRsp(this.status, this.message, super.buildUnknownFields());
      }
   }
}
