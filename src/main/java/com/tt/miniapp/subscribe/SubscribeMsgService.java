/*
 * Keeps a mini app's subscription-message settings in step between a local cache and the server:
 * the main switch, per-template switches and titles, templates the user chose never to be asked
 * about again, and the auth dialog's display config and send limits. Read methods first call
 * initSubscription, which works out the current user from the host login state. On a user change
 * it starts an online query and waits on a shared lock for the query callback to notify. When the
 * cache is over two hours old it starts the query without waiting. initAuthShowInfo serves
 * template info and dialog config from the cache when every requested template is present, and
 * otherwise queries online and merges the reply into in-memory maps. Report and update calls build
 * a POST body on an IO chain, send it through SubscribeRequester, and map the reply or its error
 * class onto a listener.
 */
package com.tt.miniapp.subscribe;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.chain.Chain;
import com.bytedance.bdp.appbase.chain.Flow;
import com.bytedance.bdp.appbase.chain.ICnCall;
import com.bytedance.bdp.appbase.chain.IJoinCall;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode;
import com.bytedance.bdp.appbase.netapi.base.NetResult;
import com.bytedance.bdp.appbase.service.protocol.subscribe.entity.SubscribeMsgError;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.bdp.network.request.ParsedDataResponse;
import com.bytedance.bdp.network.request.SubscriptionsRequest;
import com.bytedance.bdp.network.request.SubscriptionsPostValidator;
import com.bytedance.bdp.network.request.SwitchConfigResponse;
import com.bytedance.bdp.network.request.LimitConfigResponse;
import com.bytedance.bdp.network.request.TplIdsPostData;
import com.bytedance.bdp.network.request.PostDataDescriber;
import com.bytedance.bdp.network.request.SwitchConfigResponse2;
import com.bytedance.bdp.network.request.SwitchPostBody;
import com.bytedance.bdp.network.request.SwitchPostJsonCheck;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.manager.UserInfoManager;
import com.tt.miniapp.manager.UserInfoManagerFlavor;
import com.tt.miniapp.subscribe.data.SubscribeAuthShowConfig;
import com.tt.miniapp.subscribe.data.SubscribeMsgCache;
import com.tt.miniapp.subscribe.data.TemplateMsgInfo;
import com.tt.miniapp.subscribe.data.TemplateMsgLimitInfo;
import com.tt.miniapp.subscribe.data.UserAlwaysSubscription;
import com.tt.miniapp.subscribe.data.UserSubscribeAuthAction;
import com.tt.miniapp.subscribe.util.SubscribeAuthUtil;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.util.NetUtil;
import com.tt.miniapphost.util.EventParamsBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeMsgService extends ContextService<MiniAppContext> {
    public static final String TAG = "SubscribeMsgService";

    /**
     * Not used as is: initSubscription hashes it with md5 to form the user key for logged-out
     * users, so it compares like any logged-in user's hashed id.
     */
    private static final String ANONYMOUS_USER = "AnonymousUser";
    /**
     * Raw main-switch codes from the subscription query. Code 1 ends the query early with no cache
     * changes, code 2 records the switch as on, and every other value is recorded as off,
     * including 3 and the 0 used for a missing field.
     */
    private static final int MAIN_SWITCH_NULL = 1;
    private static final int MAIN_SWITCH_ON = 2;
    private static final int MAIN_SWITCH_OFF = 3;

    /**
     * Per-template result code in the report response. Any other value, including the 0 that
     * optInt gives for a missing id, is reported as a failure.
     */
    private static final int SUBSCRIBE_SUCCESS = 1;
    private static final int SUBSCRIBE_FAIL = 2;


    /**
     * 授权按钮的具体展现条件
     */
    private ArrayMap<String, SubscribeAuthShowConfig> mAuthShowConfigMap = new ArrayMap<>();

    /**
     * 每次授权弹框的发送条数的限制
     */
    private TemplateMsgLimitInfo mTotalLimit;

    /**
     * 各个订阅消息模板的限制和下发方式
     */
    private ArrayMap<String, TemplateMsgInfo> templateMsgInfoArrayMap = new ArrayMap<>();

    /**
     * md5 hex of the host user id, or of ANONYMOUS_USER when logged out. isUserUpdate compares it
     * with the user recorded in the cache. It stays null until initSubscription first runs.
     */
    private String mCurrentUser;

    /**
     * True once a sync attempt has finished (success, empty switch or server error) or the user is
     * logged out. While true, initSubscription returns at once. notifyUserUpdate clears it.
     */
    private AtomicBoolean mHasInitSubscription = new AtomicBoolean(false);
    /**
     * Set when a logged-in init starts and cleared by the query callback or by notifyUserUpdate.
     * It stops repeated initSubscription calls from starting another query meanwhile.
     */
    private AtomicBoolean mInitingSubscription = new AtomicBoolean(false);
    /**
     * Monitor that querySubscriptionsOnline notifies when it finishes. initSubscription waits on
     * it for at most 2000 ms after a user change.
     */
    private final Object mInitSubscriptionLock = new Object();

    /**
     * Persistent store for every setting this service reads or writes. It is scoped to the app id
     * given in the constructor.
     */
    private SubscribeMsgCache mSubscribeMsgCache;

    public SubscribeMsgService(MiniAppContext context) {
        super(context);
        mSubscribeMsgCache = new SubscribeMsgCache(context.getAppInfo().getAppId());
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Builds the entry only from cached title and switch state, with no network call. Callers use
     * it for templates already known to be in the no-ask set.
     */
    private UserAlwaysSubscription getLocalUserSubscription(String templateId) {
        UserAlwaysSubscription item = new UserAlwaysSubscription(templateId);
        String title = mSubscribeMsgCache.getTemplateMsgTitle(templateId);
        boolean accept = mSubscribeMsgCache.isTemplateMsgSwitchOn(templateId);
        item.setTitle(title);
        item.setAccept(accept);
        return item;
    }

    /**
     * 不再询问的模板
     */
    public Set<String> getNoAskTemplates() {
        // The sync runs first so the cache may be refreshed. This can block for up to two seconds
        // when the user has changed.
        initSubscription();
        return mSubscribeMsgCache.getNoAskTemplates();
    }

    /**
     * 不再询问的模板
     */
    public Set<UserAlwaysSubscription> getNoAskSubscriptions() {
        // The LinkedHashSet keeps the cache's iteration order, so the result lists templates in
        // that order. An empty cache set gives an empty, non-null set.
        Set<String> localNoAskTemplates = getNoAskTemplates();
        Set<UserAlwaysSubscription> noAskSubscriptions = new LinkedHashSet<>();
        if (!localNoAskTemplates.isEmpty()) {
            for (String tplId : localNoAskTemplates) {
                UserAlwaysSubscription item = getLocalUserSubscription(tplId);
                noAskSubscriptions.add(item);
            }
        }
        return noAskSubscriptions;
    }

    /**
     * 用于检测更改用户之后更新用户的不再询问模板 本地存储
     */
    public boolean isUserUpdate() {
        // Has side effects: on a mismatch it stores mCurrentUser as the recorded user and clears
        // the local subscription records. So a second call with the same user returns false.
        // initSubscription relies on the true result to force a blocking online query.
        String recordUser = mSubscribeMsgCache.getRecordUser();
        boolean isUpdate = false;

        if (!TextUtils.equals(mCurrentUser, recordUser)) {
            mSubscribeMsgCache.recordCurrentUser(mCurrentUser);
            mSubscribeMsgCache.resetLocalSubscriptionsRecord(); //用户切换后重置本地缓存的订阅管理
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * 用户登录状态变化，需要mark需要重新拉取订阅管理数据
     */
    public void notifyUserUpdate(String user) {
        // The argument is not read. The new identity is derived later in initSubscription from the
        // host user info. Clearing both flags makes the next read sync again. The cached data
        // itself is left as it is until then.
        mInitingSubscription.set(false);
        mHasInitSubscription.set(false);
    }

    /**
     * 仅限查询订阅消息主开关的简单getter 不负责initSubscription
     */
    public boolean checkMainSwitchSimple() {
        return mSubscribeMsgCache.hasMainSwitch();
    }

    /**
     * 本地记录主开关状态 平时接口返回主开关状态时需要更新
     */
    public void recordMainSwitch(boolean mainSwitch) {
        mSubscribeMsgCache.recordMainSwitch(mainSwitch);
    }

    /**
     * 本地记录的主开关状态 不负责initSubscription
     */
    public boolean isLocalMainSwitchOn() {
        return mSubscribeMsgCache.isMainSwitchOn();
    }

    private boolean needUpdateSubscription() {
        // The cache lasts 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours. For example, an
        // update 7,200,001 ms ago counts as expired, but a refresh happens only if the network is
        // also available.
        boolean isExpire = System.currentTimeMillis() - mSubscribeMsgCache.getSubscriptionLastUpdateTime() > 2 * 60 * 60 * 1000L;
        //如果缓存过期并且有网络再去更新
        return isExpire && NetUtil.isNetworkAvailable(getAppContext().getApplicationContext());
    }

    private void querySubscriptionsOnline(final OnQuerySubscriptionsListener listener) {
        // All callers in this class pass a null listener, so the shared flags, the cache and the
        // lock notification are the only outputs that matter to them. The chain starts without a
        // start argument.
        SubscribeRequester seSubscribeRequester = new SubscribeRequester(getAppContext());
        seSubscribeRequester.requestSubscribeQuery().map(new ICnCall<NetResult<SwitchConfigResponse>, Object>() {
            @Override
            public Object call(NetResult<SwitchConfigResponse> data, Flow flow) throws Throwable {
                if (data.data != null) {
                    // A missing main switch becomes 0. That is not MAIN_SWITCH_NULL, so it falls
                    // through and is recorded as off.
                    long mainSwitch = data.data.data.mainSwitch == null ? 0 : data.data.data.mainSwitch;
                    // Early exit: the user has no prior subscriptions. Only the update time and
                    // flags change, and the cached switch and no-ask templates are left as they
                    // were.
                    if (mainSwitch == MAIN_SWITCH_NULL) { //主开关为空 说明之前用户没有订阅过任何模板
                        mHasInitSubscription.set(true);
                        mInitingSubscription.set(false);

                        // 更新订阅消息设置最后更新时间
                        mSubscribeMsgCache.updateSubscriptionUpdateTime();
                        if (listener != null) {
                            listener.onSuccess((int) mainSwitch, null);
                        }

                        // Without this notify, a caller blocked in initSubscription would sleep
                        // the full two-second timeout.
                        synchronized (mInitSubscriptionLock) {
                            mInitSubscriptionLock.notifyAll();
                        }
                        return null;
                    }

                    // Only code 2 counts as on. For example, code 3 records false.
                    boolean isMainOn = (mainSwitch == MAIN_SWITCH_ON);
                    mSubscribeMsgCache.recordMainSwitch(isMainOn);

                    Set<String> templates = new LinkedHashSet<>();
                    List<UserAlwaysSubscription> subscriptions = new ArrayList<>();
                    // Items with an empty template id are skipped. Each kept item updates both the
                    // per-template switch and the cached title.
                    if (data.data.data.switches != null && data.data.data.switches.size() > 0) {
                        for (int i = 0; i < data.data.data.switches.size(); i++) {
                            SwitchConfigResponse.MainSwitchConfig.SwitchItem switchItem = data.data.data.switches.get(i);
                            UserAlwaysSubscription item = new UserAlwaysSubscription(switchItem.tplId, switchItem.title, switchItem.accept);
                            String templateId = item.getTplId();
                            if (!TextUtils.isEmpty(templateId)) {
                                subscriptions.add(item);
                                templates.add(templateId);
                                mSubscribeMsgCache.recordTemplateMsgSwitch(templateId, item.isAccept());
                                mSubscribeMsgCache.setTemplateMsgTitle(templateId, item.getTitle());
                            }
                        }
                    }
                    // 记录用户不再弹出提示的消息模板
                    mSubscribeMsgCache.updateNoAskTemplates(templates);

                    // 更新订阅消息设置最后更新时间
                    mSubscribeMsgCache.updateSubscriptionUpdateTime();

                    // The flags are set before the listener runs and before the notify, so a
                    // thread woken by the notify sees the init as done.
                    mHasInitSubscription.set(true);
                    mInitingSubscription.set(false);

                    if (listener != null) {
                        listener.onSuccess((int) mainSwitch, subscriptions);
                    }
                    synchronized (mInitSubscriptionLock) {
                        mInitSubscriptionLock.notifyAll();
                    }

                } else {
                    //服务错误
                    mHasInitSubscription.set(true);
                    mInitingSubscription.set(false);

                    if (listener != null) {
                        listener.onServerError(SubscribeMsgError.SERVER_ERROR, "service error");
                    }

                    synchronized (mInitSubscriptionLock) {
                        mInitSubscriptionLock.notifyAll();
                    }
                }
                return null;
            }
        }).start();
    }

    /**
     * Syncs first, then checks membership. A null set from the cache counts as "ask again".
     */
    public boolean isTemplateMsgNoAsk(String templateId) {
        initSubscription();
        Set<String> set = mSubscribeMsgCache.getNoAskTemplates();
        if (set == null) {
            return false;
        }
        return set.contains(templateId);
    }

    /**
     * Syncs first, so this may block as described in initSubscription.
     */
    public boolean isTemplateMsgSwitchOn(String templateId) {
        initSubscription();
        return mSubscribeMsgCache.isTemplateMsgSwitchOn(templateId);
    }

    public boolean isMainSwitchOn() {
        initSubscription();
        return mSubscribeMsgCache.isMainSwitchOn();
    }

    /**
     * Always checks the two-hour expiry.
     */
    private void initSubscription() {
        initSubscription(true);
    }

    /**
     * Synchronized on this service, so concurrent readers queue here. During the two-second wait
     * this monitor stays held, because wait releases only the lock object. Other synchronized
     * methods of this instance, such as initAuthShowInfo, wait as well.
     */
    private synchronized void initSubscription(boolean checkExpire) {
        if (mHasInitSubscription.get()) {
            return;
        }
        if (mInitingSubscription.get()) {
            return;
        }
        BdpLogger.d(TAG, "initSubscription");
        // The host's login state decides the branch below.
        UserInfoManagerFlavor.UserInfo userInfo = getAppContext().getService(UserInfoManager.class)
                .getHostClientUserInfo();

        if (userInfo != null && userInfo.isLogin) {
            // The raw user id is hashed before it is stored or compared.
            mCurrentUser = CharacterUtils.md5Hex(userInfo.userId);
            // Set before either branch starts a query. The query callback clears it.
            mInitingSubscription.set(true);
            // On a new user the local records have just been reset, so this waits for fresh data.
            // The wait is a single timed call, so after 2000 ms the caller goes on with whatever
            // the cache holds.
            if (isUserUpdate()) {
                querySubscriptionsOnline(null);
                synchronized (mInitSubscriptionLock) {
                    try {
                        BdpLogger.d(TAG, "wait querySubscription online ......");
                        mInitSubscriptionLock.wait(2000);
                    } catch (InterruptedException e) {
                        BdpLogger.e(TAG, "", e);
                    }
                }
            } else if (checkExpire && needUpdateSubscription()) {
                querySubscriptionsOnline(null);
            }
        } else {
            BdpLogger.d(TAG, "user not login");
            //未登录, 重置本地缓存的管理设置
            mCurrentUser = CharacterUtils.md5Hex(ANONYMOUS_USER);
            // Logged-out users get an empty local record and no network call, and the init counts
            // as done right away.
            mSubscribeMsgCache.resetLocalSubscriptionsRecord();

            mHasInitSubscription.set(true);
            mInitingSubscription.set(false);
        }
    }

    /**
     * Assigned only by initAuthShowInfo, from the cache or an online reply. It is null until then.
     */
    public TemplateMsgLimitInfo getTotalLimit() {
        return mTotalLimit;
    }

    /**
     * Filled by initAuthShowInfo. reportSubscriptions also reads it for template titles, and it
     * returns null for templates never loaded.
     */
    public TemplateMsgInfo getTemplateMsgInfo(String templateId) {
        return templateMsgInfoArrayMap.get(templateId);
    }

    /**
     * Map key for an auth config. For example, type 1 and timesType 2 give "1-2".
     */
    private String getTypeKey(int type, int timesType) {
        return type + "-" + timesType;
    }

    /**
     * Reads the persisted config and not mAuthShowConfigMap, so it also works before
     * initAuthShowInfo has run in this session.
     */
    public SubscribeAuthShowConfig getAuthShowConfig(int type, int timesType) {
        return mSubscribeMsgCache.getSavedAuthConfig(type, timesType);
    }

    /**
     * 上报用户的订阅事件
     */
    public void reportSubscriptions(final List<UserSubscribeAuthAction> userSubscribeAuthActionList, final OnReportSubscriptionListener listener) {
        // Only a null list is rejected. An empty list still sends a request with no subscriptions.
        if (null == userSubscribeAuthActionList) {
            if (null != listener) {
                listener.onInternalError("subscribe auth list empty");
            }
            return;
        }

        //POST 请求 body
        Chain.create().runOnIO()
                .map(new ICnCall<Object, SubscriptionsPostValidator>() {
                    @Override
                    public SubscriptionsPostValidator call(Object o, Flow flow) throws Throwable {
                        List<SubscriptionsRequest.Subscription> subscriptions = new ArrayList<>();
                        for (UserSubscribeAuthAction item : userSubscribeAuthActionList) {
                            SubscriptionsRequest.Subscription subscription = new SubscriptionsRequest.Subscription();
                            subscription.setAction((long) item.getAction());
                            subscription.setTplId(item.getTplId());
                            subscriptions.add(subscription);
                        }
                        // The extra info carries the app name and version code. If put throws, the
                        // error is logged and the request still goes out with whatever fields were
                        // added.
                        EventParamsBuilder builder = new EventParamsBuilder("{}");
                        JSONObject info = builder.build();
                        try {
                            info.put("mp_name", getAppContext().getAppInfo().getAppName());
                            info.put("mp_version", getAppContext().getAppInfo().getVersionCode());
                        } catch (JSONException e) {
                            BdpLogger.e(TAG, "", e);
                        }
                        SubscriptionsRequest subscriptionsRequest = new SubscriptionsRequest(subscriptions, info.toString());
                        return new SubscriptionsPostValidator(subscriptionsRequest);
                    }
                })
                .join(new IJoinCall<SubscriptionsPostValidator, NetResult<ParsedDataResponse>>() {
                    @Override
                    public Chain<NetResult<ParsedDataResponse>> call(SubscriptionsPostValidator subscriptionsPostValidator, Flow flow) throws Throwable {
                        SubscribeRequester seSubscribeRequester = new SubscribeRequester(getAppContext());
                        // The join turns the built body into the request chain, so the next map
                        // step receives the parsed network result.
                        return seSubscribeRequester.requestSubscribe(subscriptionsPostValidator);
                    }
                })
                .map(new ICnCall<NetResult<ParsedDataResponse>, Object>() {
                    @Override
                    public Object call(NetResult<ParsedDataResponse> parsedDataResponseNetResult, Flow flow) throws Throwable {
                        if (parsedDataResponseNetResult.data != null) {
                            JSONObject jsonObject = parsedDataResponseNetResult.data.getData();
                            ArrayMap<String, String> arrayMap = new ArrayMap<>();
                            for (UserSubscribeAuthAction item : userSubscribeAuthActionList) {
                                String templateId = item.getTplId();
                                // For example, with a reply of {"a":1} for templates a and b, b's
                                // code defaults to 0, so the map becomes {"b":"fail"}.
                                int subscriptionResult = jsonObject.optInt(templateId);
                                if (subscriptionResult != SUBSCRIBE_SUCCESS) {
                                    arrayMap.put(templateId, "fail");
                                }
                                // Logged for every template, whatever the result.
                                BdpLogger.i(TAG, "subscribe template fail templateId:", templateId, "result:", subscriptionResult);
                                //一直允许/一直拒绝
                                if (item.isAlwaysChoice()) {
                                    TemplateMsgInfo templateMsgInfo = getTemplateMsgInfo(templateId);
                                    String templateMsgTitle = "";
                                    if (templateMsgInfo != null) {
                                        templateMsgTitle = templateMsgInfo.getTitle();
                                    }
                                    mSubscribeMsgCache.recordNoAskTemplates(templateId, item.isAlwaysAccept(), templateMsgTitle);
                                }
                            }
                            // The map holds only the failed template ids, so an empty map means
                            // every template succeeded.
                            if (listener != null) {
                                listener.onSuccess(arrayMap);
                            }
                        } else {
                            // A local "network not available" code maps to onNetworkError. A
                            // server code maps through SubscribeAuthUtil to a typed error with a
                            // "code==message" string. Anything else becomes the generic
                            // SERVER_ERROR.
                            if (parsedDataResponseNetResult.errInfo.errCode == DefLocalErrorCode.netNotAvailableError.code) {
                                if (listener != null) {
                                    listener.onNetworkError("network error");
                                }
                            } else if (parsedDataResponseNetResult.errInfo.isServerErrCode) {
                                SubscribeMsgError error = SubscribeAuthUtil.mapServerCode(parsedDataResponseNetResult.errInfo.errCode);
                                BdpLogger.i(TAG, "report subscribe fail, err_no = " + parsedDataResponseNetResult.errInfo.errCode + " err_tip = " + parsedDataResponseNetResult.errInfo.msg);
                                if (listener != null) {
                                    listener.onServerError(error, parsedDataResponseNetResult.errInfo.errCode + "==" + parsedDataResponseNetResult.errInfo.msg);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onServerError(SubscribeMsgError.SERVER_ERROR, "service error");
                                }
                            }

                        }
                        return null;
                    }
                }).start(null);

    }

    /**
     * Synchronized, so it runs one at a time per instance and also queues behind initSubscription.
     * A call on the UI thread goes to DebugUtil.logOrThrow, which may throw.
     */
    public synchronized void initAuthShowInfo(JSONArray templateIds, final OnQueryAuthShowInfoListener listener) {
        if (ThreadUtil.isUIThread()) {
            DebugUtil.logOrThrow(TAG, "should not call on main thread");
        }

        // If nothing is cached, mTotalLimit keeps its earlier value, which may be null.
        TemplateMsgLimitInfo limitInfo = mSubscribeMsgCache.getSavedTotalLimit();
        if (limitInfo != null) {
            mTotalLimit = limitInfo;
            BdpLogger.d(TAG, "cached totalLimit = " + limitInfo.toString());
        }

        boolean cachedFullInfo = true;
        boolean needUpdateOnline = false;
        SubscribeAuthShowConfig config = null;
        // Only the first template picks the dialog config, through its type and timesType. A
        // missing template info, or a missing config for the first template, stops the scan and
        // forces an online query. Entries put in the map before the break stay there.
        for (int i = 0; i < templateIds.length(); i++) {
            String templateId = templateIds.optString(i);
            TemplateMsgInfo cacheTemplateInfo = mSubscribeMsgCache.getSavedTemplateMsgInfo(templateId);
            if (cacheTemplateInfo != null) {
                //第一个模板会被默认使用
                if (i == 0) {
                    int type = cacheTemplateInfo.getType();
                    int timesType = cacheTemplateInfo.getTimesType();
                    // The config is looked up under the first template's type and timesType. For
                    // example, type 2 and timesType 1 read the config saved for "2-1".
                    config = mSubscribeMsgCache.getSavedAuthConfig(type, timesType);
                    if (config == null) {
                        cachedFullInfo = false;
                        break;
                    }
                    mAuthShowConfigMap.put(getTypeKey(type, timesType), config);
                    BdpLogger.d(TAG, "type = " + type + " timesType = " + timesType + " cached auth show config =  " + config.toString());
                }
                templateMsgInfoArrayMap.put(templateId, cacheTemplateInfo);
                BdpLogger.d(TAG, "cached templateMsgInfo = " + cacheTemplateInfo.toString());

                // Stale entries are still served from the cache now and refreshed in the
                // background below.
                if (cacheTemplateInfo.needUpdateOnline()) {
                    needUpdateOnline = true;
                }
            } else {
                cachedFullInfo = false;
                break;
            }
        }

        // With an empty id array the loop never runs, so this path is taken with a null config.
        if (cachedFullInfo) {
            BdpLogger.d(TAG, "query templateInfo from local cache");
            if (listener != null) {
                listener.onSuccess(config, mTotalLimit, templateMsgInfoArrayMap);
            }

            if (needUpdateOnline) {
                BdpLogger.d(TAG, "async update templateInfo");
                // The background refresh passes no listener, so only the persisted cache is
                // updated. The in-memory maps pick up the new data on a later initAuthShowInfo
                // call.
                queryAuthShowInfoOnline(templateIds, null, true);
            }

        } else {
            BdpLogger.d(TAG, "sync query templateInfo");
            // On a cache miss the reply updates the in-memory state first and is then forwarded.
            // The callback may run on another thread after this synchronized method has returned.
            queryAuthShowInfoOnline(templateIds, new OnQueryAuthShowInfoListener() {
                @Override
                public void onSuccess(SubscribeAuthShowConfig showConfigInfo, TemplateMsgLimitInfo templateMsgLimitInfo, ArrayMap<String, TemplateMsgInfo> msgInfoArrayMap) {
                    mTotalLimit = templateMsgLimitInfo;
                    // The config is stored under the key of the first non-null template in the
                    // map's iteration order, which need not be the order of the request.
                    Iterator iterator = msgInfoArrayMap.values().iterator();
                    while (iterator.hasNext()) {
                        TemplateMsgInfo msgInfo = (TemplateMsgInfo) iterator.next();
                        if (msgInfo != null) {
                            int type = msgInfo.getType();
                            int timesType = msgInfo.getTimesType();
                            mAuthShowConfigMap.put(getTypeKey(type, timesType), showConfigInfo);
                            break;
                        }
                    }
                    if (templateMsgInfoArrayMap == null) {
                        templateMsgInfoArrayMap = msgInfoArrayMap;
                    } else {
                        // A merge, so the listener gets entries from earlier calls as well as this
                        // reply.
                        templateMsgInfoArrayMap.putAll(msgInfoArrayMap);
                    }
                    if (listener != null) {
                        listener.onSuccess(showConfigInfo, mTotalLimit, templateMsgInfoArrayMap);
                    }
                }

                @Override
                public void onServerError(SubscribeMsgError error, String obj) {
                    if (listener != null) {
                        listener.onServerError(error, obj);
                    }
                }

                @Override
                public void onNetworkError(String msg) {
                    if (listener != null) {
                        listener.onNetworkError(msg);
                    }
                }

                @Override
                public void onInternalError(String obj) {
                    if (listener != null) {
                        listener.onInternalError(obj);
                    }
                }
            }, false);
        }
    }


    /**
     * 询问模板是否可以订阅
     */
    public void queryAuthShowInfoOnline(JSONArray templateIds, final OnQueryAuthShowInfoListener listener, final boolean isFetchData) {
        // Keeps the request order. That order matters below, because the first id picks the config
        // key.
        List<String> tplIds = new ArrayList<>();
        for (int i = 0; i < templateIds.length(); i++) {
            String templateId = templateIds.optString(i);
            tplIds.add(templateId);
        }

        SubscribeRequester seSubscribeRequester = new SubscribeRequester(getAppContext());
        PostDataDescriber data = new PostDataDescriber(new TplIdsPostData(tplIds));
        seSubscribeRequester.requestSubscribeShow(data)
                .map(new ICnCall<NetResult<LimitConfigResponse>, Object>() {
                    @Override
                    public Object call(NetResult<LimitConfigResponse> data, Flow flow) throws Throwable {
                        if (data.data != null) {

                            // A missing total limit passes null to the TemplateMsgLimitInfo
                            // constructor.
                            JSONObject totalMsgObj = data.data.data.totalLimit != null ? data.data.data.totalLimit._rawJson_ : null;
                            TemplateMsgLimitInfo totalLimitInfo = new TemplateMsgLimitInfo(totalMsgObj);

                            SubscribeAuthShowConfig showConfigInfo = new SubscribeAuthShowConfig();
                            showConfigInfo.setTitle(data.data.data.title);
                            showConfigInfo.setSubTitle(data.data.data.subTitle);
                            // A missing showAlways flag becomes false.
                            showConfigInfo.setShowAlwaysChoice(data.data.data.showAlways == null ? false : data.data.data.showAlways);

                            JSONObject temp = data.data.data.tplData;
                            ArrayMap<String, TemplateMsgInfo> arrayMap = new ArrayMap<>();
                            // These defaults apply when tplData is missing or has no entry for the
                            // first requested id. The config is then saved under "1-1".
                            int type = 1, timesType = 1;
                            if (temp != null) {
                                for (int i = 0; i < templateIds.length(); i++) {
                                    String templateId = templateIds.optString(i);
                                    JSONObject msgObject = temp.optJSONObject(templateId);
                                    if (msgObject != null) {
                                        TemplateMsgInfo templateMsgInfo = new TemplateMsgInfo(templateId, msgObject);
                                        arrayMap.put(templateId, templateMsgInfo);
                                        // Only index 0 can set the key. A later template cannot
                                        // replace it when the first one is absent.
                                        if (i == 0) {
                                            type = templateMsgInfo.getType();
                                            timesType = templateMsgInfo.getTimesType();
                                        }
                                    }

                                }
                            }
                            // Everything is persisted here and nothing is put in the in-memory
                            // fields. initAuthShowInfo reads these exact entries on its next cache
                            // pass.
                            mSubscribeMsgCache.saveAuthConfig(type, timesType, showConfigInfo);
                            mSubscribeMsgCache.saveTotalLimit(totalLimitInfo);
                            Iterator iterator = arrayMap.values().iterator();
                            while (iterator.hasNext()) {
                                TemplateMsgInfo msgInfo = (TemplateMsgInfo) iterator.next();
                                mSubscribeMsgCache.saveTemplateMsgInfo(msgInfo);
                            }
                            if (null != listener) {
                                listener.onSuccess(showConfigInfo, totalLimitInfo, arrayMap);
                            }
                        } else {
                            if (data.errInfo.errCode == DefLocalErrorCode.netNotAvailableError.code) {
                                if (listener != null) {
                                    listener.onNetworkError("network error");
                                }
                            } else if (data.errInfo.isServerErrCode) {
                                SubscribeMsgError error = SubscribeAuthUtil.mapServerCode(data.errInfo.errCode);
                                // The error text comes from the raw response's err_tips field, and
                                // is empty when the raw body is missing.
                                String errMsg = data.origin != null ? data.origin.optString("err_tips") : "";
                                if (listener != null) {
                                    listener.onServerError(error, data.errInfo.errCode + "==" + errMsg);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onServerError(SubscribeMsgError.SERVER_ERROR, "service error");
                                }
                            }
                        }
                        return null;
                    }
                })
                .start();
    }

    /**
     * 设置订阅
     */
    public void updateSubscriptions(final boolean mainSwitch, final List<UserAlwaysSubscription> updateSwitchList, final OnUpdateSubscriptionsListener listener) {
        // A null list returns without calling the listener.
        if (updateSwitchList == null) {
            return;
        }
        Chain.create().runOnIO()
                .map(new ICnCall<Object, SwitchPostJsonCheck>() {
                    @Override
                    public SwitchPostJsonCheck call(Object o, Flow flow) throws Throwable {
                        List<SwitchPostBody.SwitchPostItem> postItemList = new ArrayList<>();
                        for (UserAlwaysSubscription item : updateSwitchList) {
                            SwitchPostBody.SwitchPostItem postItem = new SwitchPostBody.SwitchPostItem(item.getTplId(), item.isAccept());
                            postItemList.add(postItem);
                        }
                        // The body carries the requested main switch together with one item per
                        // template and its accept flag.
                        SwitchPostBody postBody = new SwitchPostBody(mainSwitch, postItemList);
                        return new SwitchPostJsonCheck(postBody);
                    }
                })
                .join(new IJoinCall<SwitchPostJsonCheck, NetResult<SwitchConfigResponse2>>() {
                    @Override
                    public Chain<NetResult<SwitchConfigResponse2>> call(SwitchPostJsonCheck switchPostJsonCheck, Flow flow) throws Throwable {
                        SubscribeRequester seSubscribeRequester = new SubscribeRequester(getAppContext());
                        return seSubscribeRequester.requestSubscribeUpdate(switchPostJsonCheck);
                    }
                })
                .map(new ICnCall<NetResult<SwitchConfigResponse2>, Object>() {
                    @Override
                    public Object call(NetResult<SwitchConfigResponse2> data, Flow flow) throws Throwable {
                        if (data.data != null) {
                            // The server's answer, not the requested value, becomes the cached
                            // main switch.
                            mSubscribeMsgCache.recordMainSwitch(data.data.data.mainSwitch);
                            List<UserAlwaysSubscription> subscriptions = new ArrayList<>();
                            for (int i = 0; i < data.data.data.switches.size(); i++) {
                                SwitchConfigResponse2.SwitchConfig.SwitchItem switchItem = data.data.data.switches.get(i);
                                // Each returned switch is also stored as a no-ask template with
                                // its accept flag and title.
                                UserAlwaysSubscription item = new UserAlwaysSubscription(switchItem.tplId, switchItem.title, switchItem.accept);
                                //记录模板开关状态
                                mSubscribeMsgCache.recordNoAskTemplates(switchItem.tplId, switchItem.accept, switchItem.title);
                                subscriptions.add(item);
                            }
                            if (listener != null) {
                                listener.onSuccess(data.data.data.mainSwitch, subscriptions);
                            }
                        } else {
                            if (data.errInfo.errCode == DefLocalErrorCode.netNotAvailableError.code) {
                                if (listener != null) {
                                    listener.onNetworkError("network error");
                                }
                            } else if (data.errInfo.isServerErrCode) {

                                SubscribeMsgError error = SubscribeAuthUtil.mapServerCode(data.errInfo.errCode);

                                // When login is denied, the requested main switch is still saved
                                // locally, so the local state shows the user's choice while the
                                // server call failed.
                                if (error == SubscribeMsgError.LOGIN_DENY) {
                                    //登录被拒时在本地记录请求的主开关状态
                                    mSubscribeMsgCache.recordMainSwitch(mainSwitch);
                                }

                                BdpLogger.i(TAG, "updateSubscriptions error ,errCode = " + data.errInfo.errCode + " errMsg = " + data.errInfo.msg);
                                if (listener != null) {
                                    listener.onServerError(error, data.errInfo.errCode + "==" + data.errInfo.msg);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onServerError(SubscribeMsgError.SERVER_ERROR, "service error");
                                }
                            }
                        }
                        return null;
                    }
                }).start();
    }

    /**
     * Failure callbacks shared by all listeners. onNetworkError is used for the local "network not
     * available" code. onServerError gets a mapped error and a "code==message" text. Here
     * onInternalError is raised only for a null report list, and initAuthShowInfo's wrapper passes
     * it on.
     */
    interface BaseSubscriptionResultListener {
        /**
         * server error
         */
        void onServerError(SubscribeMsgError error, String errMsg);

        /**
         * network error
         */
        void onNetworkError(String msg);

        /**
         * internal error
         */
        void onInternalError(String msg);
    }

    public interface OnQueryAuthShowInfoListener extends BaseSubscriptionResultListener {

        /**
         * showConfigInfo may be null when served from the cache for an empty id list. The map is
         * keyed by template id.
         */
        void onSuccess(SubscribeAuthShowConfig showConfigInfo, TemplateMsgLimitInfo templateMsgLimitInfo, ArrayMap<String, TemplateMsgInfo> msgInfoArrayMap);

    }

    public interface OnReportSubscriptionListener extends BaseSubscriptionResultListener {
        /**
         * The keys are the failed template ids, each mapped to "fail".
         */
        void onSuccess(ArrayMap<String, String> result);
    }

    public interface OnQuerySubscriptionsListener extends BaseSubscriptionResultListener {

        /**
         * subscriptionApiCode is the raw main-switch code, including 0 for a missing value. The
         * list is null when the code is 1.
         */
        void onSuccess(int subscriptionApiCode, List<UserAlwaysSubscription> subscriptions);

    }

    public interface OnUpdateSubscriptionsListener extends BaseSubscriptionResultListener {

        /**
         * Both arguments come from the server's reply to the update request.
         */
        void onSuccess(boolean mainSwitchOn, List<UserAlwaysSubscription> subscriptions);

    }
}
