// Stand-in for the FeelGood survey SDK: who asks for surveys (app key, region, device, user,
// channel, app version) and the user's tags.
package com.bytedance.feelgood.config;

import java.util.Collections;
import java.util.Map;

public class SurveyConfig {
    public final String appKey;
    public final String region;
    public final String deviceId;
    public final String userId;
    public final String channel;
    public final String appVersion;
    private Map<String, String> tags = Collections.emptyMap();

    public SurveyConfig(String appKey, String region, String deviceId, String userId, String channel, String appVersion) {
        this.appKey = appKey;
        this.region = region;
        this.deviceId = deviceId;
        this.userId = userId;
        this.channel = channel;
        this.appVersion = appVersion;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public Map<String, String> getTags() {
        return tags;
    }
}
