/*
 * Stand-in for the BDLocation SDK's POI/AOI entry, as the Flutter mapper reads it.
 */
package com.bytedance.bdlocation;

public class PoiInfoEntity {
    public String LocationID;
    public String AwemeID;
    public String AmapID;
    public String Name;
    public String Typecode;
    public double Confidence;
    public double Distance;
    public String Source;
}
