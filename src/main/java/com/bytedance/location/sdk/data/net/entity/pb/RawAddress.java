/*
 * Holds an address as a Wire protobuf message of twelve final string fields, two of them repeated
 * lists, and converts it to and from protobuf bytes. RawAddressAdapter, exposed as ADAPTER, does
 * the conversion. It sizes and writes each non-null field under its tag, then the preserved
 * unknown bytes. Reading goes tag by tag into a Builder and ends with build(). Builder is the
 * mutable side: decode and newBuilder fill it, and build() hands its values and buffered unknown
 * fields to the full constructor. equals, hashCode and toString all treat a null singular field as
 * absent, and hashCode caches its result.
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
 * Represents an address, which is a combination of names and/or numbers that identify a
 * location or destination.
 */
public final class RawAddress extends Message<RawAddress, RawAddress.Builder> {
  /**
   * Single shared adapter passed to the superclass by every constructor call and used by callers
   * to encode or decode this message.
   */
  public static final ProtoAdapter<RawAddress> ADAPTER = new RawAddressAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * Defaults for the singular string fields, all empty strings. Nothing in this class applies
   * them, so a field missing from decoded bytes stays null rather than taking its default.
   */
  public static final String DEFAULT_ADMINAREA = "";

  public static final String DEFAULT_COUNTRYCODE = "";

  public static final String DEFAULT_COUNTRYNAME = "";

  public static final String DEFAULT_LOCALITY = "";

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_POSTALCODE = "";

  public static final String DEFAULT_SUBADMINAREA = "";

  public static final String DEFAULT_SUBLOCALITY = "";

  public static final String DEFAULT_SUBTHOROUGHFARE = "";

  public static final String DEFAULT_THOROUGHFARE = "";

  /**
   * The address as human-readable lines.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> addressLines;

  /**
   * The administrative area of this address.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String adminArea;

  /**
   * Repeated string under tag 3: each occurrence in the input adds one element in arrival order,
   * and an absent field leaves an empty list, not null.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> areasOfInterest;

  /**
   * The country code of this address.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String countryCode;

  /**
   * The country name of this address.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String countryName;

  /**
   * The locality of this address.
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String locality;

  /**
   * The name of this address.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String name;

  /**
   * The postal code of this address.
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String postalCode;

  /**
   * Singular string under tag 9; null means absent, and a null value is neither sized, written nor
   * printed.
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String subAdminArea;

  /**
   * The sub-locality of this address.
   */
  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String subLocality;

  /**
   * Singular string under tag 11; like the other singular fields, a decoded message keeps only the
   * last value seen for this tag.
   */
  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String subThoroughfare;

  /**
   * The thoroughfare of this address.
   */
  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String thoroughfare;

  /**
   * Builds a message with no unknown fields, for values created in code rather than decoded.
   */
  public RawAddress(List<String> addressLines, String adminArea, List<String> areasOfInterest,
      String countryCode, String countryName, String locality, String name, String postalCode,
      String subAdminArea, String subLocality, String subThoroughfare, String thoroughfare) {
    this(addressLines, adminArea, areasOfInterest, countryCode, countryName, locality, name, postalCode, subAdminArea, subLocality, subThoroughfare, thoroughfare, ByteString.EMPTY);
  }

  /**
   * Full constructor used by build(); unknownFields carries the bytes of tags this class does not
   * know, so they survive a decode and re-encode.
   */
  public RawAddress(List<String> addressLines, String adminArea, List<String> areasOfInterest,
      String countryCode, String countryName, String locality, String name, String postalCode,
      String subAdminArea, String subLocality, String subThoroughfare, String thoroughfare,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Lists go through Internal.immutableCopyOf, while singular strings are stored as given, null
    // included, since null is how an absent field is represented.
    this.addressLines = Internal.immutableCopyOf("addressLines", addressLines);
    this.adminArea = adminArea;
    this.areasOfInterest = Internal.immutableCopyOf("areasOfInterest", areasOfInterest);
    this.countryCode = countryCode;
    this.countryName = countryName;
    this.locality = locality;
    this.name = name;
    this.postalCode = postalCode;
    this.subAdminArea = subAdminArea;
    this.subLocality = subLocality;
    this.subThoroughfare = subThoroughfare;
    this.thoroughfare = thoroughfare;
  }

  /**
   * Mutable counterpart filled by decode and newBuilder. Setters exist only for the singular
   * fields, so the two lists are changed by adding to addressLines and areasOfInterest directly,
   * as decode does.
   */
  public static final class Builder extends Message.Builder<RawAddress, Builder> {
    public List<String> addressLines;

    public String adminArea;

    public List<String> areasOfInterest;

    public String countryCode;

    public String countryName;

    public String locality;

    public String name;

