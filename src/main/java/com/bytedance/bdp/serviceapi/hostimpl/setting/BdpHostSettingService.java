package com.bytedance.bdp.serviceapi.hostimpl.setting;

import com.bytedance.bdp.bdpbase.service.IBdpService;

import org.json.JSONObject;

import java.util.List;

/**
 * The host's cloud settings by key, and the experiment ids the engine has exposed.
 */
public interface BdpHostSettingService extends IBdpService {
    JSONObject getSettingJson(String key);

    void setExposeVids(List<String> vids);
}
