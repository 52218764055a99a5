/*
 * Holds one protobuf geographic location result as an immutable Wire message: administrative
 * levels from continent down to place, coordinates, ISP, a disputed-area flag, the locate type, a
 * timestamp, and repeated subdivisions, POIs and AOIs. ProtoAdapter_GeoLocation.decode reads wire
 * bytes into a Builder and calls build(). build() passes the collected fields to the full
 * constructor, and encode writes them back out. newBuilder() goes the other way, turning a message
 * into an editable Builder, and redact relies on it. Tags the adapter does not know are kept as
 * unknown fields, so re-encoding keeps them.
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
 * Singular fields are nullable and stand for "absent". The three lists are dereferenced without
 * null checks in equals, hashCode and toString, so they must be non-null after construction.
 */
public final class GeoLocation extends Message<GeoLocation, GeoLocation.Builder> {
  public static final ProtoAdapter<GeoLocation> ADAPTER = new ProtoAdapter_GeoLocation();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_ISP = "";

  public static final Boolean DEFAULT_ISDISPUTED = false;

  public static final LocateType DEFAULT_LOCATETYPE = LocateType.NOLOCATE;

  public static final Long DEFAULT_TIMESTAMP = 0L;

  /**
   * 1
   * 洲
   */
  @WireField(
      tag = 1,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.Continent#ADAPTER"
  )
  public final Continent continent;

  /**
   * 2
   * 国家
   */
  @WireField(
      tag = 2,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.Country#ADAPTER"
  )
  public final Country country;

