package com.bytedance.bdp.serviceapi.defaults.map.model;

/** A circle drawn on the map; radius in metres. */
public class BdpCircleOptions {
    public BdpLatLng center;
    public double radius;
    public int fillColor;
    public int strokeColor;
    public double strokeWidth;
}
