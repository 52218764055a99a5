package com.tt.miniapp.component.nativeview.api;

/** Where a native component sits on the page: top, left, width and height in pixels. */
public class ComponentPositionEntity {
    public int top;
    public int left;
    public int width;
    public int height;
}
