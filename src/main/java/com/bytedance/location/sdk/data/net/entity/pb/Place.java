/*
 * Holds one place record as an immutable Wire protobuf message and converts it to and from the
 * protobuf wire format. Values are put together in PlaceBuilder, either by callers or by
 * PlaceAdapter.decode, which reads tagged fields into the builder and then calls build.
 * PlaceAdapter.encode writes the fields back out by tag, and encodedSize must count exactly the
 * bytes encode writes. Fields with tags this class does not model are kept as unknown-field bytes.
 * These bytes are carried through newBuilder and build, written back at the end of encode, and
 * dropped by redact. The shared ADAPTER is set in the static initializer and handed to each
 * instance through the constructor.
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

/**
 * Instances are immutable because every field is final. To change a value, call newBuilder, set
 * the fields, and build a new Place.
 */
public final class Place extends Message<Place, Place.PlaceBuilder> {
   public static final String DEFAULT_ADMINAREA = "";
   public static final String DEFAULT_FEATURECODE = "";
   public static final String DEFAULT_LOCALITY = "";
   public static final String DEFAULT_NAME = "";
   public static final String DEFAULT_POSTALCODE = "";
   public static final String DEFAULT_SUBADMINAREA = "";
   public static final String DEFAULT_SUBLOCALITY = "";
   public static final String DEFAULT_SUBTHOROUGHFARE = "";
   public static final String DEFAULT_THOROUGHFARE = "";
   public static final String DEFAULT_TIMEZONE = "";
   /**
    * Assigned in the static block below rather than here. The constructors pass it to Message, so
    * instances encode through PlaceAdapter.
    */
   public static final ProtoAdapter<Place> ADAPTER;
   public static final Long DEFAULT_GEONAMEID = 0L;
   private static final long serialVersionUID = 0L;
   /**
    * Repeated tag 1: each list element is written as its own tag-1 entry, and decoding appends
    * each occurrence in order. equals, hashCode and toString call methods on this list with no
    * null check, so it must not be null.
    */
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           label = WireField.Label.REPEATED,
           tag = 1
   )
   public final List<String> addressLines;
   /**
    * Singular string fields like this one may be null, meaning absent. In that case encode skips
    * the field and toString leaves it out.
    */
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           tag = 2
   )
   public final String adminArea;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           tag = 3
   )
   public final String name;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           label = WireField.Label.REPEATED,
           tag = 4
   )
   public final List<String> areasOfInterest;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           tag = 5
   )
   public final String subAdminArea;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           tag = 6
   )
   public final String locality;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           tag = 7
   )
   public final String subLocality;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           tag = 8
   )
   public final String thoroughfare;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           tag = 9
   )
   public final String subThoroughfare;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           tag = 10
   )
   public final String postalCode;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           tag = 11
   )
   public final String featureCode;
   /**
    * Written as a protobuf int64 under tag 12; null means the field is not sent.
    */
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#INT64",
           tag = 12
   )
   public final Long geoNameID;
   @WireField(
           adapter = "com.squareup.wire.ProtoAdapter#STRING",
           tag = 13
   )
   public final String timeZone;

   /**
    * Convenience form that starts with no unknown fields.
    */
   public Place(List<String> addressLines, String adminArea, String name, List<String> areasOfInterest, String subAdminArea, String locality, String subLocality, String thoroughfare, String subThoroughfare, String postalCode, String featureCode, Long geoNameID, String timeZone) {
      this(addressLines, adminArea, name, areasOfInterest, subAdminArea, locality, subLocality, thoroughfare, subThoroughfare, postalCode, featureCode, geoNameID, timeZone, ByteString.EMPTY);
   }

   /**
    * Full constructor used by build. The unknownFields bytes are kept here and re-emitted by
    * encode. Both lists go through Internal.immutableCopyOf under their field names.
    */
   public Place(List<String> addressLines, String adminArea, String name, List<String> areasOfInterest, String subAdminArea, String locality, String subLocality, String thoroughfare, String subThoroughfare, String postalCode, String featureCode, Long geoNameID, String timeZone, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.addressLines = Internal.immutableCopyOf("addressLines", addressLines);
      this.adminArea = adminArea;
      this.name = name;
      this.areasOfInterest = Internal.immutableCopyOf("areasOfInterest", areasOfInterest);
      this.subAdminArea = subAdminArea;
      this.locality = locality;
      this.subLocality = subLocality;
      this.thoroughfare = thoroughfare;
      this.subThoroughfare = subThoroughfare;
      this.postalCode = postalCode;
      this.featureCode = featureCode;
      this.geoNameID = geoNameID;
      this.timeZone = timeZone;
   }

   @Override
   public Place.PlaceBuilder newBuilder() {
      Place.PlaceBuilder builder = new Place.PlaceBuilder();
      builder.addressLines = Internal.copyOf("addressLines", this.addressLines);
      builder.adminArea = this.adminArea;
      builder.name = this.name;
      builder.areasOfInterest = Internal.copyOf("areasOfInterest", this.areasOfInterest);
      builder.subAdminArea = this.subAdminArea;
      builder.locality = this.locality;
      builder.subLocality = this.subLocality;
      builder.thoroughfare = this.thoroughfare;
      builder.subThoroughfare = this.subThoroughfare;
      builder.postalCode = this.postalCode;
      builder.featureCode = this.featureCode;
      builder.geoNameID = this.geoNameID;
      builder.timeZone = this.timeZone;
      // Carries the unknown-field bytes over, so a Place rebuilt through the builder re-encodes
      // the same extra tags.
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof Place)) {
         return false;
      } else {
         Place o = (Place)other;
         // Compares unknown fields first and then each field in declaration order, stopping at the
         // first difference. Internal.equals treats two nulls as equal. Two Places that differ
         // only in unknown fields are not equal.
         return !this.unknownFields().equals(o.unknownFields())?false:(!this.addressLines.equals(o.addressLines)?false:(!Internal.equals(this.adminArea, o.adminArea)?false:(!Internal.equals(this.name, o.name)?false:(!this.areasOfInterest.equals(o.areasOfInterest)?false:(!Internal.equals(this.subAdminArea, o.subAdminArea)?false:(!Internal.equals(this.locality, o.locality)?false:(!Internal.equals(this.subLocality, o.subLocality)?false:(!Internal.equals(this.thoroughfare, o.thoroughfare)?false:(!Internal.equals(this.subThoroughfare, o.subThoroughfare)?false:(!Internal.equals(this.postalCode, o.postalCode)?false:(!Internal.equals(this.featureCode, o.featureCode)?false:(!Internal.equals(this.geoNameID, o.geoNameID)?false:Internal.equals(this.timeZone, o.timeZone)))))))))))));
      }
   }

   @Override
   public int hashCode() {
      // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
      // Place whose computed hash happens to be 0 is recomputed on each call and gives the same
      // value each time.
      int result = this.hashCode;
      if(result == 0) {
         // Folds in the unknown fields and then each field in declaration order as result = result
         // * 37 + fieldHash, with null fields counting 0. Integer overflow simply wraps.
         result = (this.unknownFields().hashCode() * 37 + this.addressLines.hashCode()) * 37;
         String adminArea = this.adminArea;
         result = (result + (adminArea != null ? adminArea.hashCode() : 0)) * 37;
         String name = this.name;
         result = ((result + (name != null ? name.hashCode() : 0)) * 37 + this.areasOfInterest.hashCode()) * 37;
         String subAdminArea = this.subAdminArea;
         result = (result + (subAdminArea != null ? subAdminArea.hashCode() : 0)) * 37;
         String locality = this.locality;
         result = (result + (locality != null ? locality.hashCode() : 0)) * 37;
         String subLocality = this.subLocality;
         result = (result + (subLocality != null ? subLocality.hashCode() : 0)) * 37;
         String thoroughfare = this.thoroughfare;
         result = (result + (thoroughfare != null ? thoroughfare.hashCode() : 0)) * 37;
         String subThoroughfare = this.subThoroughfare;
         result = (result + (subThoroughfare != null ? subThoroughfare.hashCode() : 0)) * 37;
         String postalCode = this.postalCode;
         result = (result + (postalCode != null ? postalCode.hashCode() : 0)) * 37;
         String featureCode = this.featureCode;
         result = (result + (featureCode != null ? featureCode.hashCode() : 0)) * 37;
         Long geoNameID = this.geoNameID;
         result = (result + (geoNameID != null ? geoNameID.hashCode() : 0)) * 37;
         String timeZone = this.timeZone;
         result += timeZone != null ? timeZone.hashCode() : 0;
         this.hashCode = result;
      }

      return result;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // Empty lists are left out, just as null singular fields are.
      if(!this.addressLines.isEmpty()) {
         builder.append(", addressLines=").append(this.addressLines);
      }

      if(this.adminArea != null) {
         builder.append(", adminArea=").append(this.adminArea);
      }

      if(this.name != null) {
         builder.append(", name=").append(this.name);
      }

      if(!this.areasOfInterest.isEmpty()) {
         builder.append(", areasOfInterest=").append(this.areasOfInterest);
      }

      if(this.subAdminArea != null) {
         builder.append(", subAdminArea=").append(this.subAdminArea);
      }

      if(this.locality != null) {
         builder.append(", locality=").append(this.locality);
      }

      if(this.subLocality != null) {
         builder.append(", subLocality=").append(this.subLocality);
      }

      if(this.thoroughfare != null) {
         builder.append(", thoroughfare=").append(this.thoroughfare);
      }

      if(this.subThoroughfare != null) {
         builder.append(", subThoroughfare=").append(this.subThoroughfare);
      }

      if(this.postalCode != null) {
         builder.append(", postalCode=").append(this.postalCode);
      }

      if(this.featureCode != null) {
         builder.append(", featureCode=").append(this.featureCode);
      }

      if(this.geoNameID != null) {
         builder.append(", geoNameID=").append(this.geoNameID);
      }

      if(this.timeZone != null) {
         builder.append(", timeZone=").append(this.timeZone);
      }

      // Every appended part starts with ", ". Replacing the first two characters with "Place{"
      // turns ", name=A" into "Place{name=A}". With nothing set the buffer is empty; replace
      // clamps its end to the length, so the result is "Place{}".
      return builder.replace(0, 2, "Place{").append('}').toString();
   }

   static {
      // Runs once at class load, so the constructors receive a ready adapter.
      ADAPTER = new Place.PlaceAdapter();
   }

   /**
    * Mutable staging area: callers set fields here and then call build. The two lists have no
    * setters, so callers and decode add to them directly.
    */
   public static final class PlaceBuilder extends com.squareup.wire.Message.Builder<Place, Place.PlaceBuilder> {
      public String adminArea;
      public String name;
      public String subAdminArea;
      public String locality;
      public String subLocality;
      public String thoroughfare;
      public String subThoroughfare;
      public String postalCode;
      public String featureCode;
      public Long geoNameID;
      public String timeZone;
      /**
       * Starts as an empty mutable list so decode can append each tag-1 value as it arrives.
       */
      public List<String> addressLines = Internal.newMutableList();
      public List<String> areasOfInterest = Internal.newMutableList();

      public PlaceBuilder setAdminArea(String adminArea) {
         this.adminArea = adminArea;
         return this;
      }

      @Override
      public Place build() {
         // Hands the current values and lists to the Place constructor, together with any unknown
         // fields collected through addUnknownField or addUnknownFields.
         return new Place(this.addressLines, this.adminArea, this.name, this.areasOfInterest, this.subAdminArea, this.locality, this.subLocality, this.thoroughfare, this.subThoroughfare, this.postalCode, this.featureCode, this.geoNameID, this.timeZone, super.buildUnknownFields());
      }

      public PlaceBuilder setFeatureCode(String featureCode) {
         this.featureCode = featureCode;
         return this;
      }

      public PlaceBuilder setGeoNameID(Long geoNameID) {
         this.geoNameID = geoNameID;
         return this;
      }

      public PlaceBuilder setLocality(String locality) {
         this.locality = locality;
         return this;
      }

      public PlaceBuilder setName(String name) {
         this.name = name;
         return this;
      }

      public PlaceBuilder setPostalCode(String postalCode) {
         this.postalCode = postalCode;
         return this;
      }

      public PlaceBuilder setSubAdminArea(String subAdminArea) {
         this.subAdminArea = subAdminArea;
         return this;
      }

      public PlaceBuilder setSubLocality(String subLocality) {
         this.subLocality = subLocality;
         return this;
      }

      public PlaceBuilder setSubThoroughfare(String subThoroughfare) {
         this.subThoroughfare = subThoroughfare;
         return this;
      }

      public PlaceBuilder setThoroughfare(String thoroughfare) {
         this.thoroughfare = thoroughfare;
         return this;
      }

      public PlaceBuilder setTimeZone(String timeZone) {
         this.timeZone = timeZone;
         return this;
      }
   }

   private static final class PlaceAdapter extends ProtoAdapter<Place> {
      PlaceAdapter() {
         // With LENGTH_DELIMITED encoding, a Place nested inside another message is written as a
         // length-prefixed block of bytes.
         super(FieldEncoding.LENGTH_DELIMITED, Place.class);
      }

      @Override
      public int encodedSize(Place value) {
         // Adds up the tagged size of every field that encode writes. Repeated lists count each
         // element with its tag, an empty list counts 0, and null singular fields count 0. The
         // total must stay in step with encode, because Wire uses it as the length prefix when a
         // Place is nested.
         int size = ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.addressLines);
         String adminArea = value.adminArea;
         size += adminArea != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, adminArea) : 0;
         String name = value.name;
         size += (name != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, name) : 0)
                 + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.areasOfInterest);
         String subAdminArea = value.subAdminArea;
         size += subAdminArea != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, subAdminArea) : 0;
         String locality = value.locality;
         size += locality != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, locality) : 0;
         String subLocality = value.subLocality;
         size += subLocality != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, subLocality) : 0;
         String thoroughfare = value.thoroughfare;
         size += thoroughfare != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, thoroughfare) : 0;
         String subThoroughfare = value.subThoroughfare;
         size += subThoroughfare != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, subThoroughfare) : 0;
         String postalCode = value.postalCode;
         size += postalCode != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, postalCode) : 0;
         String featureCode = value.featureCode;
         size += featureCode != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, featureCode) : 0;
         Long geoNameID = value.geoNameID;
         size += geoNameID != null ? ProtoAdapter.INT64.encodedSizeWithTag(12, geoNameID) : 0;
         String timeZone = value.timeZone;
         size += timeZone != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, timeZone) : 0;

         // Unknown-field bytes are written verbatim at the end of encode, so their raw byte count
         // is added unchanged.
         return size + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, Place value) throws IOException {
         // Fields are written in tag order and null singular fields are skipped. The repeated
         // lists write one tagged entry per element.
         ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.addressLines);
         String field = value.adminArea;
         if(field != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 2, field);
         }

         field = value.name;
         if(field != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 3, field);
         }

         ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.areasOfInterest);
         field = value.subAdminArea;
         if(field != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 5, field);
         }

         field = value.locality;
         if(field != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 6, field);
         }

         field = value.subLocality;
         if(field != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 7, field);
         }

         field = value.thoroughfare;
         if(field != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 8, field);
         }

         field = value.subThoroughfare;
         if(field != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 9, field);
         }

         field = value.postalCode;
         if(field != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 10, field);
         }

         field = value.featureCode;
         if(field != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 11, field);
         }

         Long geoNameID = value.geoNameID;
         if(geoNameID != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 12, geoNameID);
         }

         field = value.timeZone;
         if(field != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 13, field);
         }

         // Unknown fields are appended after all known fields. A message that is decoded and then
         // re-encoded therefore keeps tags this class does not model.
         writer.writeBytes(value.unknownFields());
      }

      @Override
      public Place decode(ProtoReader reader) throws IOException {
         Place.PlaceBuilder builder = new Place.PlaceBuilder();
         // beginMessage and endMessage mark the bounds of this message's bytes. nextTag returns -1
         // once those bytes are used up, which ends the loop and builds the result.
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            if(tag == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            switch(tag) {
            // Tag 0 and any tag not listed below are read in their own wire encoding and stored as
            // unknown fields rather than discarded.
            case 0:
            default:
               FieldEncoding encoding = reader.peekFieldEncoding();
               builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
               break;
            case 1:
               // Each occurrence of a repeated tag is appended. A singular tag that appears twice
               // keeps the last value, because its setter overwrites the earlier one.
               builder.addressLines.add(ProtoAdapter.STRING.decode(reader));
               break;
            case 2:
               builder.setAdminArea(ProtoAdapter.STRING.decode(reader));
               break;
            case 3:
               builder.setName(ProtoAdapter.STRING.decode(reader));
               break;
            case 4:
               builder.areasOfInterest.add(ProtoAdapter.STRING.decode(reader));
               break;
            case 5:
               builder.setSubAdminArea(ProtoAdapter.STRING.decode(reader));
               break;
            case 6:
               builder.setLocality(ProtoAdapter.STRING.decode(reader));
               break;
            case 7:
               builder.setSubLocality(ProtoAdapter.STRING.decode(reader));
               break;
            case 8:
               builder.setThoroughfare(ProtoAdapter.STRING.decode(reader));
               break;
            case 9:
               builder.setSubThoroughfare(ProtoAdapter.STRING.decode(reader));
               break;
            case 10:
               builder.setPostalCode(ProtoAdapter.STRING.decode(reader));
               break;
            case 11:
               builder.setFeatureCode(ProtoAdapter.STRING.decode(reader));
               break;
            case 12:
               builder.setGeoNameID(ProtoAdapter.INT64.decode(reader));
               break;
            case 13:
               // This is the last case, so no break is needed before the loop continues.
               builder.setTimeZone(ProtoAdapter.STRING.decode(reader));
            }
         }
      }

      @Override
      public Place redact(Place value) {
         // Keeps every field value and clears only the unknown fields; no individual Place field
         // is redacted.
         Place.PlaceBuilder builder = value.newBuilder();
         builder.clearUnknownFields();
         return builder.build();
      }
   }
}
