/*
 * Pairs an optional LatLng with an optional int64 timestamp as an immutable Wire protobuf message,
 * and reads and writes it in the protobuf wire format. PositionTraceAdapter.decode fills a
 * PositionTraceBuilder tag by tag and builds the result. encode writes tag 1 as a nested LatLng
 * message and tag 2 as an int64, and encodedSize must match what encode writes. Unrecognised tags
 * survive as unknown-field bytes through newBuilder, build and encode. redact drops them and also
 * passes the nested LatLng through LatLng.ADAPTER.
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

public final class PositionTrace extends Message<PositionTrace, PositionTrace.PositionTraceBuilder> {
   /**
    * Built in the field initializer. The constructors pass it to Message, so instances encode
    * through PositionTraceAdapter.
    */
   public static final ProtoAdapter<PositionTrace> ADAPTER = new PositionTrace.PositionTraceAdapter();
   public static final Long DEFAULT_TIMESTAMP = Long.valueOf(0L);
   private static final long serialVersionUID = 0L;
   /**
    * Nested message under tag 1, encoded by LatLng.ADAPTER; null means absent.
    */
   @WireField(
           adapter = "com.bytedance.location.sdk.data.net.entity.pb.LatLng#ADAPTER",
           tag = 1
   )
   public final LatLng latLng;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#INT64",
           tag = 2
   )
   public final Long timestamp;

   public PositionTrace(LatLng latLng, Long timestamp) {
      this(latLng, timestamp, ByteString.EMPTY);
   }

   public PositionTrace(LatLng latLng, Long timestamp, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.latLng = latLng;
      this.timestamp = timestamp;
   }

   @Override
   public PositionTrace.PositionTraceBuilder newBuilder() {
      PositionTrace.PositionTraceBuilder builder = new PositionTrace.PositionTraceBuilder();
      builder.latLng = this.latLng;
      builder.timestamp = this.timestamp;
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof PositionTrace)) {
         return false;
      } else {
         PositionTrace o = (PositionTrace)other;
         // Unknown fields are compared first, then latLng and timestamp with Internal.equals,
         // under which two nulls count as equal.
         return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.latLng, o.latLng) && Internal.equals(this.timestamp, o.timestamp);
      }
   }

   @Override
   public int hashCode() {
      int result = this.hashCode;
      if(result == 0) {
         // Cached in the inherited hashCode field, where 0 means not yet computed. The value is (u
         // * 37 + latLngHash) * 37 + timestampHash, where u is the unknown-fields hash. For
         // example, with latLng null and timestamp 5 (whose Long hash is 5), the hash is u * 1369
         // + 5.
         result = this.unknownFields().hashCode() * 37;
         LatLng latLng = this.latLng;
         result = (result + (latLng != null ? latLng.hashCode() : 0)) * 37;
         Long timestamp = this.timestamp;
         result += timestamp != null ? timestamp.hashCode() : 0;
         this.hashCode = result;
      }

      return result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      if(this.latLng != null) {
         builder.append(", latLng=").append(this.latLng);
      }

      if(this.timestamp != null) {
         builder.append(", timestamp=").append(this.timestamp);
      }

      // Drops the leading ", " of the first part. A trace with only timestamp 7 prints
      // PositionTrace{timestamp=7}, and one with nothing set prints PositionTrace{}.
      return builder.replace(0, 2, "PositionTrace{").append('}').toString();
   }

   public static final class PositionTraceBuilder extends com.squareup.wire.Message.Builder<PositionTrace, PositionTrace.PositionTraceBuilder> {
      public LatLng latLng;
      public Long timestamp;

      @Override
      public PositionTrace build() {
         return new PositionTrace(this.latLng, this.timestamp, super.buildUnknownFields());
      }

      public PositionTrace.PositionTraceBuilder setLatLng(LatLng latLng) {
         this.latLng = latLng;
         return this;
      }

      public PositionTrace.PositionTraceBuilder setTimestamp(Long timestamp) {
         this.timestamp = timestamp;
         return this;
      }
   }

   private static final class PositionTraceAdapter extends ProtoAdapter<PositionTrace> {
      PositionTraceAdapter() {
         super(FieldEncoding.LENGTH_DELIMITED, PositionTrace.class);
      }

      @Override
      public int encodedSize(PositionTrace value) {
         LatLng latLng = value.latLng;
         // The nested size from LatLng.ADAPTER includes the tag and the length prefix, matching
         // what encode writes for tag 1. A null field adds 0.
         int latLngSize = latLng != null ? LatLng.ADAPTER.encodedSizeWithTag(1, latLng) : 0;
         Long timestamp = value.timestamp;
         int timestampSize = timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, timestamp) : 0;

         return latLngSize + timestampSize + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, PositionTrace value) throws IOException {
         LatLng latLng = value.latLng;
         if(latLng != null) {
            LatLng.ADAPTER.encodeWithTag(writer, 1, latLng);
         }

         Long timestamp = value.timestamp;
         if(timestamp != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 2, timestamp);
         }

         writer.writeBytes(value.unknownFields());
      }

      @Override
      public PositionTrace decode(ProtoReader reader) throws IOException {
         PositionTrace.PositionTraceBuilder builder = new PositionTrace.PositionTraceBuilder();
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            if(tag == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            // Tag 1 decodes a whole nested LatLng, tag 2 an int64, and any other tag is kept as an
            // unknown field. If a tag repeats, the later value replaces the earlier one.
            if(tag != 1) {
               if(tag != 2) {
                  FieldEncoding encoding = reader.peekFieldEncoding();
                  builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
               } else {
                  builder.setTimestamp(ProtoAdapter.INT64.decode(reader));
               }
            } else {
               builder.setLatLng(LatLng.ADAPTER.decode(reader));
            }
         }
      }

      @Override
      public PositionTrace redact(PositionTrace value) {
         PositionTrace.PositionTraceBuilder builder = value.newBuilder();
         // The nested LatLng also goes through LatLng.ADAPTER.redact, so the copy is redacted at
         // both levels. A null latLng stays null.
         LatLng latLng = builder.latLng;
         if(latLng != null) {
            builder.latLng = LatLng.ADAPTER.redact(latLng);
         }

         builder.clearUnknownFields();
         return builder.build();
      }
   }
}
