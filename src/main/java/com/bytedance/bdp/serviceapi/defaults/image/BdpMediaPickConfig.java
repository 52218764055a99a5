package com.bytedance.bdp.serviceapi.defaults.image;

/**
 * Settings of the media picker's grid, and the output paths of the last camera captures (the
 * camera writes only to the output URI, so the picker reads the file back from here).
 */
public class BdpMediaPickConfig {
    /** Columns of the picker's grid. */
    public static int GridSpanCount = 4;
    /** Gap between grid cells, in pixels. */
    public static int GridSpace = 4;
    public static String currentCameraPhotoPath;
    public static String currentCameraVideoPath;
}
