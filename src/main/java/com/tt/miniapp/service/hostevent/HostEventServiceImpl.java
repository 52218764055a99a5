/*
 * Keeps the host process's record of which event names each mini-app unique id has subscribed to,
 * and fans host events out to those subscribers. A dispatch collects every unique id listening for
 * the name and forwards the event through notifyMiniAppHostEvent. That method sends it to the
 * mini-app's process through InnerMiniAppProcessBridge when process info exists. Otherwise, in the
 * main process, it hands the event to the local HostEventMiniAppService. Event names pass through
 * HostEventUtils.checkAndModifyEventNName on add, remove and dispatch, so the stored names and the
 * dispatched names match.
 */
package com.tt.miniapp.service.hostevent;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.process.BdpProcessInfo;
import com.bytedance.bdp.appbase.process.BdpProcessManager;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.ProcessUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.process.bridge.InnerMiniAppProcessBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class HostEventServiceImpl implements HostEventService {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "HostEventService";
    /**
     * Maps unique id to its subscribed names. The check-then-add sequences also synchronize on the
     * map, since the concurrent map alone does not make them atomic. Each Vector is kept free of
     * duplicates by a contains check.
     */
    private final ConcurrentHashMap<String, Vector<String>> mHostEventNameMap = new ConcurrentHashMap<>();

    @Override
    public void dispatchHostEvent(String eventName, JSONObject jsonObject) {
        if (!PatchProxy.proxy(new Object[]{eventName, jsonObject}, this, changeQuickRedirect, false, 76640).isSupported) {
            // An empty accessId selects the access-free path downstream.
            dispatchHostEvent("", eventName, jsonObject);
        }
    }

    @Override
    public void hostProcessAddHostEventListener(String uniqueId, String eventName) {
        if (!PatchProxy.proxy(new Object[]{uniqueId, eventName}, this, changeQuickRedirect, false, 76639).isSupported) {
            // Empty or null names are ignored and never stored.
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            eventName = HostEventUtils.checkAndModifyEventNName(eventName);
            synchronized (mHostEventNameMap) {
                Vector<String> eventNameSet = mHostEventNameMap.get(uniqueId);
                if (eventNameSet == null) {
                    eventNameSet = new Vector<>();
                    mHostEventNameMap.put(uniqueId, eventNameSet);
                }
                // Adding the same name twice is a no-op, so a single remove fully unsubscribes it.
                if (!eventNameSet.contains(eventName)) {
                    eventNameSet.add(eventName);
                }
            }
        }
    }

    @Override
    public void hostProcessRemoveHostEventListener(String uniqueId, String eventName) {
        if (!PatchProxy.proxy(new Object[]{uniqueId, eventName}, this, changeQuickRedirect, false, 76637).isSupported) {
            synchronized (mHostEventNameMap) {
                // A null name drops all names for the unique id. An unknown unique id returns
                // without changes.
                if (eventName == null) {
                    mHostEventNameMap.remove(uniqueId);
                } else {
                    eventName = HostEventUtils.checkAndModifyEventNName(eventName);
                    Vector<String> eventNameSet = mHostEventNameMap.get(uniqueId);
                    if (eventNameSet == null) {
                        return;
                    }
                    eventNameSet.remove(eventName);
                    // An empty list is dropped, so the map never keeps a unique id with no names.
                    if (eventNameSet.isEmpty()) {
                        mHostEventNameMap.remove(uniqueId);
                    }
                }
            }
        }
    }

    @Override
    public void dispatchHostEvent(String accessId, String eventName, JSONObject jsonObject) {
        if (!PatchProxy.proxy(new Object[]{accessId, eventName, jsonObject}, this, changeQuickRedirect, false, 76638).isSupported) {
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            eventName = HostEventUtils.checkAndModifyEventNName(eventName);
            // Matches are gathered under the lock and notified after it is released. Example: with
            // {u1:[a,b], u2:[a]}, dispatching "a" yields (u1,a) and (u2,a), so two notifications
            // go out.
            List<Pair<String, String>> listenList = new ArrayList<>();
            synchronized (mHostEventNameMap) {
                for (Map.Entry<String, Vector<String>> entry : mHostEventNameMap.entrySet()) {
                    String uniqueId = entry.getKey();
                    for (String event : entry.getValue()) {
                        if (TextUtils.equals(event, eventName)) {
                            listenList.add(new Pair<>(uniqueId, event));
                        }
                    }
                }
            }
            for (Pair<String, String> pair : listenList) {
                notifyMiniAppHostEvent(accessId, pair.first, pair.second, jsonObject);
            }
        }
    }

    /**
     * Returns true when the event was handed to the bridge or to the local service, and false
     * otherwise. dispatchHostEvent ignores this result.
     */
    private boolean notifyMiniAppHostEvent(String accessId, String uniqueId, String eventName, JSONObject jsonObject) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{accessId, uniqueId, eventName, jsonObject}, this, changeQuickRedirect, false, 76641);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        eventName = HostEventUtils.checkAndModifyEventNName(eventName);
        // An empty unique id delivers nothing and returns false.
        if (!TextUtils.isEmpty(uniqueId)) {
            BdpProcessInfo bdpProcessInfo = BdpProcessManager.getInstance().getProcessInfoWithApp(uniqueId);
            if (bdpProcessInfo != null) {
                InnerMiniAppProcessBridge.dispatchHostEventToMiniApp(accessId, bdpProcessInfo.getProcessIdentity(), uniqueId, eventName,
                        jsonObject);
                return true;
            } else if (ProcessUtil.isMainProcess(BdpBaseApp.getApplication())) {
                BdpLogger.w("host_event", "notifyMiniAppHostEvent info is null");
                HostEventMiniAppService service = BdpManager.getInst().getService(HostEventMiniAppService.class);
                if (service != null) {
                    // An empty accessId uses the overload without it, which itself passes an empty
                    // accessId.
                    if (TextUtils.isEmpty(accessId)) {
                        service.onReceiveMiniAppHostEvent(uniqueId, eventName, jsonObject);
                    } else{
                        service.onReceiveMiniAppHostEvent(accessId, uniqueId, eventName, jsonObject);
                    }
                    return true;
                }
            }
        }
        return false;
    }

}
