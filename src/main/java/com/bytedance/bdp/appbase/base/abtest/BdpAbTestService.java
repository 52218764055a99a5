/*
 * Exposes experiment settings as a JSON object looked up by key.
 */
package com.bytedance.bdp.appbase.base.abtest;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import org.json.JSONObject;

/**
 * The engine's A/B experiment switches.
 */
public interface BdpAbTestService extends IBdpService {
    JSONObject getBdpSettings(String key);
}
