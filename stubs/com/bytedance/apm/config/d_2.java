// Stand-in for the APM SDK (outside SDK): the APM's init config (app identity and switches),
// under its short name; d_2.a() gives its builder.
package com.bytedance.apm.config;

import com.bytedance.apm.core.b_2;
import com.bytedance.services.apm.api.IWidget;

import java.util.ArrayList;
import java.util.List;

public final class d_2 {
    public final int aid;
    public final String version;
    public final String updateVersionCode;
    public final String channel;
    public final String deviceId;
    public final boolean reportTraffic;
    public final boolean reportMemory;
    public final boolean reportEvents;
    public final List<IWidget> widgets;
    public final b_2 dynamicParams;

    private d_2(Builder b) {
        aid = b.aid;
        version = b.version;
        updateVersionCode = b.updateVersionCode;
        channel = b.channel;
        deviceId = b.deviceId;
        reportEvents = b.events;
        reportTraffic = b.traffic;
        reportMemory = b.memory;
        widgets = b.widgets;
        dynamicParams = b.dynamicParams;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        int aid;
        String version;
        String updateVersionCode;
        String channel;
        String deviceId;
        boolean events;
        boolean traffic;
        boolean memory;
        final List<IWidget> widgets = new ArrayList<>();
        b_2 dynamicParams;

        /** App id. */
        public Builder a(int aid) { this.aid = aid; return this; }
        /** Version name. */
        public Builder b(String version) { this.version = version; return this; }
        /** Update version code. */
        public Builder c(String updateVersionCode) { this.updateVersionCode = updateVersionCode; return this; }
        /** Channel. */
        public Builder d(String channel) { this.channel = channel; return this; }
        /** Device id. */
        public Builder a(String deviceId) { this.deviceId = deviceId; return this; }
        /** Whether events are reported. */
        public Builder a(boolean events) { this.events = events; return this; }
        /** Whether traffic is reported. */
        public Builder b(boolean traffic) { this.traffic = traffic; return this; }
        /** Whether memory is reported. */
        public Builder c(boolean memory) { this.memory = memory; return this; }
        /** Adds a widget. */
        public Builder a(IWidget widget) { widgets.add(widget); return this; }
        /** The app's live values. */
        public Builder a(b_2 params) { this.dynamicParams = params; return this; }
        /** Builds the config. */
        public d_2 a() { return new d_2(this); }
    }
}
