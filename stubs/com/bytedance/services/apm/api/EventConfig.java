// Stand-in for the APM service API (outside SDK): one monitor event.
package com.bytedance.services.apm.api;

import org.json.JSONObject;

public final class EventConfig {
    public final String serviceName;
    public final int status;
    public final JSONObject extraLog;

    private EventConfig(Builder b) {
        serviceName = b.serviceName;
        status = b.status;
        extraLog = b.extraLog;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        String serviceName;
        int status;
        JSONObject extraLog;

        public Builder setServiceName(String value) { serviceName = value; return this; }
        public Builder setStatus(int value) { status = value; return this; }
        public Builder setExtraLog(JSONObject value) { extraLog = value; return this; }
        public EventConfig build() { return new EventConfig(this); }
    }
}
