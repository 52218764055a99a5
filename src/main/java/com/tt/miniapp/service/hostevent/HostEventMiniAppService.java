package com.tt.miniapp.service.hostevent;

import com.bytedance.bdp.appbase.service.protocol.host.method.IHostEventCallback;
import com.bytedance.bdp.bdpbase.service.IBdpService;

import org.json.JSONObject;

/**
 * Mini app process side of host events: the callbacks of each app (by uniqueId), one per event
 * name, and the delivery of an event the host process sent.
 */
public interface HostEventMiniAppService extends IBdpService {
    IHostEventCallback getHostEventListener(String appId, String eventName);

    boolean addHostEventListener(String appId, IHostEventCallback callback);

    /** A null eventName removes every listener of the app. */
    void removeHostEventListener(String appId, String eventName);

    void onReceiveMiniAppHostEvent(String appId, String eventName, JSONObject jsonObject);

    void onReceiveMiniAppHostEvent(String accessId, String appId, String eventName, JSONObject jsonObject);
}
