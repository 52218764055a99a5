// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.douyin.core.event.EventReporter (outside code, not
// served): hands the events to the app's event log.
package com.bytedance.sdk.open.douyin.core.event;

public class EventReporter {
    public interface EventBuilderCallback {
        void fillParams(EventParams.Builder builder);
    }

    public static void report(String event, EventBuilderCallback callback) {
        EventParams.Builder builder = new EventParams.Builder();
        callback.fillParams(builder);
        com.ss.android.common.event.EventReporter.report(event, builder.params);
    }
}
