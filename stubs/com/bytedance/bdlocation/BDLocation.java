/*
 * Stand-in for the BDLocation SDK's location: an android.location.Location carrying the source
 * name, address parts and coordinate system that a location source fills in.
 */
package com.bytedance.bdlocation;

import android.location.Location;

import com.bytedance.bdlocation.client.BDPoint;

import java.util.List;

public class BDLocation extends Location {
    private final String locateName;
    private String coordinateSystem;
    private String geocodeSDKName;
    private String address;
    private String country;
    private String administrativeArea;
    private String subAdministrativeArea;
    private String city;
    private String district;
    private String cityCode;
    private String localID;
    private String street;
    private String streetNum;
    private String floor;
    private String buildingId;
    private long locationMs;
    private String poi;
    private String aoi;
    private int trustedLevel;
    private String locationDetail;
    private int satellites;
    private int locationType;
    private BDPoint gcj02;
    private List<PoiInfoEntity> poiEntities;
    private List<PoiInfoEntity> aoiEntities;

    private String countryCode;
    private LocationResult locationResult;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** The geocoded divisions with their local ids, or null when not geocoded. */
    public LocationResult getLocationResult() {
        return locationResult;
    }

    public void setLocationResult(LocationResult locationResult) {
        this.locationResult = locationResult;
    }

    /** A division of the geocode result and its local id. */
    public static class Place {
        private final String localID;

        public Place(String localID) {
            this.localID = localID;
        }

        public String getLocalID() {
            return localID;
        }
    }

    public static class LocationResult {
        private final List<Place> subdivisions;
        private final Place city;
        private final Place district;

        public LocationResult(List<Place> subdivisions, Place city, Place district) {
            this.subdivisions = subdivisions;
            this.city = city;
            this.district = district;
        }

        public List<Place> getSubdivisions() {
            return subdivisions;
        }

        public Place getCity() {
            return city;
        }

        public Place getDistrict() {
            return district;
        }
    }

    public BDLocation(Location location, String locateName) {
        super(location);
        this.locateName = locateName;
    }

    public String getLocateName() {
        return locateName;
    }

    public void setCoordinateSystem(String coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    public String getCoordinateSystem() {
        return coordinateSystem;
    }

    public void setGeocodeSDKName(String geocodeSDKName) {
        this.geocodeSDKName = geocodeSDKName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setAdministrativeArea(String administrativeArea) {
        this.administrativeArea = administrativeArea;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public String getSubAdministrativeArea() {
        return subAdministrativeArea;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLocalID() {
        return localID;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFloor() {
        return floor;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setLocationMs(long locationMs) {
        this.locationMs = locationMs;
    }

    public long getLocationMs() {
        return locationMs;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public void setAoi(String aoi) {
        this.aoi = aoi;
    }

    public void setTrustedLevel(int trustedLevel) {
        this.trustedLevel = trustedLevel;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setGCJ02(BDPoint gcj02) {
        this.gcj02 = gcj02;
    }

    public List<PoiInfoEntity> getPoiEntities() {
        return poiEntities;
    }

    public List<PoiInfoEntity> getAoiEntities() {
        return aoiEntities;
    }
}
