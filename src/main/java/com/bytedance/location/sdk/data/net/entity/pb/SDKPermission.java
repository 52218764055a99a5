/*
 * Immutable Wire protobuf message of five nullable boolean flags (tags 1 to 5) and a nullable
 * 64-bit timestamp (tag 6). Instances come from the constructors or from the nested builder, whose
 * chained setters fill public fields that build passes to the full constructor along with any
 * collected unknown bytes. The private adapter exposed as ADAPTER sizes an instance with
 * encodedSize and writes it with encode. Decode rebuilds it by feeding each tag to the matching
 * builder setter. Each field is tri-state: null means not sent, so false and absent stay distinct.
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

public final class SDKPermission extends Message<SDKPermission, SDKPermission.SDKPermissionBuilder> {
  /**
   * One adapter instance is shared by all messages of this type and passed to the superclass in
   * the constructor.
   */
  public static final ProtoAdapter<SDKPermission> ADAPTER = new SDKPermissionAdapter();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not consulted by encode. Any non-null flag is written, so a flag set to
   * false costs 2 bytes while a null one costs none.
   */
  public static final Boolean DEFAULT_SYSLBSENABLED = false;

  public static final Boolean DEFAULT_SDKLBSENABLED = false;

  public static final Boolean DEFAULT_ACCESSWIFIENABLED = false;

  public static final Boolean DEFAULT_ACCESSCELLENABLED = false;

  public static final Boolean DEFAULT_ACCESSGNSSENABLED = false;

  /**
   * The same rule holds for the timestamp: 0 is still written when non-null, as a one-byte key for
   * tag 6 and a one-byte varint.
   */
  public static final Long DEFAULT_TIMESTAMP = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean sysLbsEnabled;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean SDKLbsEnabled;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean accessWifiEnabled;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean accessCellEnabled;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean accessGNSSEnabled;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long timestamp;

  public SDKPermission(Boolean sysLbsEnabled, Boolean SDKLbsEnabled, Boolean accessWifiEnabled,
      Boolean accessCellEnabled, Boolean accessGNSSEnabled, Long timestamp) {
    // Delegates with ByteString.EMPTY, so a message made this way carries no unknown bytes.
    this(sysLbsEnabled, SDKLbsEnabled, accessWifiEnabled, accessCellEnabled, accessGNSSEnabled, timestamp, ByteString.EMPTY);
  }

  public SDKPermission(Boolean sysLbsEnabled, Boolean SDKLbsEnabled, Boolean accessWifiEnabled,
      Boolean accessCellEnabled, Boolean accessGNSSEnabled, Long timestamp, ByteString unknownFields) {
    // The adapter and raw unknown bytes go to the superclass, which returns them from
    // unknownFields() for equality, hashing and encoding.
    super(ADAPTER,unknownFields);
    // Each value is stored as given; null stays null, since no default is substituted.
    this.sysLbsEnabled = sysLbsEnabled;
    this.SDKLbsEnabled = SDKLbsEnabled;
    this.accessWifiEnabled = accessWifiEnabled;
    this.accessCellEnabled = accessCellEnabled;
    this.accessGNSSEnabled = accessGNSSEnabled;
    this.timestamp = timestamp;
  }

  @Override
  public SDKPermissionBuilder newBuilder() {
    // Copies every field plus the unknown bytes, so calling build on an untouched builder returns
    // a message equal to this one.
    SDKPermissionBuilder builder = new SDKPermissionBuilder();
    builder.sysLbsEnabled = sysLbsEnabled;
    builder.SDKLbsEnabled = SDKLbsEnabled;
    builder.accessWifiEnabled = accessWifiEnabled;
    builder.accessCellEnabled = accessCellEnabled;
    builder.accessGNSSEnabled = accessGNSSEnabled;
    builder.timestamp = timestamp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof SDKPermission)) {
      return false;
    }
    SDKPermission o = (SDKPermission) other;
    // Unknown bytes are compared first, then each field by null-aware equality, so null and false
    // differ.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(sysLbsEnabled, o.sysLbsEnabled)
        && Internal.equals(SDKLbsEnabled, o.SDKLbsEnabled)
        && Internal.equals(accessWifiEnabled, o.accessWifiEnabled)
        && Internal.equals(accessCellEnabled, o.accessCellEnabled)
        && Internal.equals(accessGNSSEnabled, o.accessGNSSEnabled)
        && Internal.equals(timestamp, o.timestamp);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field, where 0 means not yet computed, so a real hash of 0
    // is recomputed on every call. Null fields add 0, and each step multiplies by 37 before adding
    // the next field.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (sysLbsEnabled != null ? sysLbsEnabled.hashCode() : 0);
      result = result * 37 + (SDKLbsEnabled != null ? SDKLbsEnabled.hashCode() : 0);
      result = result * 37 + (accessWifiEnabled != null ? accessWifiEnabled.hashCode() : 0);
      result = result * 37 + (accessCellEnabled != null ? accessCellEnabled.hashCode() : 0);
      result = result * 37 + (accessGNSSEnabled != null ? accessGNSSEnabled.hashCode() : 0);
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (sysLbsEnabled != null) builder.append(", sysLbsEnabled=").append(sysLbsEnabled);
    if (SDKLbsEnabled != null) builder.append(", SDKLbsEnabled=").append(SDKLbsEnabled);
    if (accessWifiEnabled != null) builder.append(", accessWifiEnabled=").append(accessWifiEnabled);
    if (accessCellEnabled != null) builder.append(", accessCellEnabled=").append(accessCellEnabled);
    if (accessGNSSEnabled != null) builder.append(", accessGNSSEnabled=").append(accessGNSSEnabled);
    if (timestamp != null) builder.append(", timestamp=").append(timestamp);
    // Only non-null fields appear. sysLbsEnabled true alone gives ", sysLbsEnabled=true", whose
    // first two characters become the prefix, yielding SDKPermission{sysLbsEnabled=true}.
    return builder.replace(0, 2, "SDKPermission{").append('}').toString();
  }

  public static final class SDKPermissionBuilder extends Message.Builder<SDKPermission, SDKPermissionBuilder> {
    /**
     * These public fields may be set directly or through the chained setters below, and all of
     * them start null.
     */
    public Boolean sysLbsEnabled;

    public Boolean SDKLbsEnabled;

    public Boolean accessWifiEnabled;

    public Boolean accessCellEnabled;

    public Boolean accessGNSSEnabled;

    public Long timestamp;

    public SDKPermissionBuilder() {
    }

    public SDKPermissionBuilder setSysLbsEnabled(Boolean sysLbsEnabled) {
      this.sysLbsEnabled = sysLbsEnabled;
      return this;
    }

    public SDKPermissionBuilder setSDKLbsEnabled(Boolean SDKLbsEnabled) {
      this.SDKLbsEnabled = SDKLbsEnabled;
      return this;
    }

    public SDKPermissionBuilder setAccessWifiEnabled(Boolean accessWifiEnabled) {
      this.accessWifiEnabled = accessWifiEnabled;
      return this;
    }

    public SDKPermissionBuilder setAccessCellEnabled(Boolean accessCellEnabled) {
      this.accessCellEnabled = accessCellEnabled;
      return this;
    }

    public SDKPermissionBuilder setAccessGNSSEnabled(Boolean accessGNSSEnabled) {
      this.accessGNSSEnabled = accessGNSSEnabled;
      return this;
    }

    public SDKPermissionBuilder setTimestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public SDKPermission build() {
      // Unknown bytes gathered by addUnknownField during decode, or copied in by newBuilder, are
      // attached here.
      return new SDKPermission(sysLbsEnabled, SDKLbsEnabled, accessWifiEnabled, accessCellEnabled, accessGNSSEnabled, timestamp, super.buildUnknownFields());
    }
  }

  private static final class SDKPermissionAdapter extends ProtoAdapter<SDKPermission> {
    SDKPermissionAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, SDKPermission.class);
    }

    @Override
    public int encodedSize(SDKPermission value) {
      // Must equal the byte count encode writes. Each flag is a one-byte key plus a one-byte
      // varint, so with all five flags set and timestamp 0 the total is 5 times 2 plus 2, or 12
      // bytes, plus the length of the unknown bytes.
      return (value.sysLbsEnabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.sysLbsEnabled) : 0)
          + (value.SDKLbsEnabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(2, value.SDKLbsEnabled) : 0)
          + (value.accessWifiEnabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(3, value.accessWifiEnabled) : 0)
          + (value.accessCellEnabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(4, value.accessCellEnabled) : 0)
          + (value.accessGNSSEnabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(5, value.accessGNSSEnabled) : 0)
          + (value.timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.timestamp) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SDKPermission value) throws IOException {
      // Fields are written in tag order with nulls skipped, and the unknown bytes are appended
      // last as one raw block.
      if (value.sysLbsEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.sysLbsEnabled);
      if (value.SDKLbsEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.SDKLbsEnabled);
      if (value.accessWifiEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.accessWifiEnabled);
      if (value.accessCellEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.accessCellEnabled);
      if (value.accessGNSSEnabled != null) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.accessGNSSEnabled);
      if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.timestamp);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SDKPermission decode(ProtoReader reader) throws IOException {
      SDKPermissionBuilder builder = new SDKPermissionBuilder();
      long token = reader.beginMessage();
      // Loops until nextTag reports -1 at the end of this message. A repeated tag overwrites the
      // earlier value, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setSysLbsEnabled(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.setSDKLbsEnabled(ProtoAdapter.BOOL.decode(reader)); break;
          case 3: builder.setAccessWifiEnabled(ProtoAdapter.BOOL.decode(reader)); break;
          case 4: builder.setAccessCellEnabled(ProtoAdapter.BOOL.decode(reader)); break;
          case 5: builder.setAccessGNSSEnabled(ProtoAdapter.BOOL.decode(reader)); break;
          case 6: builder.setTimestamp(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // Tags outside 1 to 6 are read raw by their wire encoding and kept, so a re-encoded
            // message still carries them.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the scope opened by beginMessage using its token; the two calls must be paired.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public SDKPermission redact(SDKPermission value) {
      SDKPermissionBuilder builder = value.newBuilder();
      // Redaction here only drops the unknown bytes, and all six fields are copied unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
