/*
 * Runs a mini app's request to subscribe to message templates, from loading template data to
 * reporting the user's choices. requestSubScribeMessage stores the caller's listener and asks
 * SubscribeMsgService to load display info for the template ids. On success, processSubscribe
 * sends the ids through a chain of four filters. Templates the user has set to no-ask with their
 * switch on are accepted at once; the rest go into a single authorization dialog through
 * AuthorizeManager. Each choice becomes a UserSubscribeAuthAction, and reportSubscribeMsg sends
 * the list once the host user is logged in, prompting a login first if needed. templateResultMap
 * gathers "accept"/"reject" per template across these steps, and the stored listener receives that
 * map or an error.
 */
package com.tt.miniapp.subscribe;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService;
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult;
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError;
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission;
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeManager;
import com.bytedance.bdp.appbase.auth.ui.entity.SubscribeMessageEntity;
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType;
import com.bytedance.bdp.appbase.service.protocol.subscribe.entity.SubscribeMsgError;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.event.InnerEventHelper;
import com.tt.miniapp.manager.UserInfoManager;
import com.tt.miniapp.manager.UserInfoManagerFlavor;
import com.tt.miniapp.subscribe.data.SubscribeAuthShowConfig;
import com.tt.miniapp.subscribe.data.TemplateMsgInfo;
import com.tt.miniapp.subscribe.data.TemplateMsgLimitInfo;
import com.tt.miniapp.subscribe.data.UserSubscribeAuthAction;
import com.tt.miniapp.subscribe.filter.SubscribeMsgInvalidFilter;
import com.tt.miniapp.subscribe.filter.SubscribeMsgMainSwitchFilter;
import com.tt.miniapp.subscribe.filter.SubscribeMsgMixTypeFilter;
import com.tt.miniapp.subscribe.filter.SubscribeMsgSwitchFilter;
import com.tt.miniapp.subscribe.util.SubscribeMsgShowRecordUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 订阅消息处理器
 */
public class SubscribeMsgProcessor {
    /**
     * Tag used by every BdpLogger call in this class, including those inside the anonymous
     * listeners.
     */
    public static final String TAG = "SubscribeMessageProcessor";
    /**
     * Static, so it is shared by all instances. When it is non-null, each method first offers its
     * arguments to PatchProxy, and if the proxy reports isSupported, the proxy's result replaces
     * the rest of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Looked up once in the constructor and may be null. requestSubScribeMessage rejects that case
     * with "service not found" before processSubscribe runs, which is why processSubscribe calls
     * it without null checks.
     */
    private SubscribeMsgService subscribeMsgService;
    /**
     * Set on every requestSubScribeMessage call. Each asynchronous callback reads this field when
     * it fires, not a copy taken at request time.
     */
    private ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError> subscribeMessageCallback;
    public final BdpAppContext appContext;

    /**
     * Per-template outcome, "accept" or "reject", filled by the auto-accept loop, the dialog
     * callbacks and the server report, and passed to the filter chain. Nothing in this class
     * clears it, so it holds entries from every request made on this processor.
     */
    private ArrayMap<String, String> templateResultMap = new ArrayMap<>();

    public SubscribeMsgProcessor(BdpAppContext bdpAppContext) {
        appContext = bdpAppContext;
        // getService may return null here; the methods below check for that before using the
        // service.
        subscribeMsgService = bdpAppContext.getService(SubscribeMsgService.class);
    }

