/*
 * Implements the rank service for mini games: it sends ranking requests to the configured rank
 * endpoint on a long-IO thread and hands the raw response text to a RankDataCallback. getRankData
 * sends a GET whose query string comes from buildRankRequestUrl, and setRankData sends a JSON POST
 * built by postRankData. Both go through requestRank, which picks the request by API name.
 * setUserGroup uses the same async pattern against a separate user-group URL, but it first checks
 * the session, host app id and mini app id, and reads the server's error field itself. Each
 * request carries the session id and app ids from the current app context.
 */
package com.tt.miniapp.msg.game.rank;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;
import com.bytedance.bdp.appbase.base.network.BdpAppNet;
import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.service.rank.RankDataCallback;
import com.bytedance.bdp.appbase.service.rank.RankService;
import com.bytedance.bdp.appbase.service.rank.UserGroupCallback;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.mini.app.core.scheme.info.util.SchemeInfoUtil;
import com.tt.miniapp.config.AppRuntimeConfig;
import com.tt.miniapp.process.session.SessionIdProvider;
import com.tt.miniapp.task.async.AsyncResultHandler;
import com.tt.miniapp.task.async.AsyncTaskBuilder;
import com.tt.miniapp.task.async.ResultCallable;
import com.tt.miniapphost.AppBrandLogger;
import com.tt.miniapphost.report.MiniAppEventReporter;
import com.tt.miniapphost.util.JsonParamBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankServiceImpl extends RankService {
    public static final String API_GET_RANK_DATA = "getRankData";
    public static final String API_SET_RANK_DATA = "setRankData";
    public static final String API_SET_USER_DATA = "setUserData";
    public static final String TAG = "RankServiceImpl";

    public RankServiceImpl(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    /**
     * Builds the GET URL for getRankData: the base rank URL plus session, aid, appid, scopeType,
     * scopeToken, key and cloudStorageKeyList, in that order. The scope values come from the first
     * entry of the rankScopes array in the scheme's extra JSON string. With no extra string, no
     * array or an empty array, both stay empty, giving scopeType=&scopeToken=. A JSON parse
     * failure is only logged, and the URL is still built from whatever was read before it.
     */
    private String buildRankRequestUrl(JSONObject cacheDataJson) {
        String rankScopeType = "";
        String rankScopeToken = "";
        StringBuilder requestUrlStringBuilder = new StringBuilder(AppRuntimeConfig.getInstance().getRankBaseUrl());

        String key = "";
        JSONArray cloudStorageKeyList = null;
        try {
            key = cacheDataJson.optString("key");
            cloudStorageKeyList = cacheDataJson.optJSONArray("cloudStorageKeyList");
            String schemeString = SchemeInfoUtil.getExtraString(getAppContext().getAppInfo().getSchemeInfo());
            if (!TextUtils.isEmpty(schemeString)) {
                JSONArray rankScopesArray = new JSONObject(schemeString).optJSONArray("rankScopes");
                if (rankScopesArray != null && rankScopesArray.length() > 0) {
                    JSONObject rankScopes = rankScopesArray.optJSONObject(0);
                    rankScopeType = rankScopes.optString("scopeType");
                    rankScopeToken = rankScopes.optString("scopeToken");
                }
            }
        } catch (JSONException e) {
            AppBrandLogger.error(TAG, "getRankDataRequestUrl json fail", e);
        }
        requestUrlStringBuilder.append("?session=");
        requestUrlStringBuilder.append(getSessionId());
        requestUrlStringBuilder.append("&aid=");
        requestUrlStringBuilder.append(getAid());
        requestUrlStringBuilder.append("&appid=");
        requestUrlStringBuilder.append(getAppContext().getAppInfo().getAppId());
        requestUrlStringBuilder.append("&scopeType=");
        requestUrlStringBuilder.append(rankScopeType);
        requestUrlStringBuilder.append("&scopeToken=");
        requestUrlStringBuilder.append(rankScopeToken);
        requestUrlStringBuilder.append("&key=");
        requestUrlStringBuilder.append(key);
        requestUrlStringBuilder.append("&cloudStorageKeyList=");
        // The array is appended through string conversion, so it lands as its JSON text, e.g.
        // ["score"]; if the field was absent, the StringBuilder writes null.
        requestUrlStringBuilder.append(cloudStorageKeyList);
        AppBrandLogger.debug(TAG, "requestUrlStringBuilder.toString() == ", requestUrlStringBuilder.toString());
        return requestUrlStringBuilder.toString();
    }

    /**
     * Sends the setRankData payload as a JSON POST to the same base URL the GET uses. aid, appid
     * and session identify the caller, data wraps the caller's cache object, and rankScopes copies
     * the whole array from the scheme extra JSON when there is one. A JSONException while filling
     * the body is logged, and the request still goes out with the fields added so far. The
     * response goes back to requestRank on its worker thread.
     */
    private BdpResponse postRankData(JSONObject cachData) {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("aid", getAid());
            dataJson.put("appid", getAppContext().getAppInfo().getAppId());
            dataJson.put("session", getSessionId());
            dataJson.put("data", cachData);

            String schemeString = SchemeInfoUtil.getExtraString(getAppContext().getAppInfo().getSchemeInfo());
            if (!TextUtils.isEmpty(schemeString)) {
                dataJson.put("rankScopes", new JSONObject(schemeString).optJSONArray("rankScopes"));
            }
        } catch (JSONException e) {
            AppBrandLogger.error(TAG, "postRankDataTmaRequest", e);
        }
        BdpAppNet netService = BdpAppNet.INSTANCE;
        Application app = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
        String url = AppRuntimeConfig.getInstance().getRankBaseUrl();
        return netService.postJSON(app, url, null, dataJson);
    }

    /**
     * Runs the GET or POST on ThreadPools.longIO() and reports through the callback. The task's
     * result is the response body text. Any apiName other than the two rank names returns the
     * empty string, which ends in onEmptyResponse. A non-empty body goes to onResponse; if
     * onResponse itself throws, the exception is logged and turned into onError. Failures inside
     * the task reach onError through the async handler.
     */
    private void requestRank(final String apiName, final JSONObject cacheData, final RankDataCallback callback) {
        AsyncTaskBuilder<String> builder = AsyncTaskBuilder.create(new ResultCallable<String>() {
            @Override
            public String call() {
                String requestResult = "";
                if(TextUtils.equals(apiName, API_GET_RANK_DATA)) {
                    String requestUrlString = buildRankRequestUrl(cacheData);
                    BdpResponse response = BdpAppNet.INSTANCE.get(BdpManager.getInst().getService(BdpContextService.class)
                        .getHostApplication(), requestUrlString, null);
                    requestResult = response.getStringBody();
                }else if(TextUtils.equals(apiName, API_SET_RANK_DATA)){
                    BdpResponse response = postRankData(cacheData);
                    requestResult = response.getStringBody();
                }
                AppBrandLogger.debug(TAG,"requestResult = ", requestResult);
                return requestResult;
            }
        });
        builder.setExecutor(ThreadPools.longIO());
        builder.setCallback(new AsyncResultHandler.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        callback.onResponse(result);
                    } catch (Exception e) {
                        AppBrandLogger.error(TAG, e);
                        callback.onError(e);
                    }
                } else {
                    callback.onEmptyResponse();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                AppBrandLogger.error(TAG, throwable);
                callback.onError(throwable);
            }
        });
        builder.execute();
    }

    /**
     * Host app id from BdpAppInfoUtil; the text -1 is sent when it is empty, so the aid parameter
     * in rank requests is never blank.
     */
    private String getAid() {
        String aid = BdpAppInfoUtil.getInstance().getAppId();
        if (TextUtils.isEmpty(aid)) {
            aid = "-1";
        }
        return aid;
    }

    /**
     * Session id looked up by the current mini app's id.
     */
    private String getSessionId() {
        return SessionIdProvider.getSessionIdForApp(getAppContext().getAppInfo().getAppId());
    }

    @Override
    public void setUserGroup(String groupId, final UserGroupCallback callback) {
        // Unlike getAid, this applies no -1 fallback, so an empty host app id counts as invalid
        // below.
        String aid = BdpAppInfoUtil.getInstance().getAppId();
        AppInfo appInfo = getAppContext().getAppInfo();
        // A missing AppInfo gives an empty appId, which the check below also treats as invalid.
        String appId = appInfo != null ? appInfo.getAppId() : "";
        String session = SessionIdProvider.getSessionIdForApp(appId);
        try {
            // Any empty identifier stops the call before a request is made. The three values are
            // logged and reported as an mp_start_error event with errCode 2006, and
            // onInvalidParams receives all three so the caller can see which one was empty.
            if (TextUtils.isEmpty(session) || TextUtils.isEmpty(aid) || TextUtils.isEmpty(appId)) {
                String message = String.format("session = %s aId = %s appId = %s", session, aid, appId);
                BdpAppContext bdpAppContext = getAppContext();
                JsonParamBuilder errCodeBuilder = new JsonParamBuilder();
                errCodeBuilder.put("errCode", 2006);
                JSONObject errCodeParams = errCodeBuilder.build();
                JsonParamBuilder errMsgBuilder = new JsonParamBuilder();
                errMsgBuilder.put("errMsg", message);
                MiniAppEventReporter.reportEvent(bdpAppContext, null, null, "mp_start_error", errCodeParams, null, errMsgBuilder.build());
                AppBrandLogger.error(TAG, message);
                callback.onInvalidParams(session, aid, appId);
                return;
            }
            // The body is built once here and captured by the worker task.
            final JSONObject body = new JSONObject();
            body.put("aid", aid);
            body.put("appid", appId);
            body.put("session", session);
            body.put("group_id", groupId);

            AsyncTaskBuilder<String> builder = AsyncTaskBuilder.create(new ResultCallable<String>() {
                @Override
                public String call() {
                    BdpResponse response = BdpAppNet.INSTANCE.postJSON(BdpManager.getInst().getService(BdpContextService.class)
                        .getHostApplication(), AppRuntimeConfig.getInstance().getUserGroupUrl(), null, body);
                    String requestResult = response.getStringBody();
                    AppBrandLogger.debug(TAG,"requestResult = " + requestResult);
                    return requestResult;
                }
            });
            builder.setExecutor(ThreadPools.longIO());
            builder.setCallback(new AsyncResultHandler.ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The reply must be JSON with an integer error field, and 0 means success.
                        // A reply without the field reads as -1, so {"message":"x"} ends in
                        // onServerError("x", -1). Non-JSON text throws a JSONException, which is
                        // caught below and passed to onError.
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            int error = jsonObject.optInt("error", -1);
                            if (error == 0) {
                                callback.onSucceed();
                            } else {
                                String msg = jsonObject.optString("message");
                                callback.onServerError(msg, error);
                            }
                        } else {
                            callback.onEmptyResponse();
                        }
                    } catch (Exception e) {
                        AppBrandLogger.error(TAG, e);
                        callback.onError(e);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    AppBrandLogger.error(TAG, throwable);
                    callback.onError(throwable);
                }
            });
            builder.execute();
        } catch (Exception e) {
            AppBrandLogger.error(TAG, e);
            callback.onError(e);
        }
    }

    /**
     * Both public entry points only delegate; requestRank picks POST for set and GET for get.
     */
    @Override
    public void setRankData(JSONObject cacheData, RankDataCallback callback) {
        requestRank(API_SET_RANK_DATA, cacheData, callback);
    }

    @Override
    public void getRankData(JSONObject cacheData, RankDataCallback callback) {
        requestRank(API_GET_RANK_DATA, cacheData, callback);
    }

    @Override
    public void onDestroy() {

    }
}
