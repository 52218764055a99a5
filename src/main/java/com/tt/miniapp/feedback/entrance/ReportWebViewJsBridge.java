/*
 * Bridges a feedback page running in a WebView to the mini-app runtime. The page calls invoke with
 * an event name, a JSON parameter string and a numeric callback id, and invoke routes the call to
 * one handler per event. File reads and the two meta-info queries return a JSON string at once.
 * Login and image picking finish later and answer the page by posting a
 * javascript:invokeHandler(callbackId, result) call through evaluateJS. The handlers share the
 * MiniAppContext services, the Activity and the presenter given to the constructor, and
 * loginReport also keeps its listeners in two fields. Each method except the constructor and the
 * empty callbacks first asks PatchProxy, and when it reports isSupported, returns the proxied
 * result instead of running its own body.
 */
package com.tt.miniapp.feedback.entrance;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper;
import com.bytedance.bdp.api.helper.MediaApiHelper;
import com.bytedance.bdp.appbase.auth.contextservice.AppPermissionSerialRequester;
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError;
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission;
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.service.protocol.file.FileService;
import com.bytedance.bdp.appbase.service.protocol.file.entity.ReadFileEntity;
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType;
import com.bytedance.bdp.appbase.service.protocol.media.ImageService;
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpMediaEntity;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.bdp.bdpbase.util.DevicesUtil;
import com.bytedance.bdp.bdpbase.util.IOUtils;
import com.bytedance.bdp.bdpbase.util.ImageUtil;
import com.bytedance.bdp.serviceapi.defaults.image.BdpAlbumConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.event.Event;
import com.tt.miniapp.manager.UserInfoManager;
import com.tt.miniapp.manager.UserInfoManagerFlavor;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.util.PageUtil;
import com.tt.miniapphost.monitor.AppEventLogger;
import com.tt.miniapphost.report.AppLifecycleReporter;
import com.tt.miniapphost.util.ElapsedTimer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportWebViewJsBridge {
    public static final String TAG = "tma_ReportWebViewJsBridge";
    /**
     * Error numbers that chooseImageCallMsg sends to the page as errNo. The call sites pass the
     * same values as literals (10502, 10200, 10401), so editing a constant here does not change
     * what the page receives.
     */
    static final int ERRNO_IMAGE_CANCEL = 10502;
    static final int ERRNO_AUTH_DENY = 10200;
    /**
     * Passed on the success path, but chooseImageCallMsg leaves errNo out of success replies, so
     * this value never reaches the page.
     */
    static final int SUCCESS = 0;
    static final int ERRNO_INNER = 10401;
    private final WebView mWebView;
    private final FAQPresenter mPresenter;
    private final Activity mActivity;
    private final MiniAppContext mAppContext;
    /**
     * Holds the listeners built by the most recent loginReport call. The host listener reads
     * mPlatformLoginListener from this field when host login succeeds, so it uses whichever
     * platform listener is stored at that moment.
     */
    private UserInfoManager.HostClientLoginListener mHostLoginListener;
    private UserInfoManager.MiniAppPlatformLoginListener mPlatformLoginListener;
    /**
     * Handed to each PatchProxy.proxy call in this class; each anonymous callback declares its own
     * field with the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so only code in com.tt.miniapp.feedback.entrance can create a bridge; it
     * just keeps the references and does no work until invoke runs.
     */
    ReportWebViewJsBridge(MiniAppContext appContext, WebView webView, FAQPresenter presenter, Activity activity) {
        mWebView = webView;
        mPresenter = presenter;
        mActivity = activity;
        mAppContext = appContext;
    }

    // Entry point called from the feedback page's JavaScript; dispatches by event name.
    @JavascriptInterface
    public String invoke(String event, String params, int callbackId) {
        // When PatchProxy reports isSupported, its result replaces the whole dispatch below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event, params, new Integer(callbackId)}, this, changeQuickRedirect, false, 73232);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null event name skips dispatch and falls through to the empty result; unknown names
        // are only logged and get the same empty result.
        if (event != null) {
            switch (event) {
                default:
                    BdpLogger.e(TAG, "invoke unsupported event:" + event);
                    break;
                case "closeFeedBackPage":
                    closeFeedBackPage();
                    break;
                case "loginReport":
                    loginReport(callbackId);
                    break;
                case "loginReportWeak":
                    loginReportWeak();
                    break;
                case "chooseImage":
                    chooseImage(params, callbackId);
                    break;
                // readFileSync, getReportSettingsMetaInfo and getReportMetaInfo are the only
                // events whose result goes back as the return value of invoke. Every other branch
                // breaks out to CharacterUtils.empty() and, where it has a callback id, answers
                // later through evaluateJS.
                case "readFileSync":
                    return readFile(params, callbackId);
                case "uploadFeedbackAlog":
                    uploadFeedbackAlog(params);
                    break;
                case "getReportSettingsMetaInfo":
                    return getReportSettingsMetaInfo();
                case "getReportMetaInfo":
                    return getReportMetaInfo();
                case "eventReport":
                    eventReport(params);
                    break;
            }
        }
        return CharacterUtils.empty();
    }

    public void closeFeedBackPage() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73224);
        if (proxy.isSupported) {
            return;
        }
        // Ends the Activity given to the constructor; nothing is sent back to the page.
        mActivity.finish();
    }

    public String getReportSettingsMetaInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73227);
        // Returns the JSON text of ReportHelper.getReportConfig with no parameters read from the
        // page.
        return proxy.isSupported ? (String) proxy.result : ReportHelper.getReportConfig().toString();
    }

    /**
     * Starts host client login and, on its success, mini-app platform login, but reports nothing
     * to the page. The platform listener and every host failure callback are empty, so the
     * JavaScript side gets no callback for this event.
     */
    public void loginReportWeak() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73215);
        if (proxy.isSupported) {
            return;
        }
        // Captured before host login begins and handed to requestLoginMiniAppPlatform only once
        // host login has succeeded.
        final long mStartTime = ElapsedTimer.uptimeNow();
        mAppContext.getService(UserInfoManager.class).requestLoginHostClient(mActivity, new UserInfoManager.HostClientLoginListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.tt.miniapp.manager.UserInfoManager.HostClientLoginListener
            public void onLoginSuccess() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73206).isSupported) {
                    return;
                }
                ReportWebViewJsBridge.this.mAppContext.getService(UserInfoManager.class).requestLoginMiniAppPlatform(true, mStartTime, new UserInfoManager.MiniAppPlatformLoginListener() {

                    @Override // com.tt.miniapp.manager.UserInfoManager.MiniAppPlatformLoginListener
                    public void onLoginSuccess(String str, JSONObject jSONObject) {
                    }

                    @Override // com.tt.miniapp.manager.UserInfoManager.MiniAppPlatformLoginListener
                    public void onLoginFail(String str) {
                    }
                }, null);
            }

            @Override // com.tt.miniapp.manager.UserInfoManager.HostClientLoginListener
            public void onLoginFail(String str) {
            }

            @Override // com.tt.miniapp.manager.UserInfoManager.HostClientLoginListener
            public void onLoginUnSupport() {
            }

            @Override // com.tt.miniapp.manager.UserInfoManager.HostClientLoginListener
            public void onLoginWhenBackground() {
            }

            @Override // com.tt.miniapp.manager.UserInfoManager.HostClientLoginListener
            public void onTriggerHostClientLogin(String str) {
            }
        }, null, false, null);
    }

    /**
     * Gathers host app, device, mini-app, page and user fields into one JSON object and returns
     * its text synchronously.
     */
    public String getReportMetaInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73213);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        JSONObject jSONObject = new JSONObject();
        AppInfo appInfoEntity = this.mPresenter.getAppInfoEntity();
        UserInfoManagerFlavor.UserInfo hostClientUserInfo = this.mAppContext.getService(UserInfoManager.class).getHostClientUserInfo();
        // getPathAndQuery splits the current page URL into path at index 0 and query at index 1.
        // The query map is parsed before the length cap below, so the rebuilt schema keeps the
        // full query even when mp_query is cut.
        String[] strArr = PageUtil.getPathAndQuery(this.mAppContext.getService(MiniAppViewService.class).getViewWindowRoot().getCurrentPageUrl());
        String str = strArr[0];
        String str2 = strArr[1];
        Map<String, String> queryMap = PageUtil.getQueryMap(str2);
        SchemaInfo schemeInfo = this.mAppContext.getAppInfo().getSchemeInfo();
        // Without a launch schema, build stays null, and putOpt then leaves the schema key out.
        SchemaInfo build = schemeInfo != null ? new SchemaInfo.Builder(schemeInfo).startPageAndQuery(str, queryMap).build() : null;
        // Overlong queries are truncated and reported
        if (str2.length() > 1000) {
            // For example, a 1500-char query keeps its first 1000 chars as mp_query, and the
            // monitor event records the path, the cut query and queryLength 1500. A query of
            // exactly 1000 chars is left alone.
            int length = str2.length();
            str2 = str2.substring(0, 1000);
            monitorReportPathOverSize(str, str2, length);
        }
        try {
            // putOpt skips null values, so a getter that returns null just drops its key. If a
            // JSONException stops the chain part way, the keys added so far stay, and that partial
            // object is still returned.
            jSONObject.putOpt("app_name", BdpAppInfoUtil.getInstance().getAppName()).putOpt("channel", BdpAppInfoUtil.getInstance().getChannel()).putOpt("device_id", BdpAppInfoUtil.getInstance().getDeviceId()).putOpt("aid", BdpAppInfoUtil.getInstance().getAppId()).putOpt("app_key", BdpAppInfoUtil.getInstance().getFeedbackKey()).putOpt("iid", BdpAppInfoUtil.getInstance().getInstallId()).putOpt("app_version", BdpAppInfoUtil.getInstance().getVersionCode()).putOpt("os_version", BdpAppInfoUtil.getInstance().getOsVersion()).putOpt("device_type", DevicesUtil.getBrand() + "+" + DevicesUtil.getModel()).putOpt("update_version_code", BdpAppInfoUtil.getInstance().getUpdateVersionCode()).putOpt("cookie", AppLifecycleReporter.getCookie()).putOpt("mp_id", appInfoEntity.getAppId()).putOpt("mp_name", appInfoEntity.getAppName()).putOpt("mp_type", appInfoEntity.getType()).putOpt("mp_path", str).putOpt("mp_query", str2).putOpt("mp_version_type", appInfoEntity.getVersionType()).putOpt("open_id", this.mPresenter.getOpenIdSync()).putOpt("native_sdk_version", MiniAppVersionHelper.INSTANCE.getMiniAppSdkVersion()).putOpt("group_id", appInfoEntity.getTtId()).putOpt("report_from", ReportNetHelper.getReportFrom(appInfoEntity.getLaunchFrom())).putOpt("source", ReportNetHelper.getSource(false, appInfoEntity.getLaunchFrom())).putOpt("session", hostClientUserInfo.sessionId).putOpt("user_id", hostClientUserInfo.userId).putOpt("schema", build);
        } catch (JSONException e) {
            BdpLogger.e(TAG, e);
        }
        return jSONObject.toString();
    }

    /**
     * JavaScript interface calls arrive on a WebView background thread, while evaluateJavascript
     * has to run on the WebView's thread, so the script is posted to the WebView. The script's own
     * return value is not read, since the callback is null.
     */
    private void evaluateJS(final String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 73220).isSupported) {
            return;
        }
        this.mWebView.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73199).isSupported) {
                    return;
                }
                ReportWebViewJsBridge.this.mWebView.evaluateJavascript(str, null);
            }
        });
    }

    /**
     * Turns params such as {"event":"x","a":1} into an Event named x with the pair a=1. Empty or
     * unparsable params, or a missing or empty event name, only log and send nothing.
     */
    public void eventReport(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 73226).isSupported) {
            return;
        }
        JSONObject jSONObject;
        try {
            if (TextUtils.isEmpty(str)) {
                BdpLogger.e(TAG, "ReportWebViewJsBridge invoke eventReport: param is empty");
                return;
            }
            jSONObject = new JSONObject(str);
        } catch (JSONException e) {
            BdpLogger.e(TAG, "ReportWebViewJsBridge invoke eventReport", e);
            return;
        }
        String optString = jSONObject.optString("event", "");
        if (optString.isEmpty()) {
            BdpLogger.e(TAG, "ReportWebViewJsBridge invoke eventReport: event is empty");
            return;
        }
        Event.Builder builder = Event.builder(optString, this.mAppContext, null, null);
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            // The event key already names the Event, so it is not repeated as a pair; a value that
            // fails to read only skips that key.
            if (!"event".equals(next)) {
                try {
                    builder.kv(next, jSONObject.get(next));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Flushed once, after every other key has been added to the builder.
        builder.flush();
    }

    /**
     * Runs host client login and then platform login, then answers the page once through
     * loginReportCallMsg with callback id i. loginMessage is 0 on success, 1 when platform login
     * fails, 2 when host login is unsupported, 3 when host login fails, and 4 from
     * onLoginWhenBackground.
     */
    public void loginReport(final int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 73229).isSupported) {
            return;
        }
        final long mStartTime = ElapsedTimer.uptimeNow();
        // Clearing both fields first means the null checks below always pass, so every call builds
        // fresh listeners that capture its own callback id i.
        this.mPlatformLoginListener = null;
        this.mHostLoginListener = null;
        if (this.mPlatformLoginListener == null) {
            this.mPlatformLoginListener = new UserInfoManager.MiniAppPlatformLoginListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.tt.miniapp.manager.UserInfoManager.MiniAppPlatformLoginListener
                public void onLoginSuccess(String str, JSONObject jSONObject) {
                    if (PatchProxy.proxy(new Object[]{str, jSONObject}, this, changeQuickRedirect, false, 73201).isSupported) {
                        return;
                    }
                    ReportWebViewJsBridge.this.loginReportCallMsg(true, 0, i);
                }

                @Override // com.tt.miniapp.manager.UserInfoManager.MiniAppPlatformLoginListener
                public void onLoginFail(String str) {
                    if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 73200).isSupported) {
                        return;
                    }
                    ReportWebViewJsBridge.this.loginReportCallMsg(false, 1, i);
                }
            };
        }
        if (this.mHostLoginListener == null) {
            this.mHostLoginListener = new UserInfoManager.HostClientLoginListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.tt.miniapp.manager.UserInfoManager.HostClientLoginListener
                public void onTriggerHostClientLogin(String str) {
                }

                @Override // com.tt.miniapp.manager.UserInfoManager.HostClientLoginListener
                public void onLoginSuccess() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73205).isSupported) {
                        return;
                    }
                    // Reads mPlatformLoginListener at success time. If loginReport runs again
                    // before this host login completes, the platform result is reported under the
                    // newer call's callback id.
                    ReportWebViewJsBridge.this.mAppContext.getService(UserInfoManager.class).requestLoginMiniAppPlatform(true, mStartTime, ReportWebViewJsBridge.this.mPlatformLoginListener, null);
                }

                @Override // com.tt.miniapp.manager.UserInfoManager.HostClientLoginListener
                public void onLoginFail(String str) {
                    if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 73202).isSupported) {
                        return;
                    }
                    ReportWebViewJsBridge.this.loginReportCallMsg(false, 3, i);
                }

                @Override // com.tt.miniapp.manager.UserInfoManager.HostClientLoginListener
                public void onLoginUnSupport() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73204).isSupported) {
                        return;
                    }
                    ReportWebViewJsBridge.this.loginReportCallMsg(false, 2, i);
                }

                @Override // com.tt.miniapp.manager.UserInfoManager.HostClientLoginListener
                public void onLoginWhenBackground() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73203).isSupported) {
                        return;
                    }
                    ReportWebViewJsBridge.this.loginReportCallMsg(false, 4, i);
                }
            };
        }
        // Host login starts here; platform login begins only from the host listener's
        // onLoginSuccess, and onTriggerHostClientLogin sends nothing.
        this.mAppContext.getService(UserInfoManager.class).requestLoginHostClient(this.mActivity, this.mHostLoginListener, null, false, null);
    }

    /**
     * Empty or unparsable params fall back to an empty object, so the upload still runs, with
     * scene "".
     */
    public void uploadFeedbackAlog(String str) {
        JSONObject jSONObject;
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 73230).isSupported) {
            return;
        }
        try {
            if (TextUtils.isEmpty(str)) {
                jSONObject = new JSONObject();
            } else {
                jSONObject = new JSONObject(str);
            }
        } catch (JSONException e) {
            jSONObject = new JSONObject();
            BdpLogger.e(TAG, "ReportWebViewJsBridge invoke uploadFeedbackAlog", e);
        }
        AppLifecycleReporter.uploadAlog(jSONObject.optString("scene", ""));
    }

    /**
     * Reads count (default 4) and album and camera (both default true) from params, then asks for
     * the matching permissions in order. Media is picked only once they are granted; denial or
     * failure answers the page with errNo 10200 or 10401.
     */
    public void chooseImage(String str, final int i) {
        JSONObject jSONObject;
        if (PatchProxy.proxy(new Object[]{str, new Integer(i)}, this, changeQuickRedirect, false, 73221).isSupported) {
            return;
        }
        try {
            if (TextUtils.isEmpty(str)) {
                jSONObject = new JSONObject();
            } else {
                jSONObject = new JSONObject(str);
            }
        } catch (JSONException e) {
            jSONObject = new JSONObject();
            BdpLogger.e(TAG, "ReportWebViewJsBridge invoke chooseImage", e);
        }
        final int optInt = jSONObject.optInt("count", 4);
        final boolean optBoolean = jSONObject.optBoolean("album", true);
        final boolean optBoolean2 = jSONObject.optBoolean("camera", true);
        // For example, {"camera":false} requests only ALBUM, and {} requests ALBUM then CAMERA.
        ArrayList arrayList = new ArrayList(2);
        if (optBoolean) {
            arrayList.add(BdpPermission.ALBUM);
        }
        if (optBoolean2) {
            arrayList.add(BdpPermission.CAMERA);
        }
        new AppPermissionSerialRequester(this.mAppContext, new AppPermissionRequest(arrayList, null), true).request(new AppPermissionSerialRequester.SerialAuthCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGranted(final AppPermissionResult appPermissionResult) {
                if (PatchProxy.proxy(new Object[]{appPermissionResult}, this, changeQuickRedirect, false, 73208).isSupported) {
                    return;
                }
                // Picking is moved to the UI thread before chooseMedia opens the picker;
                // first-time grants are reported after chooseMedia returns.
                BdpThreadUtil.runOnUIThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73207).isSupported) {
                            return;
                        }
                        ReportWebViewJsBridge.this.chooseMedia(optInt, optBoolean, optBoolean2, i);
                        for (AppPermissionResult.ResultEntity resultEntity : appPermissionResult.authResult) {
                            // Only permissions granted for the first time produce a success
                            // report.
                            if (resultEntity.appAuthResult.isFirstAuth) {
                                ReportWebViewJsBridge.this.mAppContext.getService(AuthorizationService.class).getAuthorizeEventManager().reportAppPermissionSuccess(resultEntity.permission.getPermissionId());
                            }
                        }
                    }
                });
            }

            @Override
            public void onDenied(AppPermissionResult appPermissionResult) {
                if (PatchProxy.proxy(new Object[]{appPermissionResult}, this, changeQuickRedirect, false, 73210).isSupported) {
                    return;
                }
                // The last result entry decides the reply. Whether or not it is marked granted,
                // the page gets "chooseImage:fail auth deny" with errNo 10200, and a first-time
                // answer is also reported as an auth deny.
                List<AppPermissionResult.ResultEntity> list = appPermissionResult.authResult;
                if (!list.isEmpty()) {
                    AppPermissionResult.ResultEntity resultEntity = list.get(list.size() - 1);
                    boolean z = resultEntity.appAuthResult.isFirstAuth;
                    if (!resultEntity.appAuthResult.isGranted) {
                        if (z) {
                            ReportWebViewJsBridge.this.mAppContext.getService(AuthorizationService.class).getAuthorizeEventManager().reportAppPermissionAuthDeny(resultEntity.permission.getPermissionId());
                        }
                        ReportWebViewJsBridge.this.chooseImageCallMsg(false, "chooseImage:fail auth deny", i, 10200, null);
                        return;
                    }
                    if (z) {
                        ReportWebViewJsBridge.this.mAppContext.getService(AuthorizationService.class).getAuthorizeEventManager().reportAppPermissionAuthDeny(resultEntity.permission.getPermissionId());
                    }
                    ReportWebViewJsBridge.this.chooseImageCallMsg(false, "chooseImage:fail auth deny", i, 10200, null);
                    return;
                }
                // An empty result list is answered as an internal auth error with errNo 10401.
                ReportWebViewJsBridge.this.chooseImageCallMsg(false, "chooseImage:internal auth error", i, 10401, null);
            }

            @Override
            public void onFail(ExtendDataFetchResult<AppPermissionResult, AuthorizeError> extendDataFetchResult) {
                if (PatchProxy.proxy(new Object[]{extendDataFetchResult}, this, changeQuickRedirect, false, 73209).isSupported) {
                    return;
                }
                // A failed permission request gets the same internal auth error reply as an empty
                // denial list.
                ReportWebViewJsBridge.this.chooseImageCallMsg(false, "chooseImage:internal auth error", i, 10401, null);
            }
        });
    }

    /**
     * Reads synchronously through FileService, using filePath (default "") and encoding (default
     * base64). It returns {"data": ...} on success and {} otherwise, so the page has to treat a
     * missing data key as an error.
     */
    public String readFile(String str, int i) {
        JSONObject jSONObject;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Integer(i)}, this, changeQuickRedirect, false, 73217);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            if (TextUtils.isEmpty(str)) {
                jSONObject = new JSONObject();
            } else {
                jSONObject = new JSONObject(str);
            }
        } catch (JSONException e) {
            jSONObject = new JSONObject();
            BdpLogger.e(TAG, "ReportWebViewJsBridge invoke readFile", e);
        }
        String optString = jSONObject.optString("filePath", "");
        ReadFileEntity.Result readFile = this.mAppContext.getService(FileService.class).readFile(new ReadFileEntity.Request(optString, jSONObject.optString("encoding", "base64")));
        JSONObject jSONObject2 = new JSONObject();
        // A non-success result, and a put that throws, both leave the object empty.
        if (readFile.type == ResultType.SUCCESS) {
            try {
                jSONObject2.putOpt("data", readFile.getData());
            } catch (Exception e2) {
                BdpLogger.e(TAG, e2);
            }
        }
        return jSONObject2.toString();
    }

    /**
     * Sends an mp_feedback_report monitor event with the fixed value 1000 and a JSON object
     * holding the page path, the cut query and the original query length.
     */
    private void monitorReportPathOverSize(String str, String str2, int i) {
        if (PatchProxy.proxy(new Object[]{str, str2, new Integer(i)}, this, changeQuickRedirect, false, 73218).isSupported) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("pagePath", str);
            jSONObject.put("pageQuery", str2);
            jSONObject.put("queryLength", i);
        } catch (JSONException e) {
            BdpLogger.e(TAG, e);
        }
        AppEventLogger.monitor(this.mAppContext, null, null, "mp_feedback_report", 1000, jSONObject);
    }

    /**
     * Maps the album and camera flags to a source type via MediaApiHelper, caps the selection at
     * count and opens the image picker. Success goes on to handleMediaListResultSync, and failures
     * reply through chooseImageCallMsg.
     */
    private void chooseMedia(int i, boolean z, boolean z2, final int i2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Byte(z ? (byte) 1 : (byte) 0), new Byte(z2 ? (byte) 1 : (byte) 0), new Integer(i2)}, this, changeQuickRedirect, false, 73214).isSupported) {
            return;
        }
        int sourceType = MediaApiHelper.INSTANCE.getSourceType(z, z2);
        BdpAlbumConfig.Builder builder = new BdpAlbumConfig.Builder();
        builder.setSelectMaxCount(i);
        this.mAppContext.getService(ImageService.class).chooseImages(this.mActivity, sourceType, builder.build(), new ImageService.ResultCallback<List<BdpMediaEntity>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailed(int i, String str) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 73212).isSupported) {
                    return;
                }
                // Cancel is told apart from other failures by comparing with ImageService's
                // CAUSE_CANCEL. A cancel gives errNo 10502, and any other cause gives 10401.
                if (i == ImageService.Companion.getCAUSE_CANCEL()) {
                    BdpLogger.e(ReportWebViewJsBridge.TAG, "onCancel");
                    ReportWebViewJsBridge.this.chooseImageCallMsg(false, "chooseImage:fail cancel", i2, 10502, null);
                    return;
                }
                BdpLogger.e(ReportWebViewJsBridge.TAG, "onFail", str);
                ReportWebViewJsBridge.this.chooseImageCallMsg(false, "chooseImage:internal error", i2, 10401, null);
            }

            @Override
            public void onSucceed(List<BdpMediaEntity> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 73211).isSupported) {
                    return;
                }
                BdpLogger.i(ReportWebViewJsBridge.TAG, "onSuccess");
                // A null or empty selection is answered as a cancel with errNo 10502, the same as
                // closing the picker.
                if (list == null || list.size() <= 0) {
                    ReportWebViewJsBridge.this.chooseImageCallMsg(false, "chooseImage:fail cancel", i2, 10502, null);
                } else {
                    ReportWebViewJsBridge.this.handleMediaListResultSync(list, i2);
                }
            }
        });
    }

    // Copies or compresses the chosen media into the temp dir and reports their scheme paths.
    private void handleMediaListResultSync(List<BdpMediaEntity> list, int i) {
        if (PatchProxy.proxy(new Object[]{list, new Integer(i)}, this, changeQuickRedirect, false, 73222).isSupported) {
            return;
        }
        try {
            ArrayList arrayList = new ArrayList();
            PathService pathService = this.mAppContext.getService(PathService.class);
            // Each existing media file is written into the current context temp dir under a
            // millisecond timestamp name. Missing files are skipped, so the reply may list fewer
            // paths than were picked.
            for (BdpMediaEntity bdpMediaEntity : list) {
                File file = new File(bdpMediaEntity.path);
                if (file.exists()) {
                    BdpLogger.d(TAG, "media.path ", bdpMediaEntity.path);
                    File currentContextTempDir = pathService.getCurrentContextTempDir();
                    // The suffix checks are case-sensitive. .png is recompressed as PNG, and .jpg
                    // and .jpeg as JPEG, all with the same fixed ImageUtil settings. Anything
                    // else, such as photo.PNG or clip.mp4, is copied with IOUtils.copyFile.
                    if (bdpMediaEntity.path.endsWith(".png")) {
                        File file2 = new File(currentContextTempDir, System.currentTimeMillis() + ".png");
                        ImageUtil.compressImage(file, 640, 480, Bitmap.CompressFormat.PNG, 75, file2.toString());
                        arrayList.add(file2.toString());
                    } else if (bdpMediaEntity.path.endsWith(".jpg")) {
                        File file3 = new File(currentContextTempDir, System.currentTimeMillis() + ".jpg");
                        ImageUtil.compressImage(file, 640, 480, Bitmap.CompressFormat.JPEG, 75, file3.toString());
                        arrayList.add(file3.toString());
                    } else if (bdpMediaEntity.path.endsWith(".jpeg")) {
                        File file4 = new File(currentContextTempDir, System.currentTimeMillis() + ".jpeg");
                        ImageUtil.compressImage(file, 640, 480, Bitmap.CompressFormat.JPEG, 75, file4.toString());
                        arrayList.add(file4.toString());
                    } else {
                        int lastIndexOf = file.getName().lastIndexOf(".");
                        String str = "";
                        // lastIndexOf > 0 keeps the extension only when the dot is not the first
                        // character. clip.mp4 keeps .mp4, while .nomedia or a name with no dot
                        // gets no extension.
                        if (lastIndexOf > 0) {
                            str = file.getName().substring(lastIndexOf);
                        }
                        File file5 = new File(currentContextTempDir, System.currentTimeMillis() + str);
                        IOUtils.copyFile(file, file5, false);
                        arrayList.add(file5.toString());
                    }
                }
            }
            // Local temp paths are converted with PathService.toSchemePath, so the page receives
            // scheme paths rather than file-system paths.
            JSONArray jSONArray = new JSONArray();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                jSONArray.put(pathService.toSchemePath((String) it.next()));
            }
            chooseImageCallMsg(true, "chooseImage:ok", i, 0, jSONArray);
        } catch (IOException e) {
            e.printStackTrace();
            chooseImageCallMsg(false, "chooseImage:internal error", i, 10401, null);
        }
    }

    /**
     * Builds {success, loginMessage, errMsg} and calls the page's invokeHandler with the callback
     * id. errMsg is always "loginReport:ok", so the page must read success and loginMessage to
     * learn the outcome.
     */
    private void loginReportCallMsg(boolean z, int i, int i2) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0), new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 73216).isSupported) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.putOpt("success", Boolean.valueOf(z));
            jSONObject.putOpt("loginMessage", Integer.valueOf(i));
            jSONObject.putOpt("errMsg", "loginReport:ok");
        } catch (Exception e) {
            BdpLogger.e(TAG, e);
        }
        // For example, callback 7 after a host failure runs javascript:invokeHandler(7,
        // {"success":false,"loginMessage":3,"errMsg":"loginReport:ok"}).
        evaluateJS("javascript:invokeHandler(" + i2 + ", " + jSONObject + ")");
    }

    /**
     * Failure replies carry errMsg and errNo. Success replies carry errMsg and tempFilePaths but
     * no errNo, so the i2 passed on success is never sent.
     */
    private void chooseImageCallMsg(boolean z, String str, int i, int i2, JSONArray jSONArray) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0), str, new Integer(i), new Integer(i2), jSONArray}, this, changeQuickRedirect, false, 73228).isSupported) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        if (!z) {
            try {
                jSONObject.putOpt("errMsg", str);
                jSONObject.putOpt("errNo", Integer.valueOf(i2));
            } catch (Exception e) {
                BdpLogger.e(TAG, e);
            }
        } else {
            try {
                jSONObject.putOpt("errMsg", str);
                jSONObject.putOpt("tempFilePaths", jSONArray);
            } catch (Exception e2) {
                BdpLogger.e(TAG, e2);
            }
        }
        // The JSONObject's string form is spliced into the script as a literal argument to
        // invokeHandler, next to the numeric callback id.
        evaluateJS("javascript:invokeHandler(" + i + ", " + jSONObject + ")");
    }
}
