/*
 * A plain serializable bean with one getter and setter per field and no checks. Code elsewhere
 * fills it, and it travels to the feedback screen as an intent extra; toJson then turns it into
 * the JSON the feedback event sends. Every field is a String, an int or an enum, which is what
 * lets Java serialization of the whole object succeed. A field of a non-serializable type would
 * make putting or reading the extra fail.
 */
package com.tt.miniapp.feedback.entrance.vo;

import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a feedback report says about where it comes from: the mini app (id, name, page, version
 * type), the host app and the device, and which feedback product it goes to.
 */
public class FeedbackParam implements Serializable {
    /**
     * A primitive, so it is 0 when never set and, unlike the other fields, always appears in the
     * JSON.
     */
    private int type;
    private String feedbackAid;
    private String feedbackAppkey;
    private String feedbackAppName;
    private String ttId;
    private String launchFrom;
    private String path;
    private String query;
    private SchemaInfo.VersionType versionType;
    private String aid;
    private String appName;
    private String iid;
    private String channel;
    private String deviceId;
    private String hostAid;
    private String hostAppName;
    private String hostAppKey;
    private String hostAppVersion;
    private String hostAppUpdateVersion;

    /**
     * Getters and setters store and return values exactly as given; since the JSON is built fresh
     * on each toJson call, a later setter call does not change JSON already built.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFeedbackAid() {
        return feedbackAid;
    }

    public void setFeedbackAid(String feedbackAid) {
        this.feedbackAid = feedbackAid;
    }

    public String getFeedbackAppkey() {
        return feedbackAppkey;
    }

    public void setFeedbackAppkey(String feedbackAppkey) {
        this.feedbackAppkey = feedbackAppkey;
    }

    public String getFeedbackAppName() {
        return feedbackAppName;
    }

    public void setFeedbackAppName(String feedbackAppName) {
        this.feedbackAppName = feedbackAppName;
    }

    public String getTtId() {
        return ttId;
    }

    public void setTtId(String ttId) {
        this.ttId = ttId;
    }

    public String getLaunchFrom() {
        return launchFrom;
    }

    public void setLaunchFrom(String launchFrom) {
        this.launchFrom = launchFrom;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public SchemaInfo.VersionType getVersionType() {
        return versionType;
    }

    /**
     * Setting null means toJson leaves the versionType key out.
     */
    public void setVersionType(SchemaInfo.VersionType versionType) {
        this.versionType = versionType;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getHostAid() {
        return hostAid;
    }

    public void setHostAid(String hostAid) {
        this.hostAid = hostAid;
    }

    public String getHostAppName() {
        return hostAppName;
    }

    public void setHostAppName(String hostAppName) {
        this.hostAppName = hostAppName;
    }

    public String getHostAppKey() {
        return hostAppKey;
    }

    public void setHostAppKey(String hostAppKey) {
        this.hostAppKey = hostAppKey;
    }

    public String getHostAppVersion() {
        return hostAppVersion;
    }

    public void setHostAppVersion(String hostAppVersion) {
        this.hostAppVersion = hostAppVersion;
    }

    public String getHostAppUpdateVersion() {
        return hostAppUpdateVersion;
    }

    public void setHostAppUpdateVersion(String hostAppUpdateVersion) {
        this.hostAppUpdateVersion = hostAppUpdateVersion;
    }

    /** The parameters as the feedback report sends them. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The int is boxed to a non-null Integer, so putOpt always writes it, even when it is 0.
        json.putOpt("type", type);
        json.putOpt("feedbackAid", feedbackAid);
        json.putOpt("feedbackAppkey", feedbackAppkey);
        json.putOpt("feedbackAppName", feedbackAppName);
        json.putOpt("ttId", ttId);
        json.putOpt("launchFrom", launchFrom);
        json.putOpt("path", path);
        json.putOpt("query", query);
        // Sent as the constant's name() string rather than as the enum object, so renaming a
        // constant changes what the reports carry.
        json.putOpt("versionType", versionType == null ? null : versionType.name());
        json.putOpt("aid", aid);
        json.putOpt("appName", appName);
        json.putOpt("iid", iid);
        json.putOpt("channel", channel);
        json.putOpt("deviceId", deviceId);
        json.putOpt("hostAid", hostAid);
        json.putOpt("hostAppName", hostAppName);
        json.putOpt("hostAppKey", hostAppKey);
        json.putOpt("hostAppVersion", hostAppVersion);
        json.putOpt("hostAppUpdateVersion", hostAppUpdateVersion);
        return json;
    }
}
