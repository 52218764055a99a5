/*
 * Builds a mini app's share payload from either a raw request JSONObject or a
 * ShareAppMessageEntity. Both constructors run the same steps: copy app info into shareAppInfo,
 * turn the extra object into a ShareExtraModel, mirror path into queryString, read
 * withShareTicket, and mark a video share when the channel is "video". They then store a launch
 * schema string from buildSchema. ShareExtraModel gives typed getters and in-place edits over that
 * extra JSON. Most methods first offer the call to PatchProxy.proxy and return its result whenever
 * isSupported is set.
 */
package com.tt.share;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.bytedance.bdp.appbase.service.protocol.share.entity.ShareAppMessageEntity;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareBaseInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoModel extends BdpShareBaseInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept so that buildSchema can read the schema info's mini-app version through getAppInfo().
     */
    private final AppInfo appInfo;
    /**
     * Read from the request or entity at construction and added to the output by toJson.
     */
    private final boolean withShareTicket;
    public Boolean shareFlag = false;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * parseExtra, which both constructors call, always assigns a ShareExtraModel to shareExtra, so
     * this cast holds for instances built here.
     */
    public ShareExtraModel getShareExtraModel() {
        return (ShareExtraModel) shareExtra;
    }

    /**
     * getVideoPath returns null when the key is missing, and TextUtils.isEmpty treats null and ""
     * alike. So only a non-empty videoPath gives true.
     */
    public boolean hasVideoPath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79399);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return !TextUtils.isEmpty(getShareExtraModel().getVideoPath());
    }

    @Override
    public JSONObject toJson() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79407);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // The parent may return null; in that case null is passed back without withShareTicket. A
        // failed put is only logged, and the JSON without the flag is still returned.
        JSONObject result = super.toJson();
        if (result != null) {
            try {
                result.put("withShareTicket", withShareTicket);
            } catch (JSONException e) {
                BdpLogger.e("ShareInfoModel", e);
            }
        }
        return result;
    }

    /**
     * Each call replaces shareAppInfo with a fresh object holding six fields copied from appInfo,
     * which must not be null. schema is left empty here; the constructors fill it at their very
     * end.
     */
    private void setShareAppInfo(AppInfo appInfo) {
        if (PatchProxy.proxy(new Object[]{appInfo}, this, changeQuickRedirect, false, 79402).isSupported) {
            return;
        }
        this.shareAppInfo = new ShareAppInfo();
        shareAppInfo.appId = appInfo.getAppId();
        shareAppInfo.ttId = appInfo.getTtId();
        shareAppInfo.appName = appInfo.getAppName();
        shareAppInfo.appIcon = appInfo.getIcon();
        shareAppInfo.type = appInfo.getType();
        shareAppInfo.token = appInfo.getToken();
    }

    public ShareInfoModel(BdpAppContext appContext, JSONObject requestJSON) {
        super(requestJSON);
        // appInfo must be set before buildSchema runs, because buildSchema reads
        // getAppInfo().getSchemeInfo().
        appInfo = appContext.getAppInfo();
        setShareAppInfo(appContext.getAppInfo());
        // Passes no explicit extra, so parseExtra looks for "extra" inside the request itself.
        parseExtra(appContext, requestJSON, null);
        // queryString takes the value of path, not query.
        this.queryString = this.path;
        // A missing key yields false.
        withShareTicket = requestJSON.optBoolean("withShareTicket");

        // TextUtils.equals is null-safe, so a null channel just gives false.
        isVideoShare = TextUtils.equals(innerChannel, "video");
        // Runs last because buildSchema reads the path, the query and the shareAppInfo fields set
        // above.
        shareAppInfo.schema = buildSchema(this, true);
    }

    /**
     * The null receiver and the true flag passed to PatchProxy mark this as a static call.
     */
    public static ShareInfoModel fromEntity(BdpAppContext appContext, ShareAppMessageEntity entity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appContext, entity}, null, changeQuickRedirect,
                true, 79401);
        if (proxyResult.isSupported) {
            return (ShareInfoModel) proxyResult.result;
        }
        return new ShareInfoModel(appContext, entity);
    }

    /**
     * Calls no parent constructor with arguments. Every share field is copied from the entity
     * before the schema is built.
     */
    private ShareInfoModel(BdpAppContext appContext, ShareAppMessageEntity entity) {
        appInfo = appContext.getAppInfo();
        setShareAppInfo(appInfo);
        innerChannel = entity.getChannel();
        from = entity.getFrom();
        title = entity.getTitle();
        desc = entity.getDesc();
        imageUrl = entity.getImageUrl();
        templateId = entity.getTemplateId();
        path = entity.getPath();
        query = entity.getQuery();
        entryPath = entity.getEntryPath();
        linkTitle = entity.getLinkTitle();

        // With requestJSON null, a null entity extra makes parseExtra fall back to an empty
        // JSONObject.
        parseExtra(appContext, null, entity.getExtra());
        this.queryString = this.path;
        withShareTicket = entity.getWithShareTicket();
        isVideoShare = TextUtils.equals(innerChannel, "video");
        shareAppInfo.schema = buildSchema(this, true);
    }

    public static ShareInfoModel fromJson2(BdpAppContext appContext, JSONObject requestJSON) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appContext, requestJSON}, null,
                changeQuickRedirect, true, 79404);
        if (proxyResult.isSupported) {
            return (ShareInfoModel) proxyResult.result;
        }
        // A null request returns null instead of building. appContext is not checked.
        if (requestJSON == null) {
            return null;
        }
        return new ShareInfoModel(appContext, requestJSON);
    }

    public static String buildSchema(ShareInfoModel model, boolean withBdpLog) {
        PatchProxyResult proxyResult = PatchProxy.proxy(
                new Object[]{model, new Byte(withBdpLog ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                79405);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // If a put fails, the error is only logged and the schema is built with whatever meta
        // holds.
        JSONObject meta = new JSONObject();
        try {
            meta.put("name", model.shareAppInfo.appName);
            meta.put("icon", model.shareAppInfo.appIcon);
        } catch (Exception e) {
            BdpLogger.e("ShareInfoModel", e);
        }

        // build schema for share
        SchemaInfo.Builder builder = new SchemaInfo.Builder()
                .appId(model.shareAppInfo.appId)
                .meta(meta)
                .versionType(SchemaInfo.VersionType.current)
                .protocol(BdpAppInfoUtil.getInstance().getHostString(1008, "sslocal"))
                .host(model.shareAppInfo.type == 1 ? SchemaInfo.Host.MICROAPP :
                        SchemaInfo.Host.MICROGAME);
        // Both constructors pass true, so their schemas always carry launch_from set to
        // publish_weitoutiao.
        if (withBdpLog) {
            JSONObject bdpLog = new JSONObject();
            try {
                bdpLog.put("launch_from", "publish_weitoutiao");
            } catch (Exception e) {
                BdpLogger.e("ShareInfoModel", e);
            }
            builder.bdpLog(bdpLog);
        }
        String path = model.path;
        if (!TextUtils.isEmpty(path)) {
            // Percent escapes are decoded first; for example "pages%2Findex" becomes
            // "pages/index".
            builder.startPage(Uri.decode(path));
        }
        String queryStr = model.query;
        if (!TextUtils.isEmpty(queryStr)) {
            try {
                // The query is decoded and then parsed as JSON. For example, "%7B%22a%22%3A1%7D"
                // becomes {"a":1}. Text that is not valid JSON is silently left out of the schema.
                JSONObject query = new JSONObject(Uri.decode(queryStr));
                builder.query(query);
            } catch (JSONException ignored) {

            }
        }
        String token = model.shareAppInfo.token;
        // An empty or null token leaves the builder without one.
        if (!TextUtils.isEmpty(token)) {
            builder.token(token);
        }
        SchemaInfo schemaInfo = model.getAppInfo().getSchemeInfo();
        // Uses the same rule as parseExtra: the version is added only when schema info exists and
        // the version is above zero.
        if (schemaInfo != null && schemaInfo.getBdpMiniAppVersion() > 0) {
            builder.customField("bdp_miniapp_version", String.valueOf(schemaInfo.getBdpMiniAppVersion()));
        }
        return builder.build().toSchema();
    }

    /**
     * The extra source is chosen in this order: an explicit extraJson wins, then request "extra"
     * as an object, then request "extra" as a string parsed into JSON. Any of these may leave
     * extraJson null and pass it on. Only when both inputs are null does it become an empty
     * JSONObject.
     */
    private void parseExtra(BdpAppContext appContext, JSONObject requestJSON, JSONObject extraJson) {
        if (PatchProxy.proxy(new Object[]{appContext, requestJSON, extraJson}, this, changeQuickRedirect, false,
                79406).isSupported) {
            return;
        }
        if (extraJson == null) {
            if (requestJSON != null) {
                extraJson = requestJSON.optJSONObject("extra");
                if (extraJson == null) {
                    String extraString = requestJSON.optString("extra");
                    if (!TextUtils.isEmpty(extraString)) {
                        try {
                            extraJson = new JSONObject(extraString);
                        } catch (JSONException e) {
                            BdpLogger.e("ShareInfoModel", e);
                        }
                    }
                }
            } else {
                extraJson = new JSONObject();
            }
        }
        // Replaces any earlier shareExtra, so a second call drops edits made through the old
        // ShareExtraModel.
        shareExtra = new ShareExtraModel(appContext, extraJson);
        JSONObject anyParams = new JSONObject();
        try {
            SchemaInfo schemaInfo = appContext.getAppInfo().getSchemeInfo();
            if (schemaInfo != null && schemaInfo.getBdpMiniAppVersion() > 0) {
                anyParams.put("bdp_miniapp_version", schemaInfo.getBdpMiniAppVersion());
            }
        } catch (JSONException e) {
            BdpLogger.e("ShareInfoModel", e);
        }
        // bdp_any_params is always written, even as an empty object when there is no version above
        // zero.
        shareExtra.updateData("bdp_any_params", anyParams);
    }

    /**
     * Most getters read extraJson live, and most edits change it in place, so the getters see
     * every change. optString with a null fallback makes a missing key read as null.
     */
    public static class ShareExtraModel extends ShareExtraInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean cutFlag = false; //是否开启剪辑功能
        /**
         * Captured once in the constructor; removeStickerId does not clear it, while readStickerId
         * reflects the current JSON.
         */
        private String stickerId;

        public void enableCut() {
            cutFlag = true;
        }

        public String getStickerId() {
            return this.stickerId;
        }

        public String getVideoPath() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79385);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return extraJson.optString("videoPath", null);
        }

        public String getDefaultBgm() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79386);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return extraJson.optString("defaultBgm", null);
        }

        public String getAliasId() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79396);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return extraJson.optString("alias_id", null);
        }

        /**
         * After this call, hasCutTemplateId returns false.
         */
        public void removeCutTemplateId() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79384).isSupported) {
                return;
            }
            extraJson.remove("cutTemplateId");
        }

        public String readStickerId() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79390);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return extraJson.optString("sticker_id", null);
        }

        public void removeStickerId() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79375).isSupported) {
                return;
            }
            extraJson.remove("sticker_id");
        }

        public String getSpuId() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79378);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return extraJson.optString("spu_id", null);
        }

        public void removeSpuId() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79395).isSupported) {
                return;
            }
            extraJson.remove("spu_id");
        }

        public void removePoiInfo() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79377).isSupported) {
                return;
            }
            extraJson.remove("poi_info");
        }

        public String getAnchorType() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79379);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            return extraJson.optString("anchorType", null);
        }

        public int getBgmType() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79392);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            // Any present defaultBgm counts, even an empty string: "" gives 1, and a missing key
            // gives 0.
            return getDefaultBgm() != null ? 1 : 0;
        }

        public boolean hasCutTemplateId() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79381);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // Unlike hasStickerId, this turns an empty id into null, so "" gives false here but
            // true for the sticker check.
            return getCutTemplateId() != null;
        }

        public String getCutTemplateId() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79374);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
            String cutTemplateId = extraJson.optString("cutTemplateId", null);
            // Empty strings are turned into null here; readStickerId does not do this.
            return TextUtils.isEmpty(cutTemplateId) ? null : cutTemplateId;
        }

        public boolean isAbortWhenStickIdUnavailable() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79393);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            return extraJson.optBoolean("abortWhenStickIdUnavailable", false);
        }

        public boolean isAbortWhenCutTemplateUnavailable() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79387);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            return extraJson.optBoolean("abortWhenCutTemplateUnavailable", false);
        }

        public boolean hasStickerId() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79398);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            return readStickerId() != null;
        }

        /**
         * An existing anchor object keeps its other keys and only gets show set to false. When
         * there is no anchor, a new object holding just show is stored.
         */
        public void hideAnchor() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79391).isSupported) {
                return;
            }
            try {
                JSONObject anchor = extraJson.optJSONObject("anchor");
                if (anchor == null) {
                    anchor = new JSONObject();
                }
                anchor.putOpt("show", false);
                extraJson.putOpt("anchor", anchor);
            } catch (Exception e) {
                BdpLogger.e("ShareInfoModel", e);
            }
        }

        public boolean hasPoiInfo() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 79389);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // Returns true only when poi_info is an object whose poi_id and poi_name are both
            // non-empty. For example, {"poi_id":"1","poi_name":""} gives false.
            JSONObject poiInfo = extraJson.optJSONObject("poi_info");
            if (poiInfo == null) {
                return false;
            }
            String poiName = poiInfo.optString("poi_name");
            if (!TextUtils.isEmpty(poiInfo.optString("poi_id"))
                    && !TextUtils.isEmpty(poiName)) {
                return true;
            }
            return false;
        }

        public void setVideoPath(String videoPath) {
            if (PatchProxy.proxy(new Object[]{videoPath}, this, changeQuickRedirect, false, 79376).isSupported) {
                return;
            }
            // Goes through the inherited updateData, while setAnchorType writes extraJson
            // directly.
            updateData("videoPath", videoPath);
        }

        public void setAnchorType(String type) {
            if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 79383).isSupported) {
                return;
            }
            try {
                // putOpt ignores a null value, so passing null leaves any existing anchorType in
                // place.
                extraJson.putOpt("anchorType", type);
            } catch (JSONException e) {
                BdpLogger.e("ShareInfoModel", e);
            }
        }

        public ShareExtraModel(BdpAppContext appContext, JSONObject extra) {
            super(extra);
            // A non-empty videoPath is replaced by PathService.toRealPath's result, with videoType
            // set to 0. If that result is empty, the original path stays and no videoType is
            // written.
            String videoPath = extraJson.optString("videoPath");
            if (!TextUtils.isEmpty(videoPath)) {
                PathService pathService = appContext.getService(PathService.class);
                videoPath = pathService.toRealPath(videoPath);
                if (!TextUtils.isEmpty(videoPath)) {
                    try {
                        extraJson.put("videoPath", videoPath);
                        extraJson.put("videoType", 0);
                    } catch (JSONException e) {
                        BdpLogger.e("ShareInfoModel", "ShareInfoModelExtra", e);
                    }
                }
            }

            // Checks for the key's presence, so the field stays null only when sticker_id is
            // absent.
            if (extraJson.has("sticker_id")) {
                this.stickerId = extraJson.optString("sticker_id");
            }

        }

    }// end ShareExtraModel
}
