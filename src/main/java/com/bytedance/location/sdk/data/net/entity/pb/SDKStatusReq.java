/*
 * Defines a Wire protocol-buffer message carrying a device identifier, a repeated list of
 * SDKPermission entries, three 64-bit counters, four descriptive strings and a timestamp, under
 * tags 1 to 10. Instances are immutable: callers fill the nested Builder and call build, or get
 * one from ADAPTER.decode, which feeds each decoded tag into a Builder. ADAPTER.encode and
 * encodedSize walk the same fields in tag order and skip null scalars. Both also append any
 * unknown fields kept from decoding, so those fields survive a decode-encode round trip.
 * newBuilder turns a message back into a Builder for edits.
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

public final class SDKStatusReq extends Message<SDKStatusReq, SDKStatusReq.Builder> {
   /**
    * Shared codec for this type; the constructor hands it to Message, so the message's own
    * encoding goes through the Adapter below.
    */
   public static final ProtoAdapter<SDKStatusReq> ADAPTER = new SDKStatusReq.Adapter();
   public static final String DEFAULT_DID = "";
   /**
    * Assigned in the static block, where this and the other three Long defaults all end up as 0.
    */
   public static final Long DEFAULT_OFFLINELOCATECOUNT;
   public static final Long DEFAULT_WIFICACHEHITCOUNT;
   public static final Long DEFAULT_CELLCACHEHITCOUNT;
   public static final String DEFAULT_PLATFORM = "";
   public static final String DEFAULT_DEVICEMODEL = "";
   public static final String DEFAULT_OSVERSION = "";
   public static final String DEFAULT_SDKVERSION = "";
   public static final Long DEFAULT_TIMESTAMP;
   private static final long serialVersionUID = 0L;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 1
   )
   public final String did;
   /**
    * Repeated tag: each occurrence on the wire adds one element. Code below calls isEmpty, equals
    * and hashCode on this list without null checks.
    */
   @WireField(
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.SDKPermission#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 2
   )
   public final List<SDKPermission> SDKPermissions;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 3
   )
   public final Long offlineLocateCount;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 4
   )
   public final Long wifiCacheHitCount;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 5
   )
   public final Long cellCacheHitCount;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 6
   )
   public final String platForm;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 7
   )
   public final String deviceModel;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 8
   )
   public final String OSVersion;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 9
   )
   public final String SDKVersion;
   @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 10
   )
   public final Long timestamp;

   /**
    * Convenience form for a message with no unknown fields; it delegates with ByteString.EMPTY.
    */
   public SDKStatusReq(String did, List<SDKPermission> SDKPermissions, Long offlineLocateCount, Long wifiCacheHitCount, Long cellCacheHitCount, String platForm, String deviceModel, String OSVersion, String SDKVersion, Long timestamp) {
      this(did, SDKPermissions, offlineLocateCount, wifiCacheHitCount, cellCacheHitCount, platForm, deviceModel, OSVersion, SDKVersion, timestamp, ByteString.EMPTY);
   }

   public SDKStatusReq(String did, List<SDKPermission> SDKPermissions, Long offlineLocateCount, Long wifiCacheHitCount, Long cellCacheHitCount, String platForm, String deviceModel, String OSVersion, String SDKVersion, Long timestamp, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.did = did;
      // Stores an immutable copy, so later changes to the caller's or a Builder's list do not
      // alter this message.
      this.SDKPermissions = Internal.immutableCopyOf("SDKPermissions", SDKPermissions);
      this.offlineLocateCount = offlineLocateCount;
      this.wifiCacheHitCount = wifiCacheHitCount;
      this.cellCacheHitCount = cellCacheHitCount;
      this.platForm = platForm;
      this.deviceModel = deviceModel;
      this.OSVersion = OSVersion;
      this.SDKVersion = SDKVersion;
      this.timestamp = timestamp;
   }

   /**
    * Copies every field into a fresh Builder. The permission list goes through Internal.copyOf to
    * get a mutable list, so adding to builder.sdkPermissions leaves this message unchanged.
    * Unknown fields are carried over so a rebuilt message still emits them.
    */
   @Override
   public SDKStatusReq.Builder newBuilder() {
      SDKStatusReq.Builder builder = new SDKStatusReq.Builder();
      builder.did = this.did;
      builder.sdkPermissions = Internal.copyOf("SDKPermissions", this.SDKPermissions);
      builder.offlineLocateCount = this.offlineLocateCount;
      builder.wifiCacheHitCount = this.wifiCacheHitCount;
      builder.cellCacheHitCount = this.cellCacheHitCount;
      builder.platForm = this.platForm;
      builder.deviceModel = this.deviceModel;
      builder.OSVersion = this.OSVersion;
      builder.SDKVersion = this.SDKVersion;
      builder.timestamp = this.timestamp;
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }
   /**
    * Equal only when the unknown fields and all ten fields match, and the chain yields false at
    * the first mismatch. Nullable fields use Internal.equals, so two nulls compare equal, while
    * the list is compared directly.
    */
   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof SDKStatusReq)) {
         return false;
      } else {
         SDKStatusReq o = (SDKStatusReq)other;
         return !this.unknownFields().equals(o.unknownFields()) || !Internal.equals(this.did, o.did) || !this.SDKPermissions.equals(o.SDKPermissions) || !Internal.equals(this.offlineLocateCount, o.offlineLocateCount) || !Internal.equals(this.wifiCacheHitCount, o.wifiCacheHitCount) || !Internal.equals(this.cellCacheHitCount, o.cellCacheHitCount) || !Internal.equals(this.platForm, o.platForm) || !Internal.equals(this.deviceModel, o.deviceModel) || !Internal.equals(this.OSVersion, o.OSVersion) || !Internal.equals(this.SDKVersion, o.SDKVersion) || !Internal.equals(this.timestamp, o.timestamp) ? false : true;
      }
   }

   /**
    * Computes the hash once and caches it in the inherited hashCode field, with 0 as the
    * not-yet-computed marker, so a message whose hash really is 0 is recomputed on each call. The
    * hash starts from the unknown fields' hash and folds in each field with multiplier 37, with
    * null counting as 0. For example, an unknown-field hash of 0 and did "a" (hash 97) give
    * 0*37+97 = 97 before the next field.
    */
   @Override
   public int hashCode() {
      int result = this.hashCode;
      if (result == 0) {
         result = this.unknownFields().hashCode();
         result = result * 37 + (this.did != null ? this.did.hashCode() : 0);
         result = result * 37 + this.SDKPermissions.hashCode();
         result = result * 37 + (this.offlineLocateCount != null ? this.offlineLocateCount.hashCode() : 0);
         result = result * 37 + (this.wifiCacheHitCount != null ? this.wifiCacheHitCount.hashCode() : 0);
         result = result * 37 + (this.cellCacheHitCount != null ? this.cellCacheHitCount.hashCode() : 0);
         result = result * 37 + (this.platForm != null ? this.platForm.hashCode() : 0);
         result = result * 37 + (this.deviceModel != null ? this.deviceModel.hashCode() : 0);
         result = result * 37 + (this.OSVersion != null ? this.OSVersion.hashCode() : 0);
         result = result * 37 + (this.SDKVersion != null ? this.SDKVersion.hashCode() : 0);
         result = result * 37 + (this.timestamp != null ? this.timestamp.hashCode() : 0);
         this.hashCode = result;
      }

      return result;
   }

   /**
    * Each present field is appended with a leading ", ", and nulls and an empty list are left out.
    * The final replace swaps the first two characters for the class name and brace: ", did=x"
    * becomes "SDKStatusReq{did=x}". With nothing set, the buffer is empty, replace clamps its end
    * to the length, and the result is "SDKStatusReq{}".
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      if (this.did != null) {
         builder.append(", did=").append(this.did);
      }

      if (!this.SDKPermissions.isEmpty()) {
         builder.append(", SDKPermissions=").append(this.SDKPermissions);
      }

      if (this.offlineLocateCount != null) {
         builder.append(", offlineLocateCount=").append(this.offlineLocateCount);
      }

      if (this.wifiCacheHitCount != null) {
         builder.append(", wifiCacheHitCount=").append(this.wifiCacheHitCount);
      }

      if (this.cellCacheHitCount != null) {
         builder.append(", cellCacheHitCount=").append(this.cellCacheHitCount);
      }

      if (this.platForm != null) {
         builder.append(", platForm=").append(this.platForm);
      }

      if (this.deviceModel != null) {
         builder.append(", deviceModel=").append(this.deviceModel);
      }

      if (this.OSVersion != null) {
         builder.append(", OSVersion=").append(this.OSVersion);
      }

      if (this.SDKVersion != null) {
         builder.append(", SDKVersion=").append(this.SDKVersion);
      }

      if (this.timestamp != null) {
         builder.append(", timestamp=").append(this.timestamp);
      }

      return builder.replace(0, 2, "SDKStatusReq{").append('}').toString();
   }

   static {
      // The chained assignment gives the offline, wifi cache, cell cache and timestamp defaults
      // the same 0L value.
      DEFAULT_OFFLINELOCATECOUNT = 0L;
      DEFAULT_WIFICACHEHITCOUNT = DEFAULT_OFFLINELOCATECOUNT;
      DEFAULT_CELLCACHEHITCOUNT = DEFAULT_WIFICACHEHITCOUNT;
      DEFAULT_TIMESTAMP = DEFAULT_CELLCACHEHITCOUNT;
   }

   /**
    * Codec registered as ADAPTER; LENGTH_DELIMITED makes the message a length-prefixed field when
    * it is nested in another message.
    */
   private static final class Adapter extends ProtoAdapter<SDKStatusReq> {
      Adapter() {
         super(FieldEncoding.LENGTH_DELIMITED, SDKStatusReq.class);
      }

      /**
       * Must equal the number of bytes encode writes. Each non-null scalar adds its tag-plus-value
       * size, the repeated adapter adds one tagged entry per permission (0 for an empty list), and
       * unknown fields add their raw byte count.
       */
      public int encodedSize(SDKStatusReq value) {
         return (value.did != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.did) : 0) + SDKPermission.ADAPTER.asRepeated().encodedSizeWithTag(2, value.SDKPermissions) + (value.offlineLocateCount != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.offlineLocateCount) : 0) + (value.wifiCacheHitCount != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.wifiCacheHitCount) : 0) + (value.cellCacheHitCount != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.cellCacheHitCount) : 0) + (value.platForm != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.platForm) : 0) + (value.deviceModel != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.deviceModel) : 0) + (value.OSVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.OSVersion) : 0) + (value.SDKVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.SDKVersion) : 0) + (value.timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(10, value.timestamp) : 0) + value.unknownFields().size();
      }

      /**
       * Writes the fields in tag order and omits null scalars. The permission list is always
       * passed to the repeated adapter, which writes nothing when the list is empty. Unknown
       * fields go last, as raw bytes that already hold their own tags.
       */
      public void encode(ProtoWriter writer, SDKStatusReq value) throws IOException {
         if (value.did != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.did);
         }

         SDKPermission.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.SDKPermissions);
         if (value.offlineLocateCount != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.offlineLocateCount);
         }

         if (value.wifiCacheHitCount != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 4, value.wifiCacheHitCount);
         }

         if (value.cellCacheHitCount != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.cellCacheHitCount);
         }

         if (value.platForm != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.platForm);
         }

         if (value.deviceModel != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.deviceModel);
         }

         if (value.OSVersion != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 8, value.OSVersion);
         }

         if (value.SDKVersion != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.SDKVersion);
         }

         if (value.timestamp != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 10, value.timestamp);
         }

         writer.writeBytes(value.unknownFields());
      }

      /**
       * Reads tags until nextTag returns -1 at the end of the span opened by beginMessage. A
       * scalar tag seen twice keeps the last value because the setter overwrites the earlier one.
       */
      public SDKStatusReq decode(ProtoReader reader) throws IOException {
         SDKStatusReq.Builder builder = new SDKStatusReq.Builder();
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            if (tag == -1) {
               break;
            }

            switch (tag) {
               case 1:
                  builder.setDid(ProtoAdapter.STRING.decode(reader));
                  break;
               case 2:
                  // The Builder has no setter for the list, so each decoded tag-2 element is
                  // appended straight to the builder's list, which its constructor created empty.
                  builder.sdkPermissions.add(SDKPermission.ADAPTER.decode(reader));
                  break;
               case 3:
                  builder.setOfflineLocateCount(ProtoAdapter.INT64.decode(reader));
                  break;
               case 4:
                  builder.setWifiCacheHitCount(ProtoAdapter.INT64.decode(reader));
                  break;
               case 5:
                  builder.setCellCacheHitCount(ProtoAdapter.INT64.decode(reader));
                  break;
               case 6:
                  builder.setPlatForm(ProtoAdapter.STRING.decode(reader));
                  break;
               case 7:
                  builder.setDeviceModel(ProtoAdapter.STRING.decode(reader));
                  break;
               case 8:
                  builder.setOSVersion(ProtoAdapter.STRING.decode(reader));
                  break;
               case 9:
                  builder.setSDKVersion(ProtoAdapter.STRING.decode(reader));
                  break;
               case 10:
                  builder.setTimestamp(ProtoAdapter.INT64.decode(reader));
                  break;
               // An unrecognized tag is read with the raw adapter for its wire type and stored, so
               // encode writes it back unchanged.
               default:
                  FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                  builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
         }

         // Closes the bounded read and must be passed the token returned by beginMessage.
         reader.endMessage(token);
         return builder.build();
      }

      /**
       * Returns a copy in which each nested permission goes through SDKPermission.ADAPTER's
       * redaction and the unknown fields are dropped. Scalar fields are copied as they are.
       */
      public SDKStatusReq redact(SDKStatusReq value) {
         SDKStatusReq.Builder builder = value.newBuilder();
         Internal.redactElements(builder.sdkPermissions, SDKPermission.ADAPTER);
         builder.clearUnknownFields();
         return builder.build();
      }
   }

   /**
    * Mutable holder with public fields, used both by callers and by decode; setters return this
    * for chaining.
    */
   public static final class Builder extends com.squareup.wire.Message.Builder<SDKStatusReq, SDKStatusReq.Builder> {
      public String did;
      /**
       * Named in lower camel case, unlike the message field. It has no setter and is filled by
       * adding elements to it directly.
       */
      public List<SDKPermission> sdkPermissions;
      public Long offlineLocateCount;
      public Long wifiCacheHitCount;
      public Long cellCacheHitCount;
      public String platForm;
      public String deviceModel;
      public String OSVersion;
      public String SDKVersion;
      public Long timestamp;

      public SDKStatusReq.Builder setDid(String did) {
         this.did = did;
         return this;
      }

      public SDKStatusReq.Builder setOfflineLocateCount(Long offlineLocateCount) {
         this.offlineLocateCount = offlineLocateCount;
         return this;
      }

      public SDKStatusReq.Builder setWifiCacheHitCount(Long wifiCacheHitCount) {
         this.wifiCacheHitCount = wifiCacheHitCount;
         return this;
      }

      public SDKStatusReq.Builder setCellCacheHitCount(Long cellCacheHitCount) {
         this.cellCacheHitCount = cellCacheHitCount;
         return this;
      }

      public SDKStatusReq.Builder setPlatForm(String platForm) {
         this.platForm = platForm;
         return this;
      }

      public SDKStatusReq.Builder setDeviceModel(String deviceModel) {
         this.deviceModel = deviceModel;
         return this;
      }

      public SDKStatusReq.Builder setOSVersion(String OSVersion) {
         this.OSVersion = OSVersion;
         return this;
      }

      public SDKStatusReq.Builder setSDKVersion(String SDKVersion) {
         this.SDKVersion = SDKVersion;
         return this;
      }

      public SDKStatusReq.Builder setTimestamp(Long timestamp) {
         this.timestamp = timestamp;
         return this;
      }

      /**
       * Starts the list empty so decode and callers can add to it without a null check.
       */
      public Builder() {
         this.sdkPermissions = Internal.newMutableList();
      }

      /**
       * Attaches the unknown fields gathered through addUnknownField or addUnknownFields. Unset
       * scalars stay null rather than taking the DEFAULT_ values.
       */
      public SDKStatusReq build() {
         return new SDKStatusReq(this.did, this.sdkPermissions, this.offlineLocateCount, this.wifiCacheHitCount, this.cellCacheHitCount, this.platForm, this.deviceModel, this.OSVersion, this.SDKVersion, this.timestamp, super.buildUnknownFields());
      }
   }
}
