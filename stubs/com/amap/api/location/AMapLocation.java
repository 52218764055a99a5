/*
 * Stand-in for the AMap location SDK's result, under its obfuscated accessors: c() error code
 * (0 for a fix), d() error text, a() location type, y() coordinate system. The address, POI and
 * trust accessors answer what the SDK's server would add; there is no server here, so they stay
 * empty.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String coordType = "WGS84";

    AMapLocation(Location fix, int locationType, String coordType) {
        super(fix);
        this.locationType = locationType;
        this.coordType = coordType;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int c() {
        return errorCode;
    }

    public String d() {
        return errorInfo;
    }

    public int a() {
        return locationType;
    }

    public String y() {
        return coordType;
    }

    public String b() {
        return errorCode == 0 ? getProvider() : errorInfo;
    }

    public String g() {
        return null;
    }

    public String e() {
        return null;
    }

    public String h() {
        return null;
    }

    public String i() {
        return null;
    }

    public String j() {
        return null;
    }

    public String k() {
        return null;
    }

    public String m() {
        return null;
    }

    public String o() {
        return null;
    }

    public String p() {
        return null;
    }

    public String r() {
        return null;
    }

    public String s() {
        return null;
    }

    public String t() {
        return null;
    }

    public int n() {
        Object count = getExtras() == null ? null : getExtras().get("satellites");
        return count instanceof Integer ? (Integer) count : 0;
    }

    public int z() {
        return 0;
    }
}
