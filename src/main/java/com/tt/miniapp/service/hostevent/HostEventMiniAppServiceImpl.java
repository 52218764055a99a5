/*
 * Keeps the mini-app side's table of host-event callbacks, keyed by appId and then by event name,
 * and delivers incoming host events to them. Adding a callback stores it and asks the host
 * process, through InnerHostProcessBridge, to forward that event. Removing one withdraws the
 * request the same way. Each event name passes through HostEventUtils.checkAndModifyEventNName
 * before it is used as a key. The object registers itself as a host-process life listener when
 * callbacks are added and unregisters once the table is empty; on a rebind it resends every stored
 * subscription. All reads and writes of the table synchronize on the table itself.
 */
package com.tt.miniapp.service.hostevent;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager;
import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.service.protocol.host.method.IHostEventCallback;
import com.bytedance.bdp.bdpbase.util.ProcessUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.process.ServiceBindManager;
import com.tt.miniapp.process.bridge.InnerHostProcessBridge;
import com.tt.miniapp.process.manage.MiniAppProcessManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HostEventMiniAppServiceImpl implements ServiceBindManager.HostProcessLifeListener,
    HostEventMiniAppService {
    public static ChangeQuickRedirect changeQuickRedirect;
    //appId -> (eventName -> 回调)
    private final HashMap<String,HashMap<String, IHostEventCallback>> mEventCallbackInMiniApp = new HashMap<>();
    private static final String TAG = "HostEventMiniAppService";


    /**
     * Nothing is cleared here, so subscriptions survive a host-process death and can be replayed
     * by onAlive.
     */
    @Override
    public void onDied() {

    }

    @Override
    public void onAlive(boolean reBind) {
        // If the patch proxy reports the call as supported, the whole body is skipped; the other
        // methods follow the same pattern. Only a rebind triggers a replay, not the first bind.
        if (!PatchProxy.proxy(new Object[]{new Byte(reBind ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 76634).isSupported) {
            if (!reBind) {
                return;
            }
            if (mEventCallbackInMiniApp.size() <= 0) {
                return;
            }
            // The replay runs off the main thread when called from it. The table is checked again
            // under the lock because it may have changed since the unsynchronized check above.
            BdpPool.runOnAsyncIfMain(BdpTask.TaskType.CPU, new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 76630).isSupported) {
                        List<Pair<String, String>> listenList;
                        synchronized (mEventCallbackInMiniApp) {
                            if (mEventCallbackInMiniApp.size() <= 0) {
                                return;
                            }
                            ServiceBindManager.getInstance().bindHostService();
                            // Pairs are copied out under the lock so that the bridge calls below
                            // run without holding it.
                            listenList = new ArrayList<>();
                            //将跨进程监听全部恢复
                            for (Map.Entry<String, HashMap<String, IHostEventCallback>> entry : mEventCallbackInMiniApp.entrySet()) {
                                for (Map.Entry<String, IHostEventCallback> callbackEntry : entry.getValue().entrySet()) {
                                    // The name sent to the host comes from the callback's own
                                    // getEventName, passed through the same check that
                                    // addHostEventListener applied when it stored the entry.
                                    String eventName = HostEventUtils.checkAndModifyEventNName(callbackEntry.getValue().getEventName());
                                    listenList.add(new Pair<>(entry.getKey(), eventName));
                                }
                            }
                        }

                        for (Pair<String, String> pair : listenList) {
                            InnerHostProcessBridge.addHostListener(pair.first, pair.second);
                        }

                    }
                }
            });
        }
    }

    @Override
    public IHostEventCallback getHostEventListener(String appId, String eventName) {
        // Returns null for an unknown appId or event name. The name is not passed through
        // checkAndModifyEventNName here, so callers must pass the stored form.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{appId, eventName}, this, changeQuickRedirect, false, 76636);
        if (result.isSupported) {
            return (IHostEventCallback) result.result;
        }
        synchronized (mEventCallbackInMiniApp) {
            HashMap<String, IHostEventCallback> map = mEventCallbackInMiniApp.get(appId);
            if (map != null) {
                return map.get(eventName);
            }
            return null;
        }
    }

    @Override
    public boolean addHostEventListener(String appId, IHostEventCallback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{appId, callback}, this, changeQuickRedirect, false, 76635);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The life listener is registered before any checks, so this happens on every call,
        // including calls that return false.
        MiniAppProcessManager.getInstance().registerHostProcessLifeListener(this);
        String eventName = HostEventUtils.checkAndModifyEventNName(callback.getEventName());
        synchronized (mEventCallbackInMiniApp) {
            HashMap<String, IHostEventCallback> map = mEventCallbackInMiniApp.get(appId);
            if (map == null) {
                map = new HashMap<>();
                mEventCallbackInMiniApp.put(appId, map);
            }

            // A duplicate keeps the first callback and returns false without contacting the host.
            // For example, adding two callbacks for "x" under app "a" leaves the first one in
            // place.
            if (map.containsKey(eventName)) {
                return false;
            } else {
                map.put(eventName, callback);
            }
        }
        // Runs outside the lock and only for a newly stored entry.
        InnerHostProcessBridge.addHostListener(appId, eventName);
        return true;

    }

    @Override
    public void removeHostEventListener(String appId, String eventName) {
        if (!PatchProxy.proxy(new Object[]{appId, eventName}, this, changeQuickRedirect, false, 76633).isSupported) {
            synchronized (mEventCallbackInMiniApp) {
                // A null name drops every callback for the appId, and the bridge is then told to
                // remove with a null name.
                if (eventName == null) {
                    mEventCallbackInMiniApp.remove(appId);
                } else {
                    eventName = HostEventUtils.checkAndModifyEventNName(eventName);
                    HashMap<String, IHostEventCallback> map = mEventCallbackInMiniApp.get(appId);
                    // An unknown appId or name returns early, with no bridge call and no
                    // unregistering.
                    if (map == null || !map.containsKey(eventName)) {
                        return;
                    }
                    map.remove(eventName);
                    // Example: app "a" holds only "x"; removing "x" empties the inner map, which
                    // drops "a" from the table.
                    if (map.isEmpty()) {
                        mEventCallbackInMiniApp.remove(appId);
                    }
                }
            }
            InnerHostProcessBridge.removeHostListener(appId, eventName);
            // Once the table is empty the life listener is removed, so later rebinds no longer
            // replay anything.
            if (mEventCallbackInMiniApp.isEmpty()) {
                MiniAppProcessManager.getInstance().unregisterHostProcessLifeListener(this);
            }
        }
    }

    @Override
    public void onReceiveMiniAppHostEvent(String appId, String eventName, JSONObject jsonObject) {
        if (!PatchProxy.proxy(new Object[]{appId, eventName, jsonObject}, this, changeQuickRedirect, false, 76631).isSupported) {
            // Passes an empty accessId, which skips the access check below.
            onReceiveMiniAppHostEvent("", appId, eventName, jsonObject);
        }
    }

    @Override
    public void onReceiveMiniAppHostEvent(String accessId, String appId, String eventName, JSONObject jsonObject) {
        if (!PatchProxy.proxy(new Object[]{accessId, appId, eventName, jsonObject}, this, changeQuickRedirect, false, 76632).isSupported) {
            eventName = HostEventUtils.checkAndModifyEventNName(eventName);
            IHostEventCallback listener = null;
            synchronized (mEventCallbackInMiniApp) {
                HashMap<String, IHostEventCallback> listenMap = mEventCallbackInMiniApp.get(appId);
                // Outside the main process, appId is treated as a unique id and resolved to the
                // real app id. A non-empty accessId that differs drops the event; for example,
                // accessId "p" against real id "q" returns here.
                if (!ProcessUtil.isMainProcess(BdpBaseApp.getApplication())) {
                    String realAppId = MiniAppContextManager.INSTANCE.getAppContextByUniqueId(appId).getAppInfo().getAppId();
                    if (!TextUtils.isEmpty(accessId) && !accessId.equals(realAppId)) {
                        return;
                    }
                }

                if (listenMap == null || listenMap.isEmpty()) {
                    return;
                }
                // The callback is fetched under the lock but invoked after the lock is released,
                // so it runs without holding the table.
                listener = listenMap.get(eventName);
            }
            if (listener == null) {
                return;
            }
            listener.onEventCallback(jsonObject);
        }
    }

}
