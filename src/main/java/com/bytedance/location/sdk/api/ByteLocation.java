/*
 * Holds one location result as a mutable record: setters that return this for chaining, plain
 * getters, and a toString for logging. Coordinates, accuracy, altitude, timestamp and type are
 * always printed, while each text or list field appears only when non-empty. locationType is an
 * int compared against the LocationType constants, and toString turns known codes into short
 * names. The mock flag is transient and, like locationType, has a setter that returns void instead
 * of this.
 */
package com.bytedance.location.sdk.api;

import android.text.TextUtils;

import java.util.List;

public class ByteLocation {

    /**
     * common
     */
    private double lat;
    /**
     * Latitude and longitude are always printed by toString, so unset values show as 0.0.
     */
    private double lon;
    /**
     * 可信半径, unit: m
     */
    private double accuracy;

    /**
     * 海拔高度
     */
    private double altitude;

    /**
     * 海拔高度的精确度
     */
    private double altitudeAccuracy;
    /**
     * Always printed as stored; an unset timestamp shows as 0.
     */
    private long timestamp;

    /**
     * 定位类型
     * <p>
     * {@link LocationType#LOCATION_TYPE_WIFI}
     * {@link LocationType#LOCATION_TYPE_GPS}
     * {@link LocationType#LOCATION_TYPE_IP}
     * {@link LocationType#LOCATION_TYPE_CELL}
     * {@link LocationType#LOCATION_TYPE_MCC}
     */
    private int locationType;

    /**
     * mock经纬度
     */
    private transient boolean mock;

    /**
     * Geoname level
     */
    // 洲
    private String continent;
    // 国家
    private String country;
    // 国家代码
    private String countryCode;
    // 行政区划
    private List<String> subdivisions;

    /**
     * Geo Address
     */
    // 城市
    private String city;
    // 城市代码
    private String cityCode;
    // 区县
    private String district;
    // 街道
    private String street;

    // 街道详细地址描述
    private String address;

    @Override
    public String toString() {
        // Text fields are skipped when TextUtils.isEmpty is true, i.e. null or "". Example:
        // country "" and city "Paris" print only ", city='Paris'" for those two.
        final StringBuilder sb = new StringBuilder("ByteLocation{");
        sb.append("lat=").append(lat);
        sb.append(", lon=").append(lon);
        sb.append(", accuracy=").append(accuracy);
        sb.append(", altitude=").append(altitude);
        sb.append(", altitudeAccuracy=").append(altitudeAccuracy);
        sb.append(", timestamp=").append(timestamp);
        // Prints the name from locationTypeName rather than the raw int.
        sb.append(", locationType=").append(locationTypeName());

        if (!TextUtils.isEmpty(continent)) {
            sb.append(", continent='").append(continent).append('\'');
        }
        if (!TextUtils.isEmpty(country)) {
            sb.append(", country='").append(country).append('\'');
        }
        if (!TextUtils.isEmpty(countryCode)) {
            sb.append(", countryCode='").append(countryCode).append('\'');
        }
        // Printed through List.toString inside quotes, e.g. a list of A and B prints
        // subdivisions='[A, B]'; a null or empty list is left out.
        if (subdivisions != null && !subdivisions.isEmpty()) {
            sb.append(", subdivisions='").append(subdivisions).append('\'');
        }

        if (!TextUtils.isEmpty(city)) {
            sb.append(", city='").append(city).append('\'');
        }
        if (!TextUtils.isEmpty(cityCode)) {
            sb.append(", cityCode='").append(cityCode).append('\'');
        }
        if (!TextUtils.isEmpty(district)) {
            sb.append(", district='").append(district).append('\'');
        }
        if (!TextUtils.isEmpty(street)) {
            sb.append(", street='").append(street).append('\'');
        }

        if (!TextUtils.isEmpty(address)) {
            sb.append(", address='").append(address).append('\'');
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * 定位类型
     */
    public @interface LocationType {
        /**
         * The codes are not contiguous (1, 2, 5, 6, 10), so locationTypeName must match each exact
         * value.
         */
        int LOCATION_TYPE_WIFI = 1;
        int LOCATION_TYPE_CELL = 2;
        int LOCATION_TYPE_MCC = 5;
        int LOCATION_TYPE_GPS = 10;
        int LOCATION_TYPE_IP = 6;
    }

    /**
     * Numeric fields start at 0 and strings and the list at null, so a fresh instance prints zeros
     * and locationType=0.
     */
    public ByteLocation() {
    }

    /**
     * Each of these setters returns this, allowing new ByteLocation().setLat(a).setLon(b) in one
     * expression.
     */
    public ByteLocation setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public ByteLocation setLon(double lon) {
        this.lon = lon;
        return this;
    }

    public ByteLocation setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public ByteLocation setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public ByteLocation setCountry(String country) {
        this.country = country;
        return this;
    }

    public ByteLocation setCity(String city) {
        this.city = city;
        return this;
    }

    public ByteLocation setDistrict(String district) {
        this.district = district;
        return this;
    }

    public ByteLocation setContinent(String continent) {
        this.continent = continent;
        return this;
    }

    public ByteLocation setAddress(String address) {
        this.address = address;
        return this;
    }

    public ByteLocation setAccuracy(double accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public ByteLocation setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public ByteLocation setAltitude(double altitude) {
        this.altitude = altitude;
        return this;
    }

    public ByteLocation setAltitudeAccuracy(double altitudeAccuracy) {
        this.altitudeAccuracy = altitudeAccuracy;
        return this;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show in this object and in
     * toString.
     */
    public ByteLocation setSubdivisions(List<String> subdivisions) {
        this.subdivisions = subdivisions;
        return this;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getAltitudeAccuracy() {
        return altitudeAccuracy;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDistrict() {
        return district;
    }

    public int getLocationType() {
        return locationType;
    }

    /**
     * No setter for street exists in this class, so instances filled through these setters return
     * null here and toString omits it.
     */
    public String getStreet() {
        return street;
    }

    /**
     * Returns the stored reference, which may be null.
     */
    public List<String> getSubdivisions() {
        return subdivisions;
    }

    private String locationTypeName() {
        switch (locationType) {
            case LocationType.LOCATION_TYPE_CELL:
                return "cell";
            case LocationType.LOCATION_TYPE_GPS:
                return "gps";
            case LocationType.LOCATION_TYPE_IP:
                return "ip";
            case LocationType.LOCATION_TYPE_WIFI:
                return "wifi";
            case LocationType.LOCATION_TYPE_MCC:
                return "mcc";
            default:
                // Unknown codes fall back to the number as text, e.g. 3 gives "3" and an unset
                // value gives "0".
                return "" + locationType;
        }
    }

    /**
     * Returns void unlike the chained setters, so it must be a separate statement.
     */
    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * The field is transient, so Java serialization does not write it and a deserialized instance
     * reads false.
     */
    public void setMock(boolean mock) {
        this.mock = mock;
    }

    public boolean isMock() {
        return mock;
    }
}
