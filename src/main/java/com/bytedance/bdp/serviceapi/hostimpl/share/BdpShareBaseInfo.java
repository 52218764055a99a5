/*
 * Models one share request with public mutable fields and two nested holders: ShareAppInfo for the
 * mini program being shared, and ShareExtraInfo wrapping a free-form JSON object. The JSONObject
 * constructor, also reached through fromJson, reads flat keys. It builds ShareAppInfo only when
 * appId is non-empty and always builds ShareExtraInfo. toJson writes the same flat keys back. The
 * extra-data methods delegate to shareExtra, which the no-arg constructor leaves null. Every
 * public method other than replace and the constructors first asks PatchProxy, and returns its
 * result when that reports isSupported.
 */
package com.bytedance.bdp.serviceapi.hostimpl.share;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONException;
import org.json.JSONObject;

public class BdpShareBaseInfo {
    private static final String TAG = "BdpShareBaseInfo";

    public static final String CHANNEL_TOKEN = "token";
    public static final String CHANNEL_ARTICLE = "article";
    public static final String CHANNEL_VIDEO = "video";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 分享渠道
     */
    public String innerChannel;
    /**
     * 来源
     */
    public String from;
    /**
     * 分享类型
     */
    public String shareType;
    public String title;
    public String desc;
    public String imageUrl;
    public String miniImageUrl;
    public String templateId;
    /**
     * 小程序路径
     */
    public String path;
    /**
     * 点击跳转参数
     */
    public String query;
    /**
     * 包含所有页面参数的完整字符串
     */
    public String queryString;
    /**
     * 分享入口页面的实际路径
     */
    public String entryPath;
    /**
     * Maps to the JSON key "token". ShareAppInfo has its own token field, which neither JSON path
     * reads or writes.
     */
    public String shareToken;
    /**
     * ug 分享
     */
    public String outerShareUrl;
    public String linkTitle;
    /**
     * Never null after the JSONObject constructor; null after the no-arg constructor until a
     * caller assigns it.
     */
    public ShareExtraInfo shareExtra;

    public ShareAppInfo shareAppInfo;
    /**
     * Neither the JSON constructor nor toJson handles this flag, and the same holds for from,
     * shareType, isVideoShare and isShieldSelf. They are lost on a JSON round trip and appear only
     * in toString.
     */
    public boolean isPictureToken;
    /**
     * 是否是视频分享
     */
    public boolean isVideoShare;
    /**
     * 是否屏蔽自己
     */
    public boolean isShieldSelf;

    public static class ShareAppInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * appId 即 小程序 appId
         */
        public String appId;
        public String ttId;
        /**
         * 小程序名称
         */
        public String appName;
        public String appIcon;
        /**
         * 小程序类型
         */
        public int type;
        public String schema;
        public String anchorExtra;
        public String snapshotUrl;
        /**
         * 页面方向
         */
        public int orientation;
        public String token;

        public ShareAppInfo() {
        }

        /**
         * Reads the same flat object as the outer class, not a nested one. Missing keys give ""
         * for strings and 0 for appType and orientation. token is not read, so it stays null.
         */
        public ShareAppInfo(JSONObject json) {
            appId = json.optString("appId");
            ttId = json.optString("ttid");
            appName = json.optString("appName");
            appIcon = json.optString("appIcon");
            type = json.optInt("appType");
            schema = json.optString("schema");
            anchorExtra = json.optString("anchorExtra");
            snapshotUrl = json.optString("snapshotUrl");
            orientation = json.optInt("orientation");
        }

