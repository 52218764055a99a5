package com.tt.miniapp.component.nativeview.liveplayer;

import com.tt.miniapp.component.nativeview.api.ComponentPositionEntity;

/** A live player component's parameters as the JS side sends them (see LivePlayerModelBuilder). */
public class LivePlayerModel {
    public int webViewId;
    public String data;
    public boolean hide;
    public boolean autoplay;
    public String filePath;
    public String objectFit;
    public String orientation;
    public boolean muted;
    public ComponentPositionEntity position;
    public int zIndex;
    public boolean fixed;
}
