/*
 * Keeps a process-wide in-memory list of recently used apps in step with a server and a local
 * database. Adding and deleting first call the server through a Chain on the IO thread, and touch
 * the cache and database only when the response carries data. Fetching queries the server,
 * rewrites the database and cache from the reply, falls back to the database when the reply is
 * empty and nothing is loaded yet, then reports a copy of the cache to the callback. All state is
 * static, so every instance shares the list, the load flag and the pending query.
 */
package com.bytedance.bdp.appbase.history.impl;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.database.DbManager;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.chain.Chain;
import com.bytedance.bdp.appbase.chain.Event;
import com.bytedance.bdp.appbase.chain.Flow;
import com.bytedance.bdp.appbase.chain.ICertainCall;
import com.bytedance.bdp.appbase.chain.ICnCall;
import com.bytedance.bdp.appbase.chain.IJoinCall;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.appbase.history.BdpAppHistoryService;
import com.bytedance.bdp.appbase.history.BdpDelAppHistoryCallback;
import com.bytedance.bdp.appbase.history.BdpGetAppHistoryCallback;
import com.bytedance.bdp.appbase.history.HistoryRequester;
import com.bytedance.bdp.appbase.netapi.base.NetResult;
import com.bytedance.bdp.consistency.response.AppidParams;
import com.bytedance.bdp.consistency.response.CheckPolicyResponse;
import com.bytedance.bdp.consistency.response.QueryAppidParams;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapphost.entity.AppLaunchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class BdpAppHistoryServiceImpl implements BdpAppHistoryService {
    /**
     * Each method checks this first; when PatchProxy.proxy reports the call as supported, that
     * result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "BdpAppHistoryServiceImpl";
    /**
     * Each lock is passed to Chain.lock for one kind of request, so add, delete and query chains
     * use separate lock objects.
     */
    private static final Object mAddRequestLock = new Object();
    private static final Object mDelRequestLock = new Object();
    private static final Object mGetRequestLock = new Object();
    /**
     * Shared cache, with newly added items placed at the front; every read and write of its
     * contents synchronizes on the list itself.
     */
    private static final List<AppLaunchInfo> recentAppList = new ArrayList();
    /**
     * The query chain currently running, or null; getRecentAppList uses null to decide whether a
     * server request is needed, and the chain's last stage resets it.
     */
    private static Flow curRequestTask = null;
    /**
     * Set only by updateCacheList; until then add and delete leave the cache alone, since the
     * first full load clears and refills it anyway.
     */
    private static boolean hasInitAppList = false;

    @Override // com.bytedance.bdp.appbase.history.BdpAppHistoryService
    public List<AppLaunchInfo> getCacheList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12413);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        List<AppLaunchInfo> list = recentAppList;
        synchronized (list) {
            // Returns a copy made under the lock, so callers can iterate or keep it while other
            // threads edit the cache.
            return new ArrayList(list);
        }
    }

    /**
     * Replaces the whole recent-apps table with list on a BdpPool thread, so the write can finish
     * after the caller returns.
     */
    private void updateDb(final List<AppLaunchInfo> list) {
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 12415).isSupported) {
            BdpPool.execute(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12393).isSupported) {
                        DbManager.getInstance().getRecentAppsDao().clearRecentApp();
                        // For an empty list, addAllData is skipped and the table is just left
                        // cleared.
                        if (list.size() > 0) {
                            DbManager.getInstance().getRecentAppsDao().addAllData(list);
                        }
                    }
                }
            });
        }
    }

    /**
     * Moves the app to the front of the cache, dropping any older entries with the same appId;
     * does nothing before the cache is loaded.
     */
    private void addItemForCacheList(AppLaunchInfo appLaunchInfo) {
        if (!PatchProxy.proxy(new Object[]{appLaunchInfo}, this, changeQuickRedirect, false, 12403).isSupported && hasInitAppList) {
            List<AppLaunchInfo> list = recentAppList;
            synchronized (list) {
                // Walks backward so removing index i does not shift entries not yet checked; for
                // [A, B, A, C] adding A removes indices 2 and 0, leaving [B, C], and the insert
                // then gives [A, B, C].
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(list.get(i).appId, appLaunchInfo.appId)) {
                        list.remove(i);
                    }
                }
                list.add(0, appLaunchInfo);
            }
        }
    }

    /**
     * Removes the first cached entry whose appId equals str; ignored until the cache is loaded.
     */
    private void delItemFromCacheList(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 12411).isSupported) {
            if (hasInitAppList) {
                synchronized (recentAppList) {
                    int i = 0;
                    while (true) {
                        if (i >= recentAppList.size()) {
                            break;
                        } else if (recentAppList.get(i).appId.equals(str)) {
                            recentAppList.remove(i);
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the app's row on a BdpPool thread; the caller continues without waiting for it.
     */
    private void removeFromDB(final String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 12414).isSupported) {
            BdpLogger.d(TAG, "removeFromDB appId ", str);
            BdpPool.execute(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12401).isSupported) {
                        DbManager.getInstance().getRecentAppsDao().removeRecentApp(str);
                    }
                }
            });
        }
    }

    /**
     * Replaces the cache contents and marks it loaded in one locked step, so readers that take the
     * lock see either the old list or the new one, never a half-filled one.
     */
    private void updateCacheList(List<AppLaunchInfo> list) {
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 12408).isSupported) {
            List<AppLaunchInfo> list2 = recentAppList;
            synchronized (list2) {
                hasInitAppList = true;
                list2.clear();
                list2.addAll(list);
            }
        }
    }

    @Override // com.bytedance.bdp.appbase.history.BdpAppHistoryService
    public void addToRecentApps(final AppInfo appInfo) {
        // Nothing happens for a null appInfo or one flagged not to be recorded.
        if (!PatchProxy.proxy(new Object[]{appInfo}, this, changeQuickRedirect, false, 12406).isSupported && appInfo != null && !appInfo.isNotRecordRecentUseApps()) {
            final String appId = appInfo.getAppId();
            // Stages run in order: the join sends the add request on the IO thread and its
            // NetResult feeds the map, which records the app locally.
            Chain.create().lock(mAddRequestLock).postOnIO().join(new IJoinCall<Object, NetResult<JSONObject>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.appbase.chain.IJoinCall
                public Chain<NetResult<JSONObject>> call(Object obj, Flow flow) throws Throwable {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj, flow}, this, changeQuickRedirect, false, 12398);
                    if (proxy.isSupported) {
                        return (Chain) proxy.result;
                    }
                    String str = appId;
                    // A null appId is sent as an empty string rather than passed to AppidParams as
                    // null.
                    if (str == null) {
                        str = "";
                    }
                    return new HistoryRequester().requestAddHistory(new AppidParams(str));
                }
            }).map(new ICnCall<NetResult<JSONObject>, Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.appbase.chain.ICnCall
                public Object call(NetResult<JSONObject> netResult, Flow flow) throws Throwable {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{netResult, flow}, this, changeQuickRedirect, false, 12397);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // A reply without data leaves cache and database untouched, so local history
                    // only grows after the server accepts the add.
                    if (netResult.data == null) {
                        return null;
                    }
                    AppLaunchInfo appLaunchInfo = new AppLaunchInfo();
                    appLaunchInfo.appId = appInfo.getAppId();
                    appLaunchInfo.state = appInfo.getState();
                    appLaunchInfo.icon = appInfo.getIcon();
                    appLaunchInfo.appName = appInfo.getAppName();
                    appLaunchInfo.minJssdk = appInfo.getMinJssdk();
                    appLaunchInfo.mark = 1;
                    appLaunchInfo.ttid = appInfo.getTtId();
                    // Stored in seconds: 5000 ms becomes 5 through integer division.
                    appLaunchInfo.timestamp = System.currentTimeMillis() / 1000;
                    // Landscape is stored as 1, any other orientation as 0.
                    appLaunchInfo.orientation = appInfo.isLandScape() ? 1 : 0;
                    appLaunchInfo.type = appInfo.getType();
                    BdpLogger.d(BdpAppHistoryServiceImpl.TAG, "addToDB ", appLaunchInfo.appId);
                    // The cache is updated before the database, and this database write runs on
                    // the chain stage's own thread rather than through BdpPool.
                    BdpAppHistoryServiceImpl.this.addItemForCacheList(appLaunchInfo);
                    DbManager.getInstance().getRecentAppsDao().addRecentApp(appLaunchInfo);
                    return null;
                }
            }).start();
        }
    }

    @Override // com.bytedance.bdp.appbase.history.BdpAppHistoryService
    public void deleteRecentApp(final String appId, final BdpDelAppHistoryCallback bdpDelAppHistoryCallback) {
        if (!PatchProxy.proxy(new Object[]{appId, bdpDelAppHistoryCallback}, this, changeQuickRedirect, false, 12412).isSupported) {
            // An empty appId with a callback fails at once with a message and sends no request; a
            // non-empty appId, or a missing callback, goes on to the server.
            if (!TextUtils.isEmpty(appId) || bdpDelAppHistoryCallback == null) {
                Chain.create().lock(mDelRequestLock).postOnIO().join(new IJoinCall<Object, NetResult<JSONObject>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // com.bytedance.bdp.appbase.chain.IJoinCall
                    public Chain<NetResult<JSONObject>> call(Object obj, Flow flow) throws Throwable {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj, flow}, this, changeQuickRedirect, false, 12400);
                        return proxy.isSupported ? (Chain) proxy.result : new HistoryRequester().requestRemoveHistory(new QueryAppidParams(appId));
                    }
                }).map(new ICnCall<NetResult<JSONObject>, Object>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // com.bytedance.bdp.appbase.chain.ICnCall
                    public Object call(NetResult<JSONObject> netResult, Flow flow) throws Throwable {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{netResult, flow}, this, changeQuickRedirect, false, 12399);
                        if (proxy.isSupported) {
                            return proxy.result;
                        }
                        // On failure the callback gets false and the message from
                        // netResult.errInfo, and local data is kept.
                        if (netResult.data == null) {
                            if (bdpDelAppHistoryCallback != null) {
                                bdpDelAppHistoryCallback.result(false, netResult.errInfo.msg);
                            }
                        } else {
                            // The database delete is queued on BdpPool while the cache entry is
                            // removed right away, so the callback may run before the row is gone.
                            BdpAppHistoryServiceImpl.this.removeFromDB(appId);
                            BdpAppHistoryServiceImpl.this.delItemFromCacheList(appId);
                            if (bdpDelAppHistoryCallback != null) {
                                bdpDelAppHistoryCallback.result(true, null);
                            }
                        }
                        return null;
                    }
                }).start();
            } else {
                bdpDelAppHistoryCallback.result(false, "appid is empty");
            }
        }
    }

    @Override // com.bytedance.bdp.appbase.history.BdpAppHistoryService
    public void getRecentAppList(LifecycleOwner lifecycleOwner, final BdpGetAppHistoryCallback bdpGetAppHistoryCallback) {
        if (!PatchProxy.proxy(new Object[]{lifecycleOwner, bdpGetAppHistoryCallback}, this, changeQuickRedirect, false, 12402).isSupported) {
            // Read before curRequestTask is reassigned below, so it is true only when no query
            // chain was pending at call time.
            final boolean needRequestServer = curRequestTask == null;
            // Reported to the callback; it ends up false only when a server reply with data
            // rewrote the cache.
            final AtomicBoolean fromCache = new AtomicBoolean(true);
            // The chain is stored so that later calls see a query in progress until the last stage
            // clears it.
            curRequestTask = Chain.create().lock(mGetRequestLock).postOnIO().onLifecycleOnlyDestroy(lifecycleOwner).map(new ICnCall<Object, Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.appbase.chain.ICnCall
                public Object call(Object obj, Flow flow) throws Throwable {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj, flow}, this, changeQuickRedirect, false, 12396);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // Continues to the server query when this call found no pending chain or the
                    // cache was never loaded; otherwise it throws Event instead of querying again,
                    // so a second call made during a running query, after the cache has loaded,
                    // takes the Event path.
                    if (needRequestServer || !BdpAppHistoryServiceImpl.hasInitAppList) {
                        return null;
                    }
                    throw new Event();
                }
            }).join(new IJoinCall<Object, NetResult<CheckPolicyResponse>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.appbase.chain.IJoinCall
                public Chain<NetResult<CheckPolicyResponse>> call(Object obj, Flow flow) throws Throwable {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj, flow}, this, changeQuickRedirect, false, 12395);
                    // The query reply is handed to the map below, which turns it into the cache
                    // contents.
                    return proxy.isSupported ? (Chain) proxy.result : new HistoryRequester().requestQueryHistory();
                }
            }).map(new ICnCall<NetResult<CheckPolicyResponse>, Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.appbase.chain.ICnCall
                public Object call(NetResult<CheckPolicyResponse> netResult, Flow flow) throws Throwable {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{netResult, flow}, this, changeQuickRedirect, false, 12394);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    fromCache.set(true);
                    // A reply with data replaces everything: a missing apps array yields an empty
                    // list, which clears both the database table and the cache.
                    if (netResult.data != null) {
                        ArrayList arrayList = new ArrayList();
                        if (netResult.data.data.apps != null) {
                            // Each server entry becomes one AppLaunchInfo in reply order, all with
                            // mark 1.
                            for (CheckPolicyResponse.PolicyData.AppInfo2 appInfo2 : netResult.data.data.apps) {
                                AppLaunchInfo appLaunchInfo = new AppLaunchInfo();
                                appLaunchInfo.ttid = appInfo2.ttId;
                                appLaunchInfo.appId = appInfo2.appId;
                                appLaunchInfo.appName = appInfo2.name;
                                appLaunchInfo.icon = appInfo2.icon;
                                appLaunchInfo.schema = appInfo2.schema;
                                int i = 0;
                                // Null boxed fields from the server default to 0 for type,
                                // orientation, state and timestamp.
                                appLaunchInfo.type = appInfo2.type == null ? 0 : appInfo2.type.intValue();
                                if (appInfo2.orientation != null) {
                                    i = appInfo2.orientation.intValue();
                                }
                                appLaunchInfo.orientation = i;
                                appLaunchInfo.state = appInfo2.state == null ? 0 : appInfo2.state.intValue();
                                appLaunchInfo.summary = appInfo2.summary;
                                appLaunchInfo.minJssdk = appInfo2.minJssdk;
                                appLaunchInfo.timestamp = appInfo2.timestamp == null ? 0 : appInfo2.timestamp.longValue();
                                appLaunchInfo.mark = 1;
                                arrayList.add(appLaunchInfo);
                            }
                        }
                        // Marked as fresh only here, after the list has been built from the server
                        // data.
                        fromCache.set(false);
                        // The database rewrite is queued on BdpPool, while the cache is replaced
                        // at once on the next line.
                        BdpAppHistoryServiceImpl.this.updateDb(arrayList);
                        BdpAppHistoryServiceImpl.this.updateCacheList(arrayList);
                    } else if (!BdpAppHistoryServiceImpl.hasInitAppList) {
                        List<AppLaunchInfo> recentApps = DbManager.getInstance().getRecentAppsDao().getRecentApps();
                        BdpAppHistoryServiceImpl.this.updateCacheList(recentApps);
                    }
                    return null;
                }
            }).certain(new ICertainCall<Object, Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.appbase.chain.ICertainCall
                public Object call(Object obj, Throwable th, Flow flow) throws Throwable {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj, th, flow}, this, changeQuickRedirect, false, 12392);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // Receives a copy of whatever the cache holds after the stages above, plus the
                    // fromCache flag.
                    if (bdpGetAppHistoryCallback != null) {
                        bdpGetAppHistoryCallback.result(BdpAppHistoryServiceImpl.this.getCacheList(), fromCache.get());
                    }
                    // Clearing the pending task lets the next getRecentAppList call query the
                    // server again.
                    BdpAppHistoryServiceImpl.curRequestTask = null;
                    return null;
                }
            }).start();
        }
    }
}
