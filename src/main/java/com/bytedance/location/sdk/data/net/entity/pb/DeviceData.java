/*
 * Immutable Wire protobuf message for one device sample: an optional LatLng (tag 1), repeated Wifi
 * and Cell entries (tags 2 and 3) and a timestamp (tag 4). It is the element type of
 * DataMiningReq's repeated deviceDatas field, so DataMiningReq's adapter calls this ADAPTER for
 * each element. Instances come from DeviceDataBuilder.build() or from decode, which appends list
 * entries and sets single fields on a builder until the message ends. encodedSize and encode walk
 * the fields in the same tag order, skipping null single fields and writing unknown fields last;
 * redact recurses into the nested LatLng, Wifi and Cell messages.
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

public final class DeviceData extends Message<DeviceData, DeviceData.DeviceDataBuilder> {
   public static final ProtoAdapter<DeviceData> ADAPTER = new DeviceData.DeviceDataAdapter();
   public static final Long DEFAULT_TIMESTAMP;
   private static final long serialVersionUID = 0L;
   /**
    * Single nested message; null when absent, and then neither written nor counted in the size.
    */
   @WireField(
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.LatLng#ADAPTER",
      tag = 1
   )
   public final LatLng latLng;
   /**
    * Repeated: each Wifi is its own tag-2 record, and decode appends one entry per record in
    * arrival order.
    */
   @WireField(
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.Wifi#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 2
   )
   public final List<Wifi> wifis;
   @WireField(
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.Cell#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 3
   )
   public final List<Cell> cells;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 4
   )
   public final Long timestamp;

   public DeviceData(LatLng latLng, List<Wifi> wifis, List<Cell> cells, Long timestamp) {
      this(latLng, wifis, cells, timestamp, ByteString.EMPTY);
   }

   public DeviceData(LatLng latLng, List<Wifi> wifis, List<Cell> cells, Long timestamp, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.latLng = latLng;
      // Both lists become unmodifiable copies, so changing the builder's lists after build() does
      // not change this message.
      this.wifis = Internal.immutableCopyOf("wifis", wifis);
      this.cells = Internal.immutableCopyOf("cells", cells);
      this.timestamp = timestamp;
   }

   public DeviceData.DeviceDataBuilder newBuilder() {
      DeviceData.DeviceDataBuilder builder = new DeviceData.DeviceDataBuilder();
      builder.latLng = this.latLng;
      // Mutable copies, so a builder made from this message can add or redact entries.
      builder.wifis = Internal.copyOf("wifis", this.wifis);
      builder.cells = Internal.copyOf("cells", this.cells);
      builder.timestamp = this.timestamp;
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof DeviceData)) {
         return false;
      } else {
         DeviceData that = (DeviceData)other;
         boolean result;
         // Lists are compared element by element in order, so the same entries in a different
         // order make the messages unequal.
         if (this.unknownFields().equals(that.unknownFields()) && Internal.equals(this.latLng, that.latLng) && this.wifis.equals(that.wifis) && this.cells.equals(that.cells) && Internal.equals(this.timestamp, that.timestamp)) {
            result = true;
         } else {
            result = false;
         }

         return result;
      }
   }

   public int hashCode() {
      int partial = this.hashCode;
      int result = partial;
      // Zero marks "not computed", so a real hash of 0 is recomputed on each call.
      if (partial == 0) {
         partial = 0;
         result = this.unknownFields().hashCode() * 37;
         LatLng location = this.latLng;
         if (location != null) {
            partial = location.hashCode();
         }

         // Folds with multiplier 37 in tag order: (((u*37 + latLng)*37 + wifis)*37 + cells)*37 +
         // timestamp, with null single fields counting 0 and int overflow wrapping.
         partial = ((result + partial) * 37 + this.wifis.hashCode()) * 37 + this.cells.hashCode();
         Long time = this.timestamp;
         if (time != null) {
            result = time.hashCode();
         } else {
            result = 0;
         }

         result = partial * 37 + result;
         this.hashCode = result;
      }

      return result;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      if (this.latLng != null) {
         builder.append(", latLng=");
         builder.append(this.latLng);
      }

      // Empty lists are left out of the text, like null single fields.
      if (!this.wifis.isEmpty()) {
         builder.append(", wifis=");
         builder.append(this.wifis);
      }

      if (!this.cells.isEmpty()) {
         builder.append(", cells=");
         builder.append(this.cells);
      }

      if (this.timestamp != null) {
         builder.append(", timestamp=");
         builder.append(this.timestamp);
      }

      // Turns the leading ", " of the first part into the prefix; with nothing present the result
      // is "DeviceData{}".
      builder.replace(0, 2, "DeviceData{");
      builder.append('}');
      return builder.toString();
   }

   static {
      DEFAULT_TIMESTAMP = Long.valueOf(0L);
   }

   private static final class DeviceDataAdapter extends ProtoAdapter<DeviceData> {
      DeviceDataAdapter() {
         super(FieldEncoding.LENGTH_DELIMITED, DeviceData.class);
      }

      public int encodedSize(DeviceData value) {
         int latLngSize;
         if (value.latLng != null) {
            latLngSize = LatLng.ADAPTER.encodedSizeWithTag(1, value.latLng);
         } else {
            latLngSize = 0;
         }

         // The repeated size counts a tag and length per entry, so empty lists add 0.
         int wifisSize = Wifi.ADAPTER.asRepeated().encodedSizeWithTag(2, value.wifis);
         int cellsSize = Cell.ADAPTER.asRepeated().encodedSizeWithTag(3, value.cells);
         Long time = value.timestamp;
         int timestampSize;
         if (time != null) {
            timestampSize = ProtoAdapter.INT64.encodedSizeWithTag(4, value.timestamp);
         } else {
            timestampSize = 0;
         }

         return latLngSize + wifisSize + cellsSize + timestampSize + value.unknownFields().size();
      }

      public void encode(ProtoWriter writer, DeviceData value) throws IOException {
         if (value.latLng != null) {
            LatLng.ADAPTER.encodeWithTag(writer, 1, value.latLng);
         }

         // Order matches encodedSize: latLng, wifis, cells, timestamp, then unknown fields.
         Wifi.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.wifis);
         Cell.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.cells);
         Long time = value.timestamp;
         if (time != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.timestamp);
         }

         writer.writeBytes(value.unknownFields());
      }

      public DeviceData decode(ProtoReader reader) throws IOException {
         DeviceData.DeviceDataBuilder builder = new DeviceData.DeviceDataBuilder();
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            if (tag == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            // A repeated latLng or timestamp tag overwrites the earlier value, list tags
            // accumulate, and other tags are kept as unknown fields.
            if (tag != 1) {
               if (tag != 2) {
                  if (tag != 3) {
                     if (tag != 4) {
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                     } else {
                        builder.timestamp(ProtoAdapter.INT64.decode(reader));
                     }
                  } else {
                     builder.cells.add(Cell.ADAPTER.decode(reader));
                  }
               } else {
                  builder.wifis.add(Wifi.ADAPTER.decode(reader));
               }
            } else {
               builder.latLng(LatLng.ADAPTER.decode(reader));
            }
         }
      }

      /**
       * Starts from a builder copy so the source message is left unchanged.
       */
      public DeviceData redact(DeviceData value) {
         DeviceData.DeviceDataBuilder builder = value.newBuilder();
         if (builder.latLng != null) {
            // The nested message is redacted only when present, since redact is not called with
            // null here.
            builder.latLng = LatLng.ADAPTER.redact(builder.latLng);
         }

         // Replaces each list entry in place with its redacted form from the matching adapter.
         Internal.redactElements(builder.wifis, Wifi.ADAPTER);
         Internal.redactElements(builder.cells, Cell.ADAPTER);
         builder.clearUnknownFields();
         return builder.build();
      }
   }

   public static final class DeviceDataBuilder extends Message.Builder<DeviceData, DeviceData.DeviceDataBuilder> {
      /**
       * The lists start empty and mutable; the builder has no setters for them, so entries are
       * added to these lists directly.
       */
      public List<Cell> cells = Internal.newMutableList();
      public LatLng latLng;
      public Long timestamp;
      public List<Wifi> wifis = Internal.newMutableList();

      public DeviceData build() {
         return new DeviceData(this.latLng, this.wifis, this.cells, this.timestamp, super.buildUnknownFields());
      }

      public DeviceData.DeviceDataBuilder latLng(LatLng latLng) {
         this.latLng = latLng;
         return this;
      }

      public DeviceData.DeviceDataBuilder timestamp(Long timestamp) {
         this.timestamp = timestamp;
         return this;
      }
   }
}
