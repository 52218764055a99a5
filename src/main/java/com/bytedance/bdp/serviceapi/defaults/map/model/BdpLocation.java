/*
 * Extends the platform Location with address parts, a source tag and the locating library's raw
 * status code. Every added field is a plain get and set pair, and isSuccess judges a location by
 * its status code alone.
 */
package com.bytedance.bdp.serviceapi.defaults.map.model;

import android.location.Location;

/**
 * A location with the address it resolves to and the locating library's status code.
 */
public class BdpLocation extends Location {
    /**
     * Address text and its region parts with their codes. Nothing in this class sets them, so each
     * stays null until its setter runs.
     */
    private String address;
    private String city;
    private String cityCode;
    private String country;
    private String countryCode;
    private String district;
    private String districtCode;
    private String province;
    private String provinceCode;
    /**
     * Starts at 0, which isSuccess counts as success, so a location built here and never given a
     * status passes.
     */
    private int rawImplStatusCode;
    /** Where the fix came from ("sdk" for a one-shot locating call, "ipc" when handed over). */
    private String from;

    public BdpLocation(String provider) {
        super(provider);
    }

    /**
     * super copies only the platform Location's fields. The address parts, status and source start
     * null or 0, even when the argument is itself a BdpLocation.
     */
    public BdpLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public int getRawImplStatusCode() {
        return rawImplStatusCode;
    }

    public void setRawImplStatusCode(int rawImplStatusCode) {
        this.rawImplStatusCode = rawImplStatusCode;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** The horizontal accuracy in metres (Location's accuracy radius). */
    public float getHorizontalAccuracy() {
        // Location returns 0 when there is no accuracy radius, so a result of 0 means unknown
        // rather than exact.
        return getAccuracy();
    }

    /** Whether a locating call produced this fix: present and with the library's status 0. */
    public static boolean isSuccess(BdpLocation location) {
        // Example: null gives false, and setRawImplStatusCode(12) gives false. A copy made with
        // BdpLocation(Location) gives true, because its status starts at 0.
        return location != null && location.rawImplStatusCode == 0;
    }
}
