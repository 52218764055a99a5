/*
 * Mutable holder that pairs a display name with a BdpLatLng point; the constructor sets both
 * fields, and either can be replaced later through its setter.
 */
package com.bytedance.bdp.appbase.locate.map;

import com.bytedance.bdp.serviceapi.defaults.map.model.BdpLatLng;

public class ThirdMapModel {
    private String name;
    private BdpLatLng point;

    public String getName() {
        return name;
    }

    public BdpLatLng getPoint() {
        return point;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(BdpLatLng point) {
        this.point = point;
    }

    public ThirdMapModel(String name, BdpLatLng point) {
        this.name = name;
        this.point = point;
    }
}