    public String postalCode;

    public String subAdminArea;

    public String subLocality;

    public String subThoroughfare;

    public String thoroughfare;

    /**
     * Both lists start as empty mutable lists, so decode can call add on the first repeated tag
     * and build() never passes null lists to the constructor. The singular fields start null,
     * meaning absent.
     */
    public Builder() {
      addressLines = Internal.newMutableList();
      areasOfInterest = Internal.newMutableList();
    }

    /**
     * The administrative area of this address.
     */
    public Builder setAdminArea(String adminArea) {
      this.adminArea = adminArea;
      return this;
    }

    /**
     * The country code of this address.
     */
    public Builder setCountryCode(String countryCode) {
      this.countryCode = countryCode;
      return this;
    }

    /**
     * The country name of this address.
     */
    public Builder setCountryName(String countryName) {
      this.countryName = countryName;
      return this;
    }

    /**
     * The locality of this address.
     */
    public Builder setLocality(String locality) {
      this.locality = locality;
      return this;
    }

    /**
     * The name of this address.
     */
    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * The postal code of this address.
     */
    public Builder setPostalCode(String postalCode) {
      this.postalCode = postalCode;
      return this;
    }

    public Builder setSubAdminArea(String subAdminArea) {
      this.subAdminArea = subAdminArea;
      return this;
    }

    /**
     * The sub-locality of this address.
     */
    public Builder setSubLocality(String subLocality) {
      this.subLocality = subLocality;
      return this;
    }

    public Builder setSubThoroughfare(String subThoroughfare) {
      this.subThoroughfare = subThoroughfare;
      return this;
    }

    /**
     * The thoroughfare of this address.
     */
    public Builder setThoroughfare(String thoroughfare) {
      this.thoroughfare = thoroughfare;
      return this;
    }

    @Override
    public RawAddress build() {
      // Hands the current fields, with null for unset singular ones, to the full constructor. It
      // also passes the unknown fields collected through addUnknownField or addUnknownFields.
      return new RawAddress(addressLines, adminArea, areasOfInterest, countryCode, countryName, locality, name, postalCode, subAdminArea, subLocality, subThoroughfare, thoroughfare, super.buildUnknownFields());
    }
  }

  private static final class RawAddressAdapter extends ProtoAdapter<RawAddress> {
    RawAddressAdapter() {
      // LENGTH_DELIMITED because a RawAddress nested in another message is written as a length
      // prefix followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, RawAddress.class);
    }

