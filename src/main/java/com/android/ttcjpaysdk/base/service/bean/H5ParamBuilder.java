/*
 * Collects the options of an H5 cashier page in one mutable, chainable object. Each setter stores
 * its argument as given and returns this, so calls can be chained in any order, and each getter
 * returns the stored value unchanged. Nothing is validated, so a caller may leave any field unset.
 */
package com.android.ttcjpaysdk.base.service.bean;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/** What an H5 cashier page is opened with; CJPayH5Activity.buildIntent turns it into the intent. */
public class H5ParamBuilder {
    private Context context;
    private String url;
    private String title;
    /**
     * Starts at -1, so a builder that never had setCallbackId called reports -1, not 0.
     */
    private int callbackId = -1;
    private JSONObject hostInfo;
    private String hostBackUrl;
    private String navigationBarColor;

    public H5ParamBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public H5ParamBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public H5ParamBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public H5ParamBuilder setCallbackId(int callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    public int getCallbackId() {
        return callbackId;
    }

    /**
     * Keeps a reference to the caller's JSONObject itself, so later changes the caller makes to it
     * show through getHostInfo.
     */
    public H5ParamBuilder setHostInfo(JSONObject hostInfo) {
        this.hostInfo = hostInfo;
        return this;
    }

    public JSONObject getHostInfo() {
        return hostInfo;
    }

    public H5ParamBuilder setHostBackUrl(String hostBackUrl) {
        this.hostBackUrl = hostBackUrl;
        return this;
    }

    public String getHostBackUrl() {
        return hostBackUrl;
    }

    public H5ParamBuilder setNavigationBarColor(String navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
        return this;
    }

    public String getNavigationBarColor() {
        return navigationBarColor;
    }

    /**
     * Like the fields above, these keep the Java defaults false, 0 or null until a setter runs. An
     * unset builder therefore reports screenType 0 and needTransparentActivity false.
     */
    private boolean needTransparentActivity;
    private int screenType;
    private String referer;
    private boolean hideWebView;
    private boolean disableH5History;
    private String enterFrom;
    private Map<String, String> extendParams;

    public H5ParamBuilder setDisableH5History(boolean disableH5History) {
        this.disableH5History = disableH5History;
        return this;
    }

    public boolean isDisableH5History() {
        return disableH5History;
    }

    public H5ParamBuilder setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
        return this;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    /**
     * Stores the map reference as passed, so null stays null, and later edits by the caller stay
     * visible to whoever reads getExtendParams.
     */
    public H5ParamBuilder setExtendParams(Map<String, String> extendParams) {
        this.extendParams = extendParams;
        return this;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    public H5ParamBuilder setNeedTransparentActivity(boolean needTransparentActivity) {
        this.needTransparentActivity = needTransparentActivity;
        return this;
    }

    public boolean isNeedTransparentActivity() {
        return needTransparentActivity;
    }

    public H5ParamBuilder setScreenType(int screenType) {
        this.screenType = screenType;
        return this;
    }

    public int getScreenType() {
        return screenType;
    }

    public H5ParamBuilder setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public String getReferer() {
        return referer;
    }

    public H5ParamBuilder setHideWebView(boolean hideWebView) {
        this.hideWebView = hideWebView;
        return this;
    }

    public boolean isHideWebView() {
        return hideWebView;
    }
}
