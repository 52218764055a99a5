/*
 * Holds an immutable city record of six optional fields (four strings and two 64-bit integers)
 * that travels as a protobuf message, built through the nested Builder and read or written through
 * the static ADAPTER. Decoding walks the tags of an incoming message into a fresh Builder and then
 * calls build, while encoding writes each non-null field with its tag, followed by any
 * unknown-field bytes kept from an earlier decode. A field that never arrived stays null, and
 * equals, hashCode, toString and the adapter all treat null as absent.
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

public final class City extends Message<City, City.Builder> {
  /**
   * Shared codec for every City; each constructor hands it to Message, so serializing any instance
   * goes through ProtoAdapter_City.
   */
  public static final ProtoAdapter<City> ADAPTER = new ProtoAdapter_City();

  private static final long serialVersionUID = 0L;

  /**
   * No method shown here puts these defaults in place of a null field, so code that reads a
   * missing value gets null and must fall back to these itself.
   */
  public static final String DEFAULT_CODE = "";

  public static final Long DEFAULT_GEONAMEID = 0L;

  public static final String DEFAULT_ASCINAME = "";

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_LOCALID = "";

  public static final Long DEFAULT_METROPOLITANCODE = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String code;

  /**
   * INT64 is a signed varint on the wire, so a negative value takes ten bytes while small positive
   * ones take one or two.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long geoNameID;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ASCIName;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String name;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String localID;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long metropolitanCode;

  public City(String code, Long geoNameID, String ASCIName, String name, String localID,
      Long metropolitanCode) {
    this(code, geoNameID, ASCIName, name, localID, metropolitanCode, ByteString.EMPTY);
  }

  /**
   * Canonical constructor used by build(); unknownFields carries the raw bytes of tags this class
   * does not define, so they survive being encoded again.
   */
  public City(String code, Long geoNameID, String ASCIName, String name, String localID,
      Long metropolitanCode, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.code = code;
    this.geoNameID = geoNameID;
    this.ASCIName = ASCIName;
    this.name = name;
    this.localID = localID;
    this.metropolitanCode = metropolitanCode;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.code = code;
    builder.geoNameID = geoNameID;
    builder.ASCIName = ASCIName;
    builder.name = name;
    builder.localID = localID;
    builder.metropolitanCode = metropolitanCode;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof City)) return false;
    City o = (City) other;
    // Unknown bytes take part in the comparison, so two cities with equal known fields but
    // different unrecognised tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(code, o.code)
        && Internal.equals(geoNameID, o.geoNameID)
        && Internal.equals(ASCIName, o.ASCIName)
        && Internal.equals(name, o.name)
        && Internal.equals(localID, o.localID)
        && Internal.equals(metropolitanCode, o.metropolitanCode);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, and 0 means not yet computed; a hash
    // that really comes out as 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 before adding, so field order matters: swapping the values of
      // name and ASCIName gives a different hash.
      result = result * 37 + (code != null ? code.hashCode() : 0);
      result = result * 37 + (geoNameID != null ? geoNameID.hashCode() : 0);
      result = result * 37 + (ASCIName != null ? ASCIName.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (localID != null ? localID.hashCode() : 0);
      result = result * 37 + (metropolitanCode != null ? metropolitanCode.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (code != null) builder.append(", code=").append(code);
    if (geoNameID != null) builder.append(", geoNameID=").append(geoNameID);
    if (ASCIName != null) builder.append(", ASCIName=").append(ASCIName);
    if (name != null) builder.append(", name=").append(name);
    if (localID != null) builder.append(", localID=").append(localID);
    if (metropolitanCode != null) builder.append(", metropolitanCode=").append(metropolitanCode);
    // Every appended piece starts with ", ", so replacing the first two characters with the prefix
    // drops the leading separator; with only name=Paris set, ", name=Paris" becomes
    // "City{name=Paris}". With no field set the buffer is empty, replace clamps its end to 0, and
    // the result is "City{}".
    return builder.replace(0, 2, "City{").append('}').toString();
  }

  /**
   * Mutable staging area for a City: the setters return this for chaining, and the public fields
   * may also be assigned directly.
   */
  public static final class Builder extends Message.Builder<City, Builder> {
    public String code;

    public Long geoNameID;

    public String ASCIName;

    public String name;

    public String localID;

    public Long metropolitanCode;

    public Builder() {
    }

    public Builder setCode(String code) {
      this.code = code;
      return this;
    }

    public Builder setGeoNameID(Long geoNameID) {
      this.geoNameID = geoNameID;
      return this;
    }

    public Builder setASCIName(String ASCIName) {
      this.ASCIName = ASCIName;
      return this;
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    public Builder setLocalID(String localID) {
      this.localID = localID;
      return this;
    }

    public Builder setMetropolitanCode(Long metropolitanCode) {
      this.metropolitanCode = metropolitanCode;
      return this;
    }

    @Override
    public City build() {
      // buildUnknownFields snapshots whatever addUnknownField or addUnknownFields gathered in the
      // base builder.
      return new City(code, geoNameID, ASCIName, name, localID, metropolitanCode, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_City extends ProtoAdapter<City> {
    ProtoAdapter_City() {
      // LENGTH_DELIMITED because a City nested in another message is written as a length prefix
      // followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, City.class);
    }

    @Override
    public int encodedSize(City value) {
      // Must equal the number of bytes encode writes, because an enclosing message writes this
      // size as the length prefix. For example, code="US" alone is 1 key byte + 1 length byte + 2
      // bytes = 4, and geoNameID=0 adds 2 more, since only null is skipped.
      return (value.code != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.code) : 0)
          + (value.geoNameID != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.geoNameID) : 0)
          + (value.ASCIName != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.ASCIName) : 0)
          + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.name) : 0)
          + (value.localID != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.localID) : 0)
          + (value.metropolitanCode != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.metropolitanCode) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, City value) throws IOException {
      // Fields are written in tag order, and an explicitly set 0 or empty string is still written
      // because only null is left out.
      if (value.code != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.code);
      if (value.geoNameID != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.geoNameID);
      if (value.ASCIName != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.ASCIName);
      if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.name);
      if (value.localID != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.localID);
      if (value.metropolitanCode != null) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.metropolitanCode);
      // Unknown tags kept from decoding come after all known ones, so their order among themselves
      // is kept but not their place among known tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public City decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks the end of this message; endMessage must get it after the loop so the
      // reader resumes in the enclosing message.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message; if a tag appears twice, its setter runs
      // twice and the last value wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setCode(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.setGeoNameID(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.setASCIName(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.setName(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.setLocalID(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.setMetropolitanCode(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // For an unrecognised tag, reads the raw value by its wire type and keeps it, so
            // encoding this City later writes it back.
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
    public City redact(City value) {
      // No field is marked for redaction, so every known value stays and only the unknown fields
      // are dropped.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