    @Override
    public int encodedSize(RawAddress value) {
      // Must equal the byte count encode writes, since a length-delimited write of this message
      // uses it as the length prefix. Null singular fields and empty lists add 0. Every tag is
      // below 16, so each key takes one byte. For example, adminArea "ab" costs 1 key + 1 length +
      // 2 data = 4 bytes, and addressLines ["a","bc"] costs 3 + 4 = 7.
      return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.addressLines)
          + (value.adminArea != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.adminArea) : 0)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.areasOfInterest)
          + (value.countryCode != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.countryCode) : 0)
          + (value.countryName != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.countryName) : 0)
          + (value.locality != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.locality) : 0)
          + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.name) : 0)
          + (value.postalCode != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.postalCode) : 0)
          + (value.subAdminArea != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.subAdminArea) : 0)
          + (value.subLocality != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.subLocality) : 0)
          + (value.subThoroughfare != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.subThoroughfare) : 0)
          + (value.thoroughfare != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.thoroughfare) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, RawAddress value) throws IOException {
      // Writes fields in tag order, each list element as its own tag-1 or tag-3 record. Null
      // singular fields are skipped, so they read back as null.
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.addressLines);
      if (value.adminArea != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.adminArea);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.areasOfInterest);
      if (value.countryCode != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.countryCode);
      if (value.countryName != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.countryName);
      if (value.locality != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.locality);
      if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.name);
      if (value.postalCode != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.postalCode);
      if (value.subAdminArea != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.subAdminArea);
      if (value.subLocality != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.subLocality);
      if (value.subThoroughfare != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.subThoroughfare);
      if (value.thoroughfare != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.thoroughfare);
      // Unknown fields are appended unchanged after the known ones, which keeps a
      // decode-then-encode round trip from losing data this class cannot interpret.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public RawAddress decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket this message's bytes, and the token from one must be
      // passed to the other. nextTag returns -1 once the bracketed bytes are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Repeated tags append, so addressLines keeps every occurrence in order. Singular tags
          // go through setters, so a later duplicate of the same tag replaces the earlier value.
          case 1: builder.addressLines.add(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.setAdminArea(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.areasOfInterest.add(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.setCountryCode(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.setCountryName(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.setLocality(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.setName(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.setPostalCode(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.setSubAdminArea(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.setSubLocality(ProtoAdapter.STRING.decode(reader)); break;
          case 11: builder.setSubThoroughfare(ProtoAdapter.STRING.decode(reader)); break;
          case 12: builder.setThoroughfare(ProtoAdapter.STRING.decode(reader)); break;
          // Any tag not listed is read with the raw adapter for its wire encoding. It is kept on
          // the builder so build() can attach it as an unknown field.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public RawAddress redact(RawAddress value) {
      // Keeps every known field and drops only the unknown ones, since no field of this message is
      // redacted here.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  @Override
  public Builder newBuilder() {
    // Produces a builder with the same values and unknown fields, so a modified copy can be made
    // with newBuilder(), a setter and build(). Lists pass through Internal.copyOf before the
    // builder holds them.
    Builder builder = new Builder();
    builder.addressLines = Internal.copyOf("addressLines", addressLines);
    builder.adminArea = adminArea;
    builder.areasOfInterest = Internal.copyOf("areasOfInterest", areasOfInterest);
    builder.countryCode = countryCode;
    builder.countryName = countryName;
    builder.locality = locality;
    builder.name = name;
    builder.postalCode = postalCode;
    builder.subAdminArea = subAdminArea;
    builder.subLocality = subLocality;
    builder.subThoroughfare = subThoroughfare;
    builder.thoroughfare = thoroughfare;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RawAddress)) return false;
    RawAddress o = (RawAddress) other;
    // Unknown fields count toward equality, so messages with matching known fields but different
    // unknown bytes are unequal. Internal.equals lets two nulls match for singular fields.
    return unknownFields().equals(o.unknownFields())
        && addressLines.equals(o.addressLines)
        && Internal.equals(adminArea, o.adminArea)
        && areasOfInterest.equals(o.areasOfInterest)
        && Internal.equals(countryCode, o.countryCode)
        && Internal.equals(countryName, o.countryName)
        && Internal.equals(locality, o.locality)
        && Internal.equals(name, o.name)
        && Internal.equals(postalCode, o.postalCode)
        && Internal.equals(subAdminArea, o.subAdminArea)
        && Internal.equals(subLocality, o.subLocality)
        && Internal.equals(subThoroughfare, o.subThoroughfare)
        && Internal.equals(thoroughfare, o.thoroughfare);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, with 0 meaning not yet computed; a hash that truly
    // comes out 0 is just recomputed on each call. Each step multiplies by 37 and adds one field's
    // hash, with null counting as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + addressLines.hashCode();
      result = result * 37 + (adminArea != null ? adminArea.hashCode() : 0);
      result = result * 37 + areasOfInterest.hashCode();
      result = result * 37 + (countryCode != null ? countryCode.hashCode() : 0);
      result = result * 37 + (countryName != null ? countryName.hashCode() : 0);
      result = result * 37 + (locality != null ? locality.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (postalCode != null ? postalCode.hashCode() : 0);
      result = result * 37 + (subAdminArea != null ? subAdminArea.hashCode() : 0);
      result = result * 37 + (subLocality != null ? subLocality.hashCode() : 0);
      result = result * 37 + (subThoroughfare != null ? subThoroughfare.hashCode() : 0);
      result = result * 37 + (thoroughfare != null ? thoroughfare.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Only non-empty lists and non-null strings are printed, each prefixed with ", ".
    if (!addressLines.isEmpty()) builder.append(", addressLines=").append(addressLines);
    if (adminArea != null) builder.append(", adminArea=").append(adminArea);
    if (!areasOfInterest.isEmpty()) builder.append(", areasOfInterest=").append(areasOfInterest);
    if (countryCode != null) builder.append(", countryCode=").append(countryCode);
    if (countryName != null) builder.append(", countryName=").append(countryName);
    if (locality != null) builder.append(", locality=").append(locality);
    if (name != null) builder.append(", name=").append(name);
    if (postalCode != null) builder.append(", postalCode=").append(postalCode);
    if (subAdminArea != null) builder.append(", subAdminArea=").append(subAdminArea);
    if (subLocality != null) builder.append(", subLocality=").append(subLocality);
    if (subThoroughfare != null) builder.append(", subThoroughfare=").append(subThoroughfare);
    if (thoroughfare != null) builder.append(", thoroughfare=").append(thoroughfare);
    // replace(0, 2, ...) swaps the leading ", " for the class prefix. With countryCode "CN" and
    // locality "X", ", countryCode=CN, locality=X" becomes "RawAddress{countryCode=CN,
    // locality=X}". With nothing set, the end index is clamped to the empty length and the result
    // is "RawAddress{}".
    return builder.replace(0, 2, "RawAddress{").append('}').toString();
  }
}
