package com.bytedance.bdp.serviceapi.defaults.map.model;

import org.json.JSONObject;

/**
 * A marker's callout or label: the text box options, the marker title and when it shows
 * ("ALWAYS", else on a tap).
 */
public class BdpInfoWindowOptions extends BdpFacadeOptions {
    public enum Display {BYCLICK, ALWAYS}

    public String title;
    private final Display display;

    public BdpInfoWindowOptions(JSONObject obj) {
        super(obj);
        display = obj != null && "ALWAYS".equalsIgnoreCase(obj.optString("display")) ? Display.ALWAYS : Display.BYCLICK;
    }

    public Display getDisplay() {
        return display;
    }
}
