package com.tt.miniapp.service.hostevent;

import com.bytedance.bdp.bdpbase.service.IBdpService;

import org.json.JSONObject;

/**
 * Host process side of host events: which mini apps (by uniqueId) listen to which events, and
 * the dispatch of an event the host raised to them.
 */
public interface HostEventService extends IBdpService {
    void dispatchHostEvent(String eventName, JSONObject jsonObject);

    /** accessId limits the dispatch to the apps of that access id; empty means every app. */
    void dispatchHostEvent(String accessId, String eventName, JSONObject jsonObject);

    void hostProcessAddHostEventListener(String uniqueId, String eventName);

    void hostProcessRemoveHostEventListener(String uniqueId, String eventName);
}