        @Override
        public String toString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18375);
            if (result.isSupported) {
                return (String) result.result;
            }
            return "ShareAppInfo{" +
                    "appId='" + appId + '\'' +
                    ", ttId='" + ttId + '\'' +
                    ", appName='" + appName + '\'' +
                    ", appIcon='" + appIcon + '\'' +
                    ", type=" + type +
                    ", schema='" + schema + '\'' +
                    ", anchorExtra='" + anchorExtra + '\'' +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", orientation=" + orientation +
                    ", token='" + token + '\'' +
                    '}';
        }
    }

    public static class ShareExtraInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The constructor substitutes an empty object for null, but replace can still set this to
         * null.
         */
        protected JSONObject extraJson;

        public ShareExtraInfo(JSONObject extraJson) {
            this.extraJson = extraJson == null ? new JSONObject() : extraJson;
        }

        /**
         * Keeps the given object itself, with no null check and no copy, so later edits to it show
         * through getData and toJsonString.
         */
        public void replace(JSONObject json) {
            this.extraJson = json;
        }

        /**
         * Returns whatever opt finds for the key, or null if the key is absent. The cast is
         * unchecked, so a wrong T fails only where the caller uses the value.
         */
        public <T> T getData(String key) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 18376);
            if (result.isSupported) {
                return (T) result.result;
            }
            return (T) extraJson.opt(key);
        }

        public void updateData(String key, Object value) {
            if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 18378).isSupported) {
                return;
            }
            // A put that JSONObject rejects throws JSONException, which is dropped here and leaves
            // the object unchanged. A null value removes the key.
            try {
                extraJson.put(key, value);
            } catch (JSONException ignored) {

            }
        }

        public String toJsonString() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18377);
            if (result.isSupported) {
                return (String) result.result;
            }
            return extraJson.toString();
        }
    }

    public BdpShareBaseInfo() {
    }

    /**
     * Needs shareExtra to be set, either by the JSON constructor or by a caller.
     */
    public <T> T getExtraData(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 18383);
        if (result.isSupported) {
            return (T) result.result;
        }
        return shareExtra.getData(key);
    }

    public void updateExtraData(String key, Object value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 18379).isSupported) {
            return;
        }
        shareExtra.updateData(key, value);
    }

    public String getExtraString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18381);
        if (result.isSupported) {
            return (String) result.result;
        }
        return shareExtra.toJsonString();
    }

    public static BdpShareBaseInfo fromJson(JSONObject json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 18380);
        if (result.isSupported) {
            return (BdpShareBaseInfo) result.result;
        }
        return new BdpShareBaseInfo(json);
    }

    public JSONObject toJson() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18384);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        JSONObject toJson = new JSONObject();
        // Without shareAppInfo nothing is written, not even channel or title, so an object built
        // from JSON without an appId serializes to {}.
        if (shareAppInfo == null) {
            return toJson;
        }
        // Keys match the ones the JSON constructor reads, so fromJson(x.toJson()) restores these
        // fields, with null strings coming back as "". extra is written as text, for example
        // {"k":1} as a string, and the constructor parses it back. A null field is left out,
        // because JSONObject.put with null removes the key.
        try {
            toJson.put("channel", innerChannel);
            toJson.put("title", title);
            toJson.put("desc", desc);
            toJson.put("imageUrl", imageUrl);
            toJson.put("miniImageUrl", miniImageUrl);
            toJson.put("templateId", templateId);
            toJson.put("path", path);
            toJson.put("query", query);
            toJson.put("queryString", queryString);
            toJson.put("entryPath", entryPath);
            toJson.put("token", shareToken);
            toJson.put("ugUrl", outerShareUrl);
            toJson.put("linkTitle", linkTitle);
            toJson.put("appId", shareAppInfo.appId);
            toJson.put("ttid", shareAppInfo.ttId);
            toJson.put("appName", shareAppInfo.appName);
            toJson.put("appIcon", shareAppInfo.appIcon);
            toJson.put("appType", shareAppInfo.type);
            toJson.put("schema", shareAppInfo.schema);
            toJson.put("anchorExtra", shareAppInfo.anchorExtra);
            toJson.put("snapshotUrl", shareAppInfo.snapshotUrl);
            toJson.put("orientation", shareAppInfo.orientation);
            toJson.put("extra", getExtraString());
        } catch (JSONException ignored) {

        }
        return toJson;
    }

    public BdpShareBaseInfo(JSONObject obj) {
        // optString returns "" for a missing key, so these string fields are never null after this
        // constructor.
        this.innerChannel = obj.optString("channel");
        this.title = obj.optString("title");
        this.desc = obj.optString("desc");
        this.imageUrl = obj.optString("imageUrl");
        this.miniImageUrl = obj.optString("miniImageUrl");
        this.templateId = obj.optString("templateId");
        this.path = obj.optString("path");
        this.query = obj.optString("query");
        this.queryString = obj.optString("queryString");
        this.entryPath = obj.optString("entryPath");
        this.shareToken = obj.optString("token");
        this.outerShareUrl = obj.optString("ugUrl");
        this.linkTitle = obj.optString("linkTitle");
        // ShareAppInfo reads the same obj, so the app keys sit beside the share keys instead of
        // under a nested object.
        if (!TextUtils.isEmpty(obj.optString("appId"))) {
            this.shareAppInfo = new ShareAppInfo(obj);
        }
        // A missing "extra", or one that is neither an object nor object JSON text, gives an empty
        // ShareExtraInfo, so shareExtra is never null here.
        JSONObject extra = obj.optJSONObject("extra");
        // Text is the form toJson writes, so a round trip takes this branch.
        if (extra == null && !TextUtils.isEmpty(obj.optString("extra"))) {
            try {
                extra = new JSONObject(obj.optString("extra"));
            } catch (JSONException ignored) {

            }
        }
        this.shareExtra = new ShareExtraInfo(extra);
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18382);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Includes from, shareType and the three flags that toJson omits. ShareExtraInfo has no
        // toString of its own, so shareExtra prints in Object's default form.
        return "BdpShareBaseInfo{" +
                "innerChannel='" + innerChannel + '\'' +
                ", from='" + from + '\'' +
                ", shareType='" + shareType + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", miniImageUrl='" + miniImageUrl + '\'' +
                ", outerShareUrl='" + outerShareUrl + '\'' +
                ", templateId='" + templateId + '\'' +
                ", path='" + path + '\'' +
                ", query='" + query + '\'' +
                ", queryString='" + queryString + '\'' +
                ", entryPath='" + entryPath + '\'' +
                ", linkTitle='" + linkTitle + '\'' +
                ", shareExtra=" + shareExtra +
                ", shareAppInfo=" + shareAppInfo +
                ", shareToken='" + shareToken + '\'' +
                ", isPictureToken=" + isPictureToken +
                ", isVideoShare=" + isVideoShare +
                ", isShieldSelf=" + isShieldSelf +
                '}';
    }
}
