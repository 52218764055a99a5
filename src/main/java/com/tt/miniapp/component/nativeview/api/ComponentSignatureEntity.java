package com.tt.miniapp.component.nativeview.api;

/** A video's signature (watermark): its text, whether it shows, its colour and corner position. */
public class ComponentSignatureEntity {
    public String content;
    public boolean enable;
    public String color;
    public int position;
}
