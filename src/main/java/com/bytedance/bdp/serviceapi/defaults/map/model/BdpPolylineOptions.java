package com.bytedance.bdp.serviceapi.defaults.map.model;

import java.util.ArrayList;
import java.util.List;

/** A line drawn on the map, one colour or one colour per segment. */
public class BdpPolylineOptions {
    public List<BdpLatLng> points = new ArrayList<>();
    public int color;
    public List<Integer> colorList;
    public double width;
    public boolean dottedLine;
    public boolean arrowLine;
    public int borderColor;
    public double borderWidth;

    public boolean hasColorList() {
        return colorList != null && !colorList.isEmpty();
    }
}