  /**
   * 3
   * 行政区
   */
  @WireField(
      tag = 3,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.Subdivision#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Subdivision> subdivisions;

  /**
   * 4
   * 城市
   */
  @WireField(
      tag = 4,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.City#ADAPTER"
  )
  public final City city;

  /**
   * 5
   * 区
   */
  @WireField(
      tag = 5,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.District#ADAPTER"
  )
  public final District district;

  /**
   * 6
   * 行政地址
   */
  @WireField(
      tag = 6,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.Place#ADAPTER"
  )
  public final Place place;

  /**
   * 7
   * 经纬度
   */
  @WireField(
      tag = 7,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.LatLng#ADAPTER"
  )
  public final LatLng latLng;

  /**
   * 8. ISP
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ISP;

  /**
   * 11. 是否为争议区域
   */
  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean isDisputed;

  /**
   * 12
   * 解析的地址类型
   */
  @WireField(
      tag = 12,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.LocateType#ADAPTER"
  )
  public final LocateType locateType;

  /**
   * 13. 时间戳
   */
  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long timestamp;

  /**
   * 14
   * POI信息
   */
  @WireField(
      tag = 14,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.PoiInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<PoiInfo> pois;

  /**
   * 15
   * AOI信息
   */
  @WireField(
      tag = 15,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.PoiInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<PoiInfo> aois;

  /**
   * Convenience constructor for a message with no unknown fields. It delegates with
   * ByteString.EMPTY.
   */
  public GeoLocation(Continent continent, Country country, List<Subdivision> subdivisions,
      City city, District district, Place place, LatLng latLng, String ISP, Boolean isDisputed,
      LocateType locateType, Long timestamp, List<PoiInfo> pois, List<PoiInfo> aois) {
    this(continent, country, subdivisions, city, district, place, latLng, ISP, isDisputed, locateType, timestamp, pois, aois, ByteString.EMPTY);
  }

  /**
   * Full constructor used by Builder.build(). unknownFields carries bytes for tags this class does
   * not model, so they can be written back unchanged.
   */
  public GeoLocation(Continent continent, Country country, List<Subdivision> subdivisions,
      City city, District district, Place place, LatLng latLng, String ISP, Boolean isDisputed,
      LocateType locateType, Long timestamp, List<PoiInfo> pois, List<PoiInfo> aois,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.continent = continent;
    this.country = country;
    // The repeated fields go through Internal.immutableCopyOf, which takes the field name as its
    // first argument.
    this.subdivisions = Internal.immutableCopyOf("subdivisions", subdivisions);
    this.city = city;
    this.district = district;
    this.place = place;
    this.latLng = latLng;
    this.ISP = ISP;
    this.isDisputed = isDisputed;
    this.locateType = locateType;
    this.timestamp = timestamp;
    this.pois = Internal.immutableCopyOf("pois", pois);
    this.aois = Internal.immutableCopyOf("aois", aois);
  }

  /**
   * Gives the Builder its lists through Internal.copyOf rather than sharing this message's lists,
   * so adding to the builder's lists leaves this message as it was.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.continent = continent;
    builder.country = country;
    builder.subdivisions = Internal.copyOf("subdivisions", subdivisions);
    builder.city = city;
    builder.district = district;
    builder.place = place;
    builder.latLng = latLng;
    builder.ISP = ISP;
    builder.isDisputed = isDisputed;
    builder.locateType = locateType;
    builder.timestamp = timestamp;
    builder.pois = Internal.copyOf("pois", pois);
    builder.aois = Internal.copyOf("aois", aois);
    // Carries unknown fields across, so a builder round trip (for example, redact before it clears
    // them) keeps bytes from unmodelled tags.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Two messages are equal only if every modelled field and the raw unknown-field bytes match. A
   * message decoded with an unrecognised tag is therefore not equal to one built without it.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GeoLocation)) return false;
    GeoLocation o = (GeoLocation) other;
    // Internal.equals is used for nullable singular fields. The lists are compared directly
    // because they are never null.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(continent, o.continent)
        && Internal.equals(country, o.country)
        && subdivisions.equals(o.subdivisions)
        && Internal.equals(city, o.city)
        && Internal.equals(district, o.district)
        && Internal.equals(place, o.place)
        && Internal.equals(latLng, o.latLng)
        && Internal.equals(ISP, o.ISP)
        && Internal.equals(isDisputed, o.isDisputed)
        && Internal.equals(locateType, o.locateType)
        && Internal.equals(timestamp, o.timestamp)
        && pois.equals(o.pois)
        && aois.equals(o.aois);
  }

  /**
   * Hash is memoised in the inherited hashCode field, where 0 means "not yet computed". If the
   * real hash happens to be 0, it is recomputed on every call, which is still correct.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step folds in one field as result*37+h, with 0 for null. Example: a result of 5
      // followed by a null continent gives 5*37+0 = 185.
      result = result * 37 + (continent != null ? continent.hashCode() : 0);
      result = result * 37 + (country != null ? country.hashCode() : 0);
      result = result * 37 + subdivisions.hashCode();
      result = result * 37 + (city != null ? city.hashCode() : 0);
      result = result * 37 + (district != null ? district.hashCode() : 0);
      result = result * 37 + (place != null ? place.hashCode() : 0);
      result = result * 37 + (latLng != null ? latLng.hashCode() : 0);
      result = result * 37 + (ISP != null ? ISP.hashCode() : 0);
      result = result * 37 + (isDisputed != null ? isDisputed.hashCode() : 0);
      result = result * 37 + (locateType != null ? locateType.hashCode() : 0);
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      result = result * 37 + pois.hashCode();
      result = result * 37 + aois.hashCode();
      hashCode = result;
    }
    return result;
  }

  /**
   * Every present field is appended with a leading ", ". Null singular fields and empty lists are
   * skipped.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (continent != null) builder.append(", continent=").append(continent);
    if (country != null) builder.append(", country=").append(country);
    if (!subdivisions.isEmpty()) builder.append(", subdivisions=").append(subdivisions);
    if (city != null) builder.append(", city=").append(city);
    if (district != null) builder.append(", district=").append(district);
    if (place != null) builder.append(", place=").append(place);
    if (latLng != null) builder.append(", latLng=").append(latLng);
    if (ISP != null) builder.append(", ISP=").append(ISP);
    if (isDisputed != null) builder.append(", isDisputed=").append(isDisputed);
    if (locateType != null) builder.append(", locateType=").append(locateType);
    if (timestamp != null) builder.append(", timestamp=").append(timestamp);
    if (!pois.isEmpty()) builder.append(", pois=").append(pois);
    if (!aois.isEmpty()) builder.append(", aois=").append(aois);
    // Replaces the first two characters, the leading ", " of the first field, with the type
    // prefix. Example: only ISP "x" gives ", ISP=x", which becomes "GeoLocation{ISP=x}". With no
    // fields present the builder is empty and the result is "GeoLocation{}".
    return builder.replace(0, 2, "GeoLocation{").append('}').toString();
  }

  /**
   * Mutable staging object for a GeoLocation. Fields are public so the decoder and callers can
   * fill them directly.
   */
  public static final class Builder extends Message.Builder<GeoLocation, Builder> {
    public Continent continent;

    public Country country;

    /**
     * Repeated fields have no setters. Callers add to these lists directly, as decode does for
     * tags 3, 14 and 15.
     */
    public List<Subdivision> subdivisions;

    public City city;

    public District district;

    public Place place;

    public LatLng latLng;

    public String ISP;

    public Boolean isDisputed;

    public LocateType locateType;

    public Long timestamp;

    public List<PoiInfo> pois;

    public List<PoiInfo> aois;

    /**
     * Starts the lists as empty mutable lists, so add() works straight away and build() never sees
     * a null list.
     */
    public Builder() {
      subdivisions = Internal.newMutableList();
      pois = Internal.newMutableList();
      aois = Internal.newMutableList();
    }

    /**
     * Setters return this for chaining. Setting a field again overwrites the earlier value.
     */
    public Builder setContinent(Continent continent) {
      this.continent = continent;
      return this;
    }

    public Builder setCountry(Country country) {
      this.country = country;
      return this;
    }

    public Builder setCity(City city) {
      this.city = city;
      return this;
    }

    public Builder setDistrict(District district) {
      this.district = district;
      return this;
    }

    public Builder setPlace(Place place) {
      this.place = place;
      return this;
    }

    public Builder setLatLng(LatLng latLng) {
      this.latLng = latLng;
      return this;
    }

    public Builder setISP(String ISP) {
      this.ISP = ISP;
      return this;
    }

    public Builder setIsDisputed(Boolean isDisputed) {
      this.isDisputed = isDisputed;
      return this;
    }

    public Builder setLocateType(LocateType locateType) {
      this.locateType = locateType;
      return this;
    }

    public Builder setTimestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public GeoLocation build() {
      // Passes super.buildUnknownFields(), which holds whatever addUnknownField and
      // addUnknownFields collected, so those bytes reach the message.
      return new GeoLocation(continent, country, subdivisions, city, district, place, latLng, ISP, isDisputed, locateType, timestamp, pois, aois, super.buildUnknownFields());
    }
  }

  /**
   * Encodes a GeoLocation as a length-delimited protobuf message and decodes it back.
   */
  private static final class ProtoAdapter_GeoLocation extends ProtoAdapter<GeoLocation> {
    ProtoAdapter_GeoLocation() {
      super(FieldEncoding.LENGTH_DELIMITED, GeoLocation.class);
    }

    /**
     * Must agree byte for byte with encode: the same null skips and tags, plus the raw
     * unknown-field length. An empty repeated list adds nothing.
     */
    @Override
    public int encodedSize(GeoLocation value) {
      return (value.continent != null ? Continent.ADAPTER.encodedSizeWithTag(1, value.continent) : 0)
          + (value.country != null ? Country.ADAPTER.encodedSizeWithTag(2, value.country) : 0)
          + Subdivision.ADAPTER.asRepeated().encodedSizeWithTag(3, value.subdivisions)
          + (value.city != null ? City.ADAPTER.encodedSizeWithTag(4, value.city) : 0)
          + (value.district != null ? District.ADAPTER.encodedSizeWithTag(5, value.district) : 0)
          + (value.place != null ? Place.ADAPTER.encodedSizeWithTag(6, value.place) : 0)
          + (value.latLng != null ? LatLng.ADAPTER.encodedSizeWithTag(7, value.latLng) : 0)
          + (value.ISP != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.ISP) : 0)
          + (value.isDisputed != null ? ProtoAdapter.BOOL.encodedSizeWithTag(11, value.isDisputed) : 0)
          + (value.locateType != null ? LocateType.ADAPTER.encodedSizeWithTag(12, value.locateType) : 0)
          + (value.timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(13, value.timestamp) : 0)
          + PoiInfo.ADAPTER.asRepeated().encodedSizeWithTag(14, value.pois)
          + PoiInfo.ADAPTER.asRepeated().encodedSizeWithTag(15, value.aois)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GeoLocation value) throws IOException {
      // Fields are written in tag order and unknown bytes last. pois and aois share PoiInfo.ADAPTER
      // and differ only by tag, 14 against 15.
      if (value.continent != null) Continent.ADAPTER.encodeWithTag(writer, 1, value.continent);
      if (value.country != null) Country.ADAPTER.encodeWithTag(writer, 2, value.country);
      // An empty list writes no bytes, so it needs no null-style guard like the singular fields.
      Subdivision.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.subdivisions);
      if (value.city != null) City.ADAPTER.encodeWithTag(writer, 4, value.city);
      if (value.district != null) District.ADAPTER.encodeWithTag(writer, 5, value.district);
      if (value.place != null) Place.ADAPTER.encodeWithTag(writer, 6, value.place);
      if (value.latLng != null) LatLng.ADAPTER.encodeWithTag(writer, 7, value.latLng);
      if (value.ISP != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.ISP);
      if (value.isDisputed != null) ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.isDisputed);
      if (value.locateType != null) LocateType.ADAPTER.encodeWithTag(writer, 12, value.locateType);
      if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 13, value.timestamp);
      PoiInfo.ADAPTER.asRepeated().encodeWithTag(writer, 14, value.pois);
      PoiInfo.ADAPTER.asRepeated().encodeWithTag(writer, 15, value.aois);
      // Unknown fields are already encoded with their own tags, so they are copied verbatim.
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads fields in whatever order they arrive. A repeated singular tag keeps the last value,
     * while repeated tags append.
     */
    @Override
    public GeoLocation decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessage after the loop, so the
      // reader can check it consumed exactly this message's bytes.
      long token = reader.beginMessage();
      // nextTag() returns -1 when the message ends.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setContinent(Continent.ADAPTER.decode(reader)); break;
          case 2: builder.setCountry(Country.ADAPTER.decode(reader)); break;
          case 3: builder.subdivisions.add(Subdivision.ADAPTER.decode(reader)); break;
          case 4: builder.setCity(City.ADAPTER.decode(reader)); break;
          case 5: builder.setDistrict(District.ADAPTER.decode(reader)); break;
          case 6: builder.setPlace(Place.ADAPTER.decode(reader)); break;
          case 7: builder.setLatLng(LatLng.ADAPTER.decode(reader)); break;
          case 8: builder.setISP(ProtoAdapter.STRING.decode(reader)); break;
          case 11: builder.setIsDisputed(ProtoAdapter.BOOL.decode(reader)); break;
          // A locateType number with no LocateType constant is not dropped. Its raw value is
          // stored as an unknown varint field under tag 12, so re-encoding writes the same number
          // back.
          case 12: {
            try {
              builder.setLocateType(LocateType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 13: builder.setTimestamp(ProtoAdapter.INT64.decode(reader)); break;
          case 14: builder.pois.add(PoiInfo.ADAPTER.decode(reader)); break;
          case 15: builder.aois.add(PoiInfo.ADAPTER.decode(reader)); break;
          // Any other tag, including the unused 9 and 10, is read with the raw adapter for its
          // wire encoding and kept as an unknown field.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Only reached after endMessage, so a message is built only from a fully consumed field
      // range.
      return builder.build();
    }

    /**
     * Builds a copy in which nested messages and list elements are passed through their own
     * adapters' redact. The scalar fields ISP, isDisputed, locateType and timestamp are copied
     * unchanged by this method.
     */
    @Override
    public GeoLocation redact(GeoLocation value) {
      Builder builder = value.newBuilder();
      if (builder.continent != null) builder.continent = Continent.ADAPTER.redact(builder.continent);
      if (builder.country != null) builder.country = Country.ADAPTER.redact(builder.country);
      // Redacts the builder's copy of the list in place, leaving the original message's list
      // untouched.
      Internal.redactElements(builder.subdivisions, Subdivision.ADAPTER);
      if (builder.city != null) builder.city = City.ADAPTER.redact(builder.city);
      if (builder.district != null) builder.district = District.ADAPTER.redact(builder.district);
      if (builder.place != null) builder.place = Place.ADAPTER.redact(builder.place);
      if (builder.latLng != null) builder.latLng = LatLng.ADAPTER.redact(builder.latLng);
      Internal.redactElements(builder.pois, PoiInfo.ADAPTER);
      Internal.redactElements(builder.aois, PoiInfo.ADAPTER);
      // Unknown fields are dropped, because their contents cannot be redacted field by field.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
