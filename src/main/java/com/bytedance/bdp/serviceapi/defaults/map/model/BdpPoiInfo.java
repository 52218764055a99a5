package com.bytedance.bdp.serviceapi.defaults.map.model;

import android.content.Context;

import java.io.Serializable;
import java.util.Locale;

/**
 * A place: name, address, position and distance to the user (-1 when unknown). Passed back from
 * the choose-location screen as a Serializable extra.
 */
public class BdpPoiInfo implements Serializable {
    public String poiName;
    public String poiAddress;
    public BdpLatLng latLng;
    public long distanceInMeter = -1L;

    /** "350m" under a kilometre, "1.2km" above; null while the distance is unknown. */
    public String toFriendlyDistanceString(Context context) {
        if (distanceInMeter < 0) {
            return null;
        }
        if (distanceInMeter < 1000) {
            return distanceInMeter + "m";
        }
        return String.format(Locale.ROOT, "%.1fkm", distanceInMeter / 1000.0);
    }
}
