package com.bytedance.bdp.serviceapi.defaults.map.model;

/** A rectangle on the map given by its south-west and north-east corners. */
public class BdpLatLngBounds {
    public final BdpLatLng southWest;
    public final BdpLatLng northEast;

    public BdpLatLngBounds(BdpLatLng southWest, BdpLatLng northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public BdpLatLng getSouthWest() {
        return southWest;
    }

    public BdpLatLng getNorthEast() {
        return northEast;
    }
}
