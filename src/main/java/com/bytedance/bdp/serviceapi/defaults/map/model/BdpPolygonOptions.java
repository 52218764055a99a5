package com.bytedance.bdp.serviceapi.defaults.map.model;

import java.util.ArrayList;
import java.util.List;

/** A filled polygon drawn on the map. */
public class BdpPolygonOptions {
    public List<BdpLatLng> points = new ArrayList<>();
    public float strokeWidth;
    public int strokeColor;
    public int fillColor;
    public float zIndex;
}
