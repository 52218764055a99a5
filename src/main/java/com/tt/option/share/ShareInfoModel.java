/*
 * Builds the share payload for a mini app from a JSON object, a JSON string or a share entity. App
 * identity is filled from the current AppInfo, and the raw extra JSON is wrapped in a ShareExtra.
 * Each parse path stores a bdp_any_params object carrying the positive mini-app version, if one
 * exists, and derives a launch schema through toSchema. That schema encodes the app id, name,
 * icon, host type, start page or query, token and version. ShareExtra rewrites a virtual videoPath
 * to a real path, tags game-recorded videos, and offers getters and removers over the extra JSON.
 */
package com.tt.option.share;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.bytedance.bdp.bdpbase.annotation.ChildProcess;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareBaseInfo;
import com.tt.miniapp.GameRecordVideoService;
import com.tt.miniapphost.HostLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoModel extends BdpShareBaseInfo implements Serializable {

    public Boolean shareDirect = false;
    private static final String TAG = "ShareInfoModel";
    /**
     * Taken from the withShareTicket key or the entity flag; it is false when the JSON key is
     * absent.
     */
    private boolean withShareTicket;
    /**
     * AppInfo captured at construction; toSchema reads its schema info for the version field.
     */
    private AppInfo mAppInfo;

    /**
     * Typed view over the extra JSON held by the base class. The constructor normalises the video
     * path and caches the sticker id, and abort sets a flag exposed through isAborted.
     */
    public static class ShareExtra extends ShareExtraInfo {

        /**
         * Sticker id as present at construction; unlike getStickerId, it does not change after
         * removeStickerId.
         */
        private String stickerId;

        private boolean aborted = false;

        public ShareExtra(BdpAppContext appContext, JSONObject jsonObject) {
            super(jsonObject);

            // optString yields an empty string for a missing key, so an absent path and an empty
            // path both skip conversion.
            String videoPath = extraJson.optString("videoPath");
            if (!TextUtils.isEmpty(videoPath)) {
                // Maps the app-visible path to a file-system path; an empty result leaves
                // videoPath unchanged and videoType unset.
                String realPath = appContext.getService(PathService.class).toRealPath(videoPath);
                if (!TextUtils.isEmpty(realPath)) {
                    // Default for any video not produced by the game recorder.
                    int type = 0;

                    // Videos recorded by the game itself are marked with type 1
                    if (TextUtils.equals(realPath, appContext.getService(GameRecordVideoService.class).getVideoFilePath())
                            || TextUtils.equals(realPath, appContext.getService(GameRecordVideoService.class).getMergeVideoFilePath())
                            || TextUtils.equals(realPath, appContext.getService(GameRecordVideoService.class).getPreEditVideoPath())) {
                        type = 1;
                    }

                    try {
                        // Overwrites videoPath with the real path, so later getVideoPath calls
                        // return the converted value.
                        extraJson.put("videoPath", realPath);
                        extraJson.put("videoType", type);
                    } catch (JSONException e) {
                        HostLogger.logError(TAG, "ShareInfoModelExtra", e);
                    }
                }
            }

            // stickerId stays null when the key is absent.
            if (extraJson.has("sticker_id")) {
                stickerId = extraJson.optString("sticker_id");
            }
        }

        /**
         * Getters with a null fallback return null only when the key is missing; an empty string
         * comes back as is.
         */
        public String getAliasId() {
            return extraJson.optString("alias_id", null);
        }

        public String getAnchorType() {
            return extraJson.optString("anchorType", null);
        }

        public String getCutTemplateId() {
            String templateId = extraJson.optString("cutTemplateId", null);
            // Unlike the other getters, an empty template id counts as absent, so hasCutTemplate
            // is false for "".
            if (TextUtils.isEmpty(templateId)) {
                return null;
            }

            return templateId;
        }

        public String getDefaultBgm() {
            return extraJson.optString("defaultBgm", null);
        }

        public String getParsedStickerId() {
            return stickerId;
        }

        public String getSpuId() {
            return extraJson.optString("spu_id", null);
        }

        public String getStickerId() {
            return extraJson.optString("sticker_id", null);
        }

        public String getVideoPath() {
            return extraJson.optString("videoPath", null);
        }

        public boolean isAborted() {
            return aborted;
        }

        public boolean hasCutTemplate() {
            return (getCutTemplateId() != null);
        }

        /**
         * Derived from defaultBgm alone: 1 when it is present, even if empty, otherwise 0. The
         * videoType key written by the constructor is not read here.
         */
        public int getVideoType() {
            if (getDefaultBgm() != null) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * True for an empty sticker_id too, since only null counts as absent.
         */
        public boolean hasStickerId() {
            return (getStickerId() != null);
        }

        public boolean shouldAbortWhenCutTemplateUnavailable() {
            return extraJson.optBoolean("abortWhenCutTemplateUnavailable", false);
        }

        public boolean shouldAbortWhenStickerUnavailable() {
            // The key read is abortWhenStickIdUnavailable, which is the exact spelling the payload
            // must send.
            return extraJson.optBoolean("abortWhenStickIdUnavailable", false);
        }

        public void abort() {
            // Only sets the flag; nothing else in this class changes.
            aborted = true;
        }

        public void removeCutTemplateId() {
            extraJson.remove("cutTemplateId");
        }

        public void removePoiInfo() {
            extraJson.remove("poi_info");
        }

        public void removeSpuId() {
            extraJson.remove("spu_id");
        }

        public void removeStickerId() {
            extraJson.remove("sticker_id");
        }

        public void setVideoPath(String videoPath) {
            // Goes through the base class's updateData, unlike setAnchorType, which writes
            // extraJson directly.
            updateData("videoPath", videoPath);
        }

        public void setAnchorType(String anchorType) {
            try {
                // putOpt skips a null anchorType, so any existing value stays in place.
                extraJson.putOpt("anchorType", anchorType);
            } catch (JSONException e) {
                BdpLogger.e(TAG, e);
            }
        }

        public void hideAnchor() {
            try {
                // Reuses an existing anchor object so its other keys survive; only show is forced
                // to false.
                JSONObject anchor = extraJson.optJSONObject("anchor");
                if (anchor == null) {
                    anchor = new JSONObject();
                }
                anchor.putOpt("show", false);
                extraJson.putOpt("anchor", anchor);
            } catch (Exception e) {
                BdpLogger.e(TAG, e);
            }
        }

        /**
         * Requires both poi_id and poi_name to be non-empty; a poi_info holding only one of them
         * counts as absent.
         */
        public boolean hasPoiInfo() {
            JSONObject poiInfo = extraJson.optJSONObject("poi_info");
            if (poiInfo == null) {
                return false;
            } else {
                String poiName = poiInfo.optString("poi_name");
                String poiId = poiInfo.optString("poi_id");
                return !TextUtils.isEmpty(poiId) && !TextUtils.isEmpty(poiName);
            }
        }
    }

    /**
     * Returns null for null input. The schema is built after bdp_any_params is stored, the reverse
     * of the entity overload; toSchema never reads the extra, so both orders produce the same
     * schema.
     */
    @ChildProcess
    public static ShareInfoModel parse(BdpAppContext appContext, JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        ShareInfoModel shareInfoModel = new ShareInfoModel(appContext, jsonObject);
        //设置any params
        JSONObject jsonObjectAny = new JSONObject();
        try {
            // Only a positive version is recorded. A missing schema or a version of 0 gives an
            // empty bdp_any_params object, which is still stored.
            SchemaInfo schemaInfo = appContext.getAppInfo().getSchemeInfo();
            if (schemaInfo != null) {
                long version = schemaInfo.getBdpMiniAppVersion();
                if (version > 0) {
                    jsonObjectAny.put("bdp_miniapp_version", version);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shareInfoModel.shareExtra.updateData("bdp_any_params", jsonObjectAny);
        shareInfoModel.shareAppInfo.schema = toSchema(shareInfoModel, true);

        return shareInfoModel;
    }

    /**
     * Expects a non-null entity, because the private constructor reads it immediately.
     */
    @ChildProcess
    public static ShareInfoModel parse(BdpAppContext appContext, com.bytedance.bdp.appbase.service.protocol.share.entity.ShareInfoEntity shareInfo) {
        ShareInfoModel shareInfoModel = new ShareInfoModel(appContext, shareInfo);
        shareInfoModel.shareAppInfo.schema = toSchema(shareInfoModel, true);

        //设置any params
        JSONObject jsonObjectAny = new JSONObject();
        try {
            SchemaInfo schemaInfo = appContext.getAppInfo().getSchemeInfo();
            if (schemaInfo != null) {
                long version = schemaInfo.getBdpMiniAppVersion();
                if (version > 0) {
                    jsonObjectAny.put("bdp_miniapp_version", version);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shareInfoModel.shareExtra.updateData("bdp_any_params", jsonObjectAny);
        return shareInfoModel;
    }

    /**
     * An empty string returns null. Malformed JSON is logged and passes null on, so it also ends
     * in null.
     */
    @ChildProcess
    public static ShareInfoModel parse(BdpAppContext appContext, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            HostLogger.logError(TAG, "parse", e);
        }

        return parse(appContext, jsonObject);
    }

    /**
     * Builds a current-version launch schema from shareAppInfo, queryString and the captured
     * AppInfo. When shareChannel is true, a bdp log with launch_from is added.
     */
    public static String toSchema(ShareInfoModel shareInfoModel, boolean shareChannel) {
        JSONObject metaJson = new JSONObject();
        try {
            metaJson.put("name", shareInfoModel.shareAppInfo.appName);
            metaJson.put("icon", shareInfoModel.shareAppInfo.appIcon);
        } catch (Exception e) {
            HostLogger.logError(TAG, e);
        }

        SchemaInfo.Builder builder = new SchemaInfo.Builder()
                .appId(shareInfoModel.shareAppInfo.appId)
                .meta(metaJson)
                .versionType(SchemaInfo.VersionType.current)
                .protocol(BdpAppInfoUtil.getInstance().getHostString(1008, "sslocal"))
                .host(shareInfoModel.shareAppInfo.type == 1 ?
                        SchemaInfo.Host.MICROAPP : SchemaInfo.Host.MICROGAME);

        if (shareChannel) {
            JSONObject jsonObjectLog = new JSONObject();
            try {
                jsonObjectLog.put("launch_from", "publish_weitoutiao");
            } catch (Exception e) {
                HostLogger.logError(TAG, e);
            }
            builder.bdpLog(jsonObjectLog);
        }
        // Type 2 treats queryString as URL-encoded JSON and passes it as the query object; a parse
        // failure is ignored and leaves no query. Any other type, or a type 2 with an empty
        // queryString, uses it as a start page when it is non-empty. For example, type 2 with an
        // encoded {"a":1} becomes query {"a":1}.
        if (shareInfoModel.shareAppInfo.type == 2 && !TextUtils.isEmpty(shareInfoModel.queryString)) {
            try {
                JSONObject querJsonObject = new JSONObject(Uri.decode(shareInfoModel.queryString));
                builder.query(querJsonObject);
            } catch (Exception ignored) {
            }
        } else {
            String startPage = shareInfoModel.queryString;
            if (!TextUtils.isEmpty(startPage)) {
                builder.startPage(Uri.decode(startPage));
            }
        }
        String inviteToken = shareInfoModel.shareAppInfo.token;
        if (!TextUtils.isEmpty(inviteToken)) {
            builder.token(inviteToken);
        }

        // Reads the AppInfo captured at construction rather than shareAppInfo; a positive version
        // is added as a string custom field.
        SchemaInfo schemaInfo = shareInfoModel.getAppInfo().getSchemeInfo();
        if (schemaInfo != null) {
            long version = schemaInfo.getBdpMiniAppVersion();
            if (version > 0) {
                builder.customField("bdp_miniapp_version",
                        String.valueOf(version));
            }
        }

        return builder.build().toSchema();
    }

    /**
     * Copies the share fields from the entity one by one and builds ShareExtra from the entity's
     * extra.
     */
    private ShareInfoModel(BdpAppContext appContext, com.bytedance.bdp.appbase.service.protocol.share.entity.ShareInfoEntity shareInfo) {

        mAppInfo = appContext.getAppInfo();

        innerChannel = shareInfo.getChannel();
        title = shareInfo.getTitle();
        desc = shareInfo.getDesc();
        linkTitle = shareInfo.getLinkTitle();
        imageUrl = shareInfo.getImageUrl();
        templateId = shareInfo.getTemplateId();
        query = shareInfo.getQuery();
        path = shareInfo.getPath();

        shareExtra = new ShareExtra(appContext, shareInfo.getExtra());
        entryPath = shareInfo.getEntryPath();
        withShareTicket = shareInfo.isWithShareTicket();
        // Must run after query and path are assigned, because it chooses queryString from one of
        // them.
        initShareAppInfo(appContext.getAppInfo());
        // True only when the channel is exactly "video".
        isVideoShare = TextUtils.equals(innerChannel, "video");
    }

    private void initShareAppInfo(AppInfo appInfo) {
        shareAppInfo = new ShareAppInfo();
        shareAppInfo.appId = appInfo.getAppId();
        shareAppInfo.appName = appInfo.getAppName();
        shareAppInfo.appIcon = appInfo.getIcon();
        shareAppInfo.ttId = appInfo.getTtId();
        shareAppInfo.type = appInfo.getType();
        shareAppInfo.token = appInfo.getToken();
        // Type 2 apps share their query and all others share their path; for example, type 1 with
        // path "pages/a" gives queryString "pages/a".
        queryString = appInfo.getType() == 2 ? query : path;
    }

    /**
     * Here query and path can only have been set by the base constructor before initShareAppInfo
     * reads them.
     */
    public ShareInfoModel(BdpAppContext appContext, JSONObject jsonObject) {
        super(jsonObject);

        mAppInfo = appContext.getAppInfo();

        initShareAppInfo(appContext.getAppInfo());

        // extra may arrive as an object or as a JSON string. A bad string is logged and leaves the
        // value null, which is what ShareExtra then receives.
        JSONObject jsonObjectShareExtra = jsonObject.optJSONObject("extra");
        if (jsonObjectShareExtra == null) {
            String extra = jsonObject.optString("extra");
            if (!TextUtils.isEmpty(extra)) {
                try {
                    jsonObjectShareExtra = new JSONObject(extra);
                } catch (JSONException e) {
                    BdpLogger.e(TAG, e);
                }
            }
        }
        shareExtra = new ShareExtra(appContext, jsonObjectShareExtra);
        withShareTicket = jsonObject.optBoolean("withShareTicket");
        isVideoShare = TextUtils.equals(innerChannel, "video");
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public ShareExtra getExtra() {
        // The cast holds because both constructors assign a ShareExtra.
        return (ShareExtra) shareExtra;
    }

    public String getLinkTitle() {
        // Reads link_title from the extra data, not the linkTitle field set by the entity
        // constructor.
        return (String) shareExtra.getData("link_title");
    }

    public boolean isExtraContainVideoPath() {
        // Reflects the converted real path, or whatever setVideoPath last stored.
        return !TextUtils.isEmpty(getExtra().getVideoPath());
    }

    public boolean isWithShareTicket() {
        return withShareTicket;
    }
}
