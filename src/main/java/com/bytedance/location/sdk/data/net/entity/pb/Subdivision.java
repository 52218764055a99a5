/*
 * Immutable protobuf message describing a subdivision by a string code (tag 1), an int64 geoNameID
 * (tag 2) and three strings ASCIName, name and localID (tags 3 to 5), together with its Wire
 * builder and adapter. SubdivisionAdapter.decode reads tags into a SubdivisionBuilder and calls
 * build. encode and encodedSize walk the same five fields in tag order and then append the
 * preserved unknown bytes. Because the message fields are final, changes go through newBuilder and
 * build. Every field is nullable, and null means the field was absent on the wire.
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

public final class Subdivision extends Message<Subdivision, Subdivision.SubdivisionBuilder> {
  public static final ProtoAdapter<Subdivision> ADAPTER = new SubdivisionAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * Neither build nor decode consults these defaults, so a subdivision decoded without a code has
   * a null code rather than an empty string.
   */
  public static final Long DEFAULT_GEONAMEID = 0L;

  public static final String DEFAULT_CODE = "";

  public static final String DEFAULT_ASCINAME = "";

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_LOCALID = "";

  /**
   * Java field names are independent of the wire format; only the tag numbers 1 to 5 must stay
   * unchanged for existing encoded data to decode the same way.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String code;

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

  public Subdivision(String code, Long geoNameID, String ASCIName, String name, String localID) {
    this(code, geoNameID, ASCIName, name, localID, ByteString.EMPTY);
  }

  /**
   * Both build and decode use this constructor; the five-argument one passes ByteString.EMPTY, so
   * a subdivision built by hand carries no unknown fields.
   */
  public Subdivision(String code, Long geoNameID, String ASCIName, String name, String localID,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.code = code;
    this.geoNameID = geoNameID;
    this.ASCIName = ASCIName;
    this.name = name;
    this.localID = localID;
  }

  @Override
  public SubdivisionBuilder newBuilder() {
    SubdivisionBuilder builder = new SubdivisionBuilder();
    builder.code = code;
    builder.geoNameID = geoNameID;
    builder.ASCIName = ASCIName;
    builder.name = name;
    builder.localID = localID;
    // Unknown fields are copied too, so a message rebuilt from this builder still re-emits data
    // this class cannot interpret.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Subdivision)) return false;
    Subdivision o = (Subdivision) other;
    // Equality includes unknown fields and compares each of the five fields through
    // Internal.equals, which treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(code, o.code)
        && Internal.equals(geoNameID, o.geoNameID)
        && Internal.equals(ASCIName, o.ASCIName)
        && Internal.equals(name, o.name)
        && Internal.equals(localID, o.localID);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Each step multiplies the running hash by 37 and adds the next field's hash, or 0 when it
      // is null, so the field order here fixes the result. The value is stored in the base-class
      // cache unless it comes out as 0, in which case it is recomputed on the next call.
      result = unknownFields().hashCode();
      result = result * 37 + (code != null ? code.hashCode() : 0);
      result = result * 37 + (geoNameID != null ? geoNameID.hashCode() : 0);
      result = result * 37 + (ASCIName != null ? ASCIName.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (localID != null ? localID.hashCode() : 0);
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
    // Present fields are joined with ", " and the leading two characters are replaced by the
    // prefix. For example, code "CA" with name "X" gives "Subdivision{code=CA, name=X}"; with
    // nothing set the result is "Subdivision{}".
    return builder.replace(0, 2, "Subdivision{").append('}').toString();
  }

  public static final class SubdivisionBuilder extends Message.Builder<Subdivision, SubdivisionBuilder> {
    public String code;

    public Long geoNameID;

    public String ASCIName;

    public String name;

    public String localID;

    public SubdivisionBuilder() {
    }

    public SubdivisionBuilder setCode(String code) {
      this.code = code;
      return this;
    }

    public SubdivisionBuilder setGeoNameID(Long geoNameID) {
      this.geoNameID = geoNameID;
      return this;
    }

    public SubdivisionBuilder setASCIName(String ASCIName) {
      this.ASCIName = ASCIName;
      return this;
    }

    public SubdivisionBuilder setName(String name) {
      this.name = name;
      return this;
    }

    public SubdivisionBuilder setLocalID(String localID) {
      this.localID = localID;
      return this;
    }

    @Override
    public Subdivision build() {
      return new Subdivision(code, geoNameID, ASCIName, name, localID, super.buildUnknownFields());
    }
  }

  private static final class SubdivisionAdapter extends ProtoAdapter<Subdivision> {
    SubdivisionAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, Subdivision.class);
    }

    @Override
    public int encodedSize(Subdivision value) {
      // For example, code "CA" costs 1 key byte, 1 length byte and 2 UTF-8 bytes, 4 in all, and
      // geoNameID 100 costs 1 key byte plus 1 varint byte, 2 in all, so a message with only these
      // two set is 6 bytes. String lengths count UTF-8 bytes, so a non-ASCII name takes more bytes
      // than it has characters.
      return (value.code != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.code) : 0)
          + (value.geoNameID != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.geoNameID) : 0)
          + (value.ASCIName != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.ASCIName) : 0)
          + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.name) : 0)
          + (value.localID != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.localID) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Subdivision value) throws IOException {
      if (value.code != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.code);
      if (value.geoNameID != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.geoNameID);
      if (value.ASCIName != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.ASCIName);
      if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.name);
      if (value.localID != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.localID);
      // Unknown bytes are appended after tag 5, the same order that encodedSize assumes.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Subdivision decode(ProtoReader reader) throws IOException {
      SubdivisionBuilder builder = new SubdivisionBuilder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the span opened by beginMessage. Each case consumes
      // exactly its own field's value, which keeps the reader aligned on the next tag; a repeated
      // tag overwrites the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setCode(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.setGeoNameID(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.setASCIName(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.setName(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.setLocalID(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Any tag outside 1 to 5, including one added by a later schema, is decoded with the
            // raw adapter for its wire type and kept for re-encoding.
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
    public Subdivision redact(Subdivision value) {
      SubdivisionBuilder builder = value.newBuilder();
      // No field of this message is marked redacted, so redaction only drops unknown fields and
      // keeps all five values as they are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