    /**
     * Returns the TemplateMsgInfo the service holds for templateId. The result is null when the
     * service is missing or has no entry, and callers treat null as "no title, default types".
     */
    private TemplateMsgInfo getTemplateInfo(String templateId) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{templateId}, this, changeQuickRedirect, false, 76994);
            if (proxy.isSupported) {
                return (TemplateMsgInfo) proxy.result;
            }
        }
        SubscribeMsgService service = subscribeMsgService;
        if (service != null) {
            return service.getTemplateMsgInfo(templateId);
        }
        return null;
    }

    /**
     * Sends the collected actions to the server. If there is no logged-in host user or no service,
     * it returns without calling the listener at all. On success it merges the server's result map
     * into templateResultMap before reporting.
     */
    private void reportSubscribeMsg(final List<UserSubscribeAuthAction> actionList) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{actionList}, this, changeQuickRedirect, false, 76996);
            if (proxy.isSupported) {
                return;
            }
        }

        // The login state is checked again here, so callers that reach this without a login check
        // still send nothing for a logged-out user.
        UserInfoManagerFlavor.UserInfo userInfo = appContext.getService(UserInfoManager.class)
                .getHostClientUserInfo();
        if (userInfo == null || !userInfo.isLogin || subscribeMsgService == null) {
            return;
        }
        // Each branch of this listener completes the stored callback exactly once, with the merged
        // map or with an error built from the server's response.
        subscribeMsgService.reportSubscriptions(actionList, new SubscribeMsgService.OnReportSubscriptionListener() {
            @Override
            public void onSuccess(ArrayMap<String, String> resultMap) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resultMap}, this, changeQuickRedirect, false, 76989);
                    if (proxy.isSupported) {
                        return;
                    }
                }
                // putAll lets a server entry replace a local "accept"/"reject" for the same
                // template id. An empty server map leaves the local results as they are.
                if (!resultMap.isEmpty()) {
                    templateResultMap.putAll(resultMap);
                }
                if (subscribeMessageCallback != null) {
                    // The callback gets the whole accumulated map, including templates accepted
                    // without a dialog, not just the server's entries.
                    subscribeMessageCallback.onCompleted(ExtendDataFetchResult.createOK(templateResultMap));
                }
            }

            @Override
            public void onNetworkError(String errMsg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 76990);
                    if (proxy.isSupported) {
                        return;
                    }
                }
                BdpLogger.i(TAG, "onNetworkError", errMsg);
                if (subscribeMessageCallback != null) {
                    // Network failures keep the server's message, so the caller sees NETWORK_ERROR
                    // plus errMsg.
                    subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createCustomizeFail(SubscribeMsgError.NETWORK_ERROR,
                            errMsg));
                }
            }

            @Override
            public void onInternalError(String errMsg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 76987);
                    if (proxy.isSupported) {
                        return;
                    }
                }
                BdpLogger.i(TAG, "onInternalError", errMsg);
                if (subscribeMessageCallback != null) {
                    // Internal errors are passed on as generic internal errors that carry only the
                    // message.
                    subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createInternalError(errMsg));
                }
            }

            @Override
            public void onServerError(SubscribeMsgError errCode, String errMsg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errCode, errMsg}, this, changeQuickRedirect, false, 76988);
                    if (proxy.isSupported) {
                        return;
                    }
                }
                BdpLogger.i(TAG, "onServerError", errMsg);
                if (subscribeMessageCallback != null) {
                    // Server errors pass on the server's own error code rather than mapping it to
                    // a fixed one.
                    subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createCustomizeFail(errCode,
                            errMsg));
                }
            }
        });
    }


    /**
     * Links the filters in reverse of the order they are built: each takes the previously built
     * filter as its third argument, and filtering starts at the main-switch filter. The
     * system-switch filter gets null, so it ends the chain. Every filter is given the stored
     * callback and the shared result map.
     */
    private JSONArray filterTemplates(JSONArray templateArray) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{templateArray}, this, changeQuickRedirect, false, 76991);
            if (proxy.isSupported) {
                return (JSONArray) proxy.result;
            }
        }
        //系统开关过滤
        SubscribeMsgSwitchFilter subscribeMsgSwitchFilter = new SubscribeMsgSwitchFilter(appContext, subscribeMessageCallback, null);
        //混合类型过滤
        SubscribeMsgMixTypeFilter subscribeMsgMixTypeFilter = new SubscribeMsgMixTypeFilter(appContext, subscribeMessageCallback, subscribeMsgSwitchFilter);
        //无效ID过滤
        SubscribeMsgInvalidFilter subscribeMsgInvalidFilter = new SubscribeMsgInvalidFilter(appContext, subscribeMessageCallback, subscribeMsgMixTypeFilter);
        //主开关过滤
        SubscribeMsgMainSwitchFilter subscribeMsgMainSwitchFilter = new SubscribeMsgMainSwitchFilter(appContext, subscribeMessageCallback, subscribeMsgInvalidFilter);
        // The returned array may be null or empty; processSubscribe treats both as "nothing to
        // ask".
        return subscribeMsgMainSwitchFilter.filter(templateArray, templateResultMap);
    }

    /**
     * Splits the filtered ids into auto-accepted ones and ones needing a dialog, then either
     * reports at once or shows the dialog. The action list is shared by every callback created
     * here.
     */
    private void processSubscribe(JSONArray templateArray) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{templateArray}, this, changeQuickRedirect, false, 76992);
            if (proxy.isSupported) {
                return;
            }
        }
        JSONArray filterTemplateArray = filterTemplates(templateArray);
        // In this case the method itself neither reports nor completes the callback; it only logs.
        if (filterTemplateArray == null || filterTemplateArray.length() <= 0) {
            BdpLogger.i(TAG, "filtered templates return 0");
            return;
        }
        final List<UserSubscribeAuthAction> actionList = new ArrayList<>();

        //默认设置单次授权
        int type = 1;
        // type and timesType start at 1 and change only from the first dialog template's info.
        // timesType 2 is shown as "permanent" and any other value as "once".
        int timesType = 1;
        JSONArray needAuthTemplateJsonArr = new JSONArray();
        for (int i = 0; i < filterTemplateArray.length(); i++) {
            String templateId = filterTemplateArray.optString(i);
            // Both checks must hold. A no-ask template whose switch is off still goes to the
            // dialog.
            if (subscribeMsgService.isTemplateMsgNoAsk(templateId) && subscribeMsgService.isTemplateMsgSwitchOn(templateId)) {
                BdpLogger.i(TAG, "user always accept template: " + templateId);
                //半永久授权的，不弹窗
                actionList.add(new UserSubscribeAuthAction(templateId, 2));
                templateResultMap.put(templateId, "accept");
            } else {
                //需要弹窗授权的模板
                needAuthTemplateJsonArr.put(templateId);
            }
        }
        // Example: ids [A, B], both no-ask with switch on, give actions [(A,2),(B,2)], both marked
        // "accept", and a direct report with no dialog and no main-switch recording.
        if (needAuthTemplateJsonArr.length() == 0) {
            //没有要弹窗的，直接调用接口
            BdpLogger.i(TAG, "needAuthTemplates is empty,directly reportSubscribeMsg");
            reportSubscribeMsg(actionList);
            return;
        }

        // The main switch is recorded as on only when a dialog will actually be shown.
        recordMainSwitch();
        appContext.getCurrentActivity();

        // LinkedHashMap keeps the dialog rows in filtered order. A template id repeated in the
        // array produces one row, but recordTemplateMsgAuthShow still runs once per occurrence.
        LinkedHashMap<String, String > dialogContentMap = new LinkedHashMap<>();
        for (int i = 0; i < needAuthTemplateJsonArr.length(); i++) {
            String templateId = needAuthTemplateJsonArr.optString(i);

            TemplateMsgInfo templateMsgInfo = getTemplateInfo(templateId);
            // Only index 0 sets the dialog types. Example: needAuth [A, B], A has no info, B has
            // timesType 2: the defaults stay at 1, so the dialog is "once".
            if (i == 0 && templateMsgInfo != null) {
                type = templateMsgInfo.getType();
                timesType = templateMsgInfo.getTimesType();
            }

            // A template without info still gets a row, with an empty title.
            String dialogContent = "";
            if (templateMsgInfo != null) {
                dialogContent = templateMsgInfo.getTitle();
            }
            dialogContentMap.put(templateId, dialogContent);
            appContext.getService(SubscribeMsgShowRecordUtil.class).recordTemplateMsgAuthShow(templateId);
        }
        // The dialog's title, subtitle and whether to offer the "always" choice come from the
        // service's config for this type and timesType pair.
        SubscribeAuthShowConfig showConfig = subscribeMsgService.getAuthShowConfig(type, timesType);
        String title = showConfig.getTitle();
        String otherSubTitle = showConfig.getSubTitle();
        boolean showAlwaysChoice = showConfig.isShowAlwaysChoice();

        String timesTypeName = timesType == 2 ? "permanent" : "once";
        SubscribeMessageEntity.Request request = new SubscribeMessageEntity.Request(
                title, otherSubTitle, showAlwaysChoice, timesTypeName, dialogContentMap);

        SandboxJsonObject data = new SandboxJsonObject();
        // The dialog receives the request under "subscribe_entity", and both result callbacks
        // expect it back under "subscribe_result" in the permission result's extraData.
        data.put("subscribe_entity", request);
        AuthorizeManager authorizeManager =
                appContext.getService(AuthorizationService.class).getAuthorizeManager();
        List<BdpPermission> permissions = new ArrayList<>();
        permissions.add(BdpPermission.SUBSCRIBE_MESSAGE);
        // Copies made effectively final so the anonymous callbacks below can read the values
        // chosen above.
        final int finalTimesType = timesType;
        final String finalTimesTypeName = timesTypeName;
        // A single SUBSCRIBE_MESSAGE permission is requested, tagged with the API name
        // "requestSubscribeMessage", and the subscribe data rides along as extra data.
        authorizeManager.requestBdpAppPermission(new AppPermissionRequest(permissions,
                        new AppPermissionRequest.RequestExtra.Builder()
                                .setApiName("requestSubscribeMessage")
                                .setExtraData(data)
                                .build())
                , new AppAuthorizeCallback() {
                    @Override
                    public void onFail(ExtendDataFetchResult<AppPermissionResult, AuthorizeError> result) {
                        if (changeQuickRedirect != null) {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 76985);
                            if (proxy.isSupported) {
                                return;
                            }
                        }
                        // Uses the authorization's own error message when it has one, otherwise
                        // "internal auth error".
                        if (subscribeMessageCallback != null) {
                            subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createInternalError(
                                    !TextUtils.isEmpty(result.getErrMsg()) ? result.getErrMsg() : "internal auth error"));
                        }
                    }

                    @Override
                    public void onGranted(AppPermissionResult result) {
                        if (changeQuickRedirect != null) {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 76984);
                            if (proxy.isSupported) {
                                return;
                            }
                        }
                        // Logs the allow event with "once" or "permanent" before the result is
                        // checked.
                        InnerEventHelper.mpNotifyAuthAllow(appContext, finalTimesTypeName);

                        SandboxJsonObject extraData = result.extraData;
                        // A missing extraData and a missing or wrong-typed result both end as
                        // internal error "result data null".
                        if (extraData == null) {
                            subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createInternalError("result data null"));
                            return;
                        }

                        Object data = extraData.get("subscribe_result");
                        // instanceof is also false for null, so this one check covers both a
                        // missing key and a value of another type.
                        if (!(data instanceof SubscribeMessageEntity.Result)) {
                            subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createInternalError("result data null"));
                            return;
                        }
                        BdpLogger.i(TAG, "subscribeMsg Auth granted");
                        final SubscribeMessageEntity.Result data1 = (SubscribeMessageEntity.Result) data;

                        // checkMap holds, per template id, whether the user ticked it in the
                        // dialog. Every entry is recorded in templateResultMap.
                        for (Map.Entry<String, Boolean> entry : data1.checkMap.entrySet()) {
                            String templateId = entry.getKey();
                            if (entry.getValue()) {
                                // Example: timesType 1 and isNeverAsk false gives action 1;
                                // timesType 2, or isNeverAsk true, gives action 2.
                                if (finalTimesType != 2 && !data1.isNeverAsk) {
                                    //单次订阅，且用户没有选择"记住选择"，上报为单次
                                    actionList.add(new UserSubscribeAuthAction(templateId, 1));
                                } else {
                                    //半永久订阅，或者用户选择了"记住选择"，上报为半永久
                                    actionList.add(new UserSubscribeAuthAction(templateId, 2));
                                }
                                templateResultMap.put(templateId, "accept");
                            } else {
                                // An unticked template is reported as action 3 only when the
                                // choice persists (timesType 2 or isNeverAsk). Otherwise it is
                                // marked "reject" locally and nothing is reported for it.
                                if (finalTimesType == 2 || data1.isNeverAsk) {
                                    //半永久订阅，或者用户选择了"记住选择"，则不再弹窗；
                                    actionList.add(new UserSubscribeAuthAction(templateId, 3));
                                }
                                templateResultMap.put(templateId, "reject");
                            }
                        }

                        // The report needs a logged-in host user. Without one, actionList is held
                        // by the login listener and sent only if login succeeds.
                        UserInfoManagerFlavor.UserInfo userInfo = appContext.getService(UserInfoManager.class)
                                .getHostClientUserInfo();
                        //服务端接口必须保证用户登录态
                        if (userInfo == null || !userInfo.isLogin) {
                            appContext.getService(UserInfoManager.class).requestLoginHostClient(new UserInfoManager.HostClientLoginListener() {
                                @Override
                                public void onTriggerHostClientLogin(String triggerType) {
                                    if (changeQuickRedirect != null) {
                                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{triggerType}, this, changeQuickRedirect, false, 76980);
                                        if (proxy.isSupported) {
                                            return;
                                        }
                                    }
                                    BdpLogger.d(TAG, "onTriggerHostClientLogin");
                                }

                                @Override
                                public void onLoginSuccess() {
                                    if (changeQuickRedirect != null) {
                                        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76983);
                                        if (proxy.isSupported) {
                                            return;
                                        }
                                    }
                                    BdpLogger.i(TAG, "onLoginSuccess,report subscribe msg");
                                    // Reports first; reportSubscribeMsg reads the login state
                                    // again and finds the new user.
                                    reportSubscribeMsg(actionList);

                                    // After login, refreshes the per-user show records and passes
                                    // the new user id to the service so its later checks follow
                                    // the logged-in user.
                                    appContext.getService(SubscribeMsgShowRecordUtil.class).updateUser();
                                    UserInfoManagerFlavor.UserInfo newUserInfo = appContext.getService(UserInfoManager.class)
                                            .getHostClientUserInfo();
                                    if (subscribeMsgService != null && newUserInfo != null) {
                                        subscribeMsgService.notifyUserUpdate(newUserInfo.userId);
                                    }
                                }

                                @Override
                                public void onLoginFail(String triggerType) {
                                    if (changeQuickRedirect != null) {
                                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{triggerType}, this, changeQuickRedirect, false, 76979);
                                        if (proxy.isSupported) {
                                            return;
                                        }
                                    }
                                    BdpLogger.i(TAG, "onLoginFail");
                                    if (subscribeMessageCallback != null) {
                                        // A failed login ends the request as LOGIN_DENY, and the
                                        // collected actions are not reported.
                                        subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createCustomizeFail(SubscribeMsgError.LOGIN_DENY));
                                    }
                                }

                                @Override
                                public void onLoginUnSupport() {
                                    if (changeQuickRedirect != null) {
                                        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76982);
                                        if (proxy.isSupported) {
                                            return;
                                        }
                                    }
                                    BdpLogger.i(TAG, "onLoginUnSupport");
                                    if (subscribeMessageCallback != null) {
                                        // Hosts that cannot log in end the request as a
                                        // feature-not-supported error.
                                        subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createSpecifyCommonError(
                                                ResultType.ERROR_FEATURE_NOT_SUPPORTED, "login unsupported"));
                                    }
                                }

                                @Override
                                public void onLoginWhenBackground() {
                                    if (changeQuickRedirect != null) {
                                        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76981);
                                        if (proxy.isSupported) {
                                            return;
                                        }
                                    }
                                    BdpLogger.i(TAG, "onLoginWhenBackground");
                                    if (subscribeMessageCallback != null) {
                                        // A login attempted while the app is in the background is
                                        // treated as LOGIN_DENY with its own message.
                                        subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createCustomizeFail(SubscribeMsgError.LOGIN_DENY,
                                                "login when background"));
                                    }
                                }
                            }, null, null);
                        } else {
                            // Already logged in, so the actions are reported directly, and the
                            // report's listener completes the callback.
                            reportSubscribeMsg(actionList);
                        }
                    }

                    @Override
                    public void onDenied(AppPermissionResult result) {
                        if (changeQuickRedirect != null) {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 76986);
                            if (proxy.isSupported) {
                                return;
                            }
                        }
                        BdpLogger.i(TAG, "auth denied");
                        // Logs the reject event with the same "once"/"permanent" name as the allow
                        // path.
                        InnerEventHelper.mpNotifyAuthReject(appContext, finalTimesTypeName);
                        SandboxJsonObject extraData = result.extraData;
                        if (extraData == null) {
                            subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createInternalError("result data null"));
                            return;
                        }

                        Object data = extraData.get("subscribe_result");
                        if (!(data instanceof SubscribeMessageEntity.Result)) {
                            subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createInternalError("result data null"));
                            return;
                        }

                        final SubscribeMessageEntity.Result data1 = (SubscribeMessageEntity.Result) data;
                        for (Map.Entry<String, Boolean> entry : data1.checkMap.entrySet()) {
                            String templateId = entry.getKey();

                            // The reject mark is set whether or not the entry was ticked in
                            // checkMap.
                            templateResultMap.put(templateId, "reject");
                            // 满足以下条件时上报为拒绝且不再弹窗
                            if(data1.userChoice == 2){
                                actionList.add(new UserSubscribeAuthAction(templateId, 3));
                            } else if(data1.userChoice == 1 && finalTimesType == 1 && data1.isNeverAsk) {
                                actionList.add(new UserSubscribeAuthAction(templateId, 3));
                            }

                        }
                        if(subscribeMessageCallback != null) {
                            // The callback is completed with AUTH_DENY before the report is sent.
                            // When the report then finishes, its listener calls the same callback
                            // again with its own result.
                            subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createCustomizeFail(SubscribeMsgError.AUTH_DENY));
                        }
                        // actionList can also hold the type-2 actions of templates accepted
                        // without a dialog. Those are reported here too, even though the dialog
                        // was denied.
                        if(!actionList.isEmpty()) {
                            reportSubscribeMsg(actionList);
                        }
                    }
                }, null);
    }

    /**
     * Turns the main switch record on when the service's simple check finds it off. It does
     * nothing when the service is missing or the switch is already on.
     */
    private void recordMainSwitch() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76998);
            if (proxy.isSupported) {
                return;
            }
        }
        //主开关未开启时记录为开启
        if (subscribeMsgService != null && !subscribeMsgService.checkMainSwitchSimple()) {
            subscribeMsgService.recordMainSwitch(true);
        }
    }

    /**
     * Entry point. The callback receives either the template result map or a SubscribeMsgError or
     * internal error, always through the stored field.
     */
    public void requestSubScribeMessage(final JSONArray templateIdArray,
                                        ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError> subscribeMessageCallback) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{templateIdArray, subscribeMessageCallback}, this, changeQuickRedirect, false, 76997);
            if (proxy.isSupported) {
                return;
            }
        }
        // Stored before anything else so the service-missing branch and every later asynchronous
        // callback read this same listener.
        this.subscribeMessageCallback = subscribeMessageCallback;
        if (subscribeMsgService == null) {
            if (subscribeMessageCallback != null) {
                subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createInternalError("service not found"));
            }
            return;
        }

        // On success the three loaded arguments are not used here; processSubscribe is given the
        // original id array and reads template data back through the service.
        subscribeMsgService.initAuthShowInfo(templateIdArray, new SubscribeMsgService.OnQueryAuthShowInfoListener() {
            @Override
            public void onSuccess(SubscribeAuthShowConfig authShowConfig, TemplateMsgLimitInfo msgLimitInfo, ArrayMap<String, TemplateMsgInfo> templateMsgMap) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{authShowConfig, msgLimitInfo, templateMsgMap}, this, changeQuickRedirect, false, 76977);
                    if (proxy.isSupported) {
                        return;
                    }
                }
                BdpLogger.i(TAG, "initAuthShowInfo success，start process subscribe");
                processSubscribe(templateIdArray);
            }

            @Override
            public void onInternalError(String errMsg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 76975);
                    if (proxy.isSupported) {
                        return;
                    }
                }
                // The outer field is named explicitly because the method parameter of the same
                // name would otherwise be the one in scope.
                if (SubscribeMsgProcessor.this.subscribeMessageCallback != null) {
                    SubscribeMsgProcessor.this.subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createInternalError(errMsg));
                }
            }

            @Override
            public void onNetworkError(String errMsg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 76978);
                    if (proxy.isSupported) {
                        return;
                    }
                }
                if (SubscribeMsgProcessor.this.subscribeMessageCallback != null) {
                    // This network error drops errMsg, so the caller sees only NETWORK_ERROR,
                    // unlike the report path, which keeps the message.
                    SubscribeMsgProcessor.this.subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createCustomizeFail(SubscribeMsgError.NETWORK_ERROR));
                }
            }

            @Override
            public void onServerError(SubscribeMsgError errCode, String errMsg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errCode, errMsg}, this, changeQuickRedirect, false, 76976);
                    if (proxy.isSupported) {
                        return;
                    }
                }
                if (SubscribeMsgProcessor.this.subscribeMessageCallback != null) {
                    // Server errors from loading display info keep the service's error code and
                    // message.
                    SubscribeMsgProcessor.this.subscribeMessageCallback.onCompleted(ExtendDataFetchResult.Companion.createCustomizeFail(errCode, errMsg));
                }
            }
        });
    }
}
