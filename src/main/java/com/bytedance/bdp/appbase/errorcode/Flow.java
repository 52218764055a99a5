package com.bytedance.bdp.appbase.errorcode;

/**
 * The business flows of the mini-app launch; a flow's code is the two-digit stage prefix of the
 * ErrorCode groups.
 */
public enum Flow {
    Main("10"),
    Meta("20"),
    Download("30"),
    JsCore("40"),
    WebView("50");

    private final String code;

    Flow(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
