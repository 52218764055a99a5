/*
 * Builds an analytics event from up to four layered parameter providers and reports it
 * asynchronously. Builder collects the event name, a base common-params provider, an optional
 * common provider, explicit key/values and an optional lazy provider, and build() freezes them in
 * that low-to-high precedence order. flush() schedules a CPU pool task that merges the providers,
 * stamps report_timestamp, runs BdpAppEventReportRules.check, and hands the result to a sender.
 * The default sender is picked once per process, calling the event service directly in the main
 * process or forwarding through the main-process IPC proxy otherwise. Every flush also notifies
 * the static IFeedback hook and logs the final parameters.
 */
package com.bytedance.bdp.appbase.base.event;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.ipc.BdpIpcService;
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.core.AppInfo;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.util.ProcessUtil;
import com.bytedance.bdp.serviceapi.defaults.event.BdpEventService;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BdpAppEvent {
    private static final String TAG = "Event";

    /**
     * Clears the hook set by registerIFeedback, so flushes whose task runs afterwards no longer
     * report to it.
     */
    public static void unregisterIFeedback() {
        sIFeedback = null;
    }

    public interface IFeedback {
        void onLogEvent(String eventName, JSONObject jsonObject);
    }

    public interface ParamsProvider {
        JSONObject getParams();
    }

    public static class ParamsBuilder implements ParamsProvider {
        /**
         * Stays null until a key is accepted or addKVJsonObject is called, so getParams can return
         * null; putAll treats a null source as nothing to copy.
         */
        private JSONObject json;

        @Override
        public JSONObject getParams() {
            return json;
        }

        /**
         * Copies every key of jsonObject into this builder, overwriting values already stored
         * under the same key.
         */
        public ParamsBuilder addKVJsonObject(JSONObject jsonObject) {
            if (json == null) {
                json = new JSONObject();
            }

            BdpAppEvent.putAll(json, jsonObject);

            return this;
        }

        /**
         * A null key or null value is dropped without error, and no JSON object is created for it.
         */
        public ParamsBuilder kv(String key, Object value) {
            if (key != null && value != null) {
                try {
                    if (json == null) {
                        json = new JSONObject();
                    }

                    json.put(key, value);
                } catch (JSONException e) {
                    BdpLogger.printStacktrace(e);
                }
            }

            return this;
        }
    }

    public static abstract class LazyParamsBuilder extends ParamsBuilder {
        @Override
        public final JSONObject getParams() {
            // lazyParams runs on every getParams call; during flush that happens on the pool
            // thread, just before the values are merged.
            lazyParams();
            return super.getParams();
        }

        public abstract void lazyParams();
    }

    public interface EventSender {
        void sendEvent(String eventName, JSONObject jsonObject);
    }

    public static class Builder {
        /**
         * Captured when the builder is created, not when it is flushed, and later sent as
         * report_timestamp.
         */
        private final long timestamp = System.currentTimeMillis();
        private final String eventName;
        private final BdpAppEvent.ParamsBuilder paramsBuilder;
        private final ParamsProvider baseCommonParamsProvider;
        // commonParamsProvider 优先于 baseCommonParamsProvider
        private ParamsProvider commonParamsProvider;
        // 最后执行
        private ParamsProvider lazyParamsProvider;

        /**
         * The array order decides precedence: later providers overwrite earlier keys, so a
         * kv("app_id", "b") beats "app_id":"a" from the common params.
         */
        public BdpAppEvent build() {
            return new BdpAppEvent(timestamp, eventName,
                                   // 优先级由低到高
                                   baseCommonParamsProvider,
                                   commonParamsProvider,
                                   paramsBuilder,
                                   lazyParamsProvider);
        }

        /**
         * Replaces any earlier common provider; only one can be set.
         */
        public Builder commonParamsProvider(ParamsProvider paramsProvider) {
            this.commonParamsProvider = paramsProvider;
            return this;
        }

        public Builder lazyParamsProvider(ParamsProvider paramsProvider) {
            this.lazyParamsProvider = paramsProvider;
            return this;
        }

        public void flush() {
            flush(null);
        }

        public void flush(EventSender sender) {
            build().flush(sender);
        }

        public Builder addKVJsonObject(JSONObject jsonObject) {
            this.paramsBuilder.addKVJsonObject(jsonObject);
            return this;
        }

        public Builder kv(String key, Object value) {
            this.paramsBuilder.kv(key, value);
            return this;
        }

        /**
         * Uses the same slot as lazyParamsProvider, so whichever of the two is called last is the
         * one used.
         */
        public Builder lazyParamsBuilder(LazyParamsBuilder lazyParamsBuilder) {
            this.lazyParamsProvider(lazyParamsBuilder);
            return this;
        }

        public Builder(final String eventName, final AppInfo appInfo) {
            this(eventName, new ParamsProvider() {
                @Override
                public JSONObject getParams() {
                    // Runs at flush time, so common params reflect appInfo as it is when the task
                    // executes.
                    return BdpAppEventHelper.getCommonParamsJSON(appInfo);
                }
            });
        }

        public Builder(String eventName, final SchemaInfo schemaInfo, final MetaInfo metaInfo) {
            this(eventName, new ParamsProvider() {
                @Override
                public JSONObject getParams() {
                    return BdpAppEventHelper.getCommonParamsJSON(schemaInfo, metaInfo);
                }
            });
        }

        private Builder(String eventName, ParamsProvider baseCommonParamsProvider) {
            this.eventName = eventName;
            this.baseCommonParamsProvider = baseCommonParamsProvider;
            paramsBuilder = new ParamsBuilder();
        }
    }

    public static Builder builder(String eventName, AppInfo appInfo) {
        return new Builder(eventName, appInfo);
    }

    public static Builder builder(String eventName, SchemaInfo schemaInfo, MetaInfo metaInfo) {
        return new Builder(eventName, schemaInfo, metaInfo);
    }

    public static void registerIFeedback(IFeedback feedback) {
        BdpAppEvent.sIFeedback = feedback;
    }

    private static IFeedback sIFeedback;

    /**
     * Overwrites existing keys in dst; if reading or writing throws, the error is logged and the
     * remaining keys are not copied.
     */
    private static void putAll(JSONObject dst, JSONObject src) {
        if (dst == null || src == null) {
            return;
        }

        try {
            Iterator<String> iter = src.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                dst.put(key, src.get(key));
            }
        } catch (Throwable throwable) {
            BdpLogger.printStacktrace(throwable);
        }
    }

    private final String eventName;
    private final ParamsProvider[] paramsProviders;
    private final long timestamp;

    private BdpAppEvent(long timestamp, String eventName, ParamsProvider... paramsProviders) {
        this.timestamp = timestamp;
        this.eventName = eventName;
        this.paramsProviders = paramsProviders;
    }

    public void flush() {
        flush(null);
    }

    /**
     * An empty or null event name returns before anything is scheduled, so nothing is sent, fed
     * back or logged.
     */
    public void flush(final EventSender eventSender) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        BdpPool.execute(BdpTask.TaskType.CPU, new Runnable() {
            @Override
            public void run() {
                JSONObject jsonParams = new JSONObject();

                try {
                    // Null providers are skipped; an exception from any provider is logged and
                    // stops the merge, leaving the keys gathered so far without report_timestamp.
                    for (ParamsProvider provider : paramsProviders) {
                        if (provider != null) {
                            putAll(jsonParams, provider.getParams());
                        }
                    }
                    // Written after all providers, so it overrides any provider key of the same
                    // name.
                    jsonParams.put("report_timestamp", timestamp);
                } catch (Throwable throwable) {
                    BdpLogger.printStacktrace(throwable);
                }

                // 针对事件进行内容过滤
                boolean checkConfig = BdpAppEventReportRules.check(eventName, jsonParams);
                // check may remove keys from jsonParams in place, so sender, feedback and log all
                // see the filtered set; when it returns false only sending is skipped.
                if (checkConfig) {
                    EventSender sender = eventSender;
                    // With no sender passed in, a default one is created once under the class lock
                    // and reused by all later flushes.
                    if (sender == null) {
                        if (sEventSender == null) {
                            synchronized (BdpAppEvent.class) {
                                if (sEventSender == null) {
                                    if (ProcessUtil.isMainProcess(BdpBaseApp.getApplication())) {
                                        sEventSender = new MainProcessEventSender();
                                    } else {
                                        sEventSender = new ChildProcessEventSender();
                                    }
                                }
                            }
                        }
                        sender = sEventSender;
                    }
                    sender.sendEvent(eventName, jsonParams);
                }

                // Runs even when the event was sampled out, so the hook sees dropped events too.
                if (sIFeedback != null) {
                    sIFeedback.onLogEvent(eventName, jsonParams);
                }
                BdpLogger.i(TAG, eventName, jsonParams.toString());
            }
        });
    }

    private static EventSender sEventSender;

    private class MainProcessEventSender implements EventSender {
        @Override
        public void sendEvent(String eventName, JSONObject jsonObject) {
            // Main-process path: forwards the JSON object unchanged to the registered event
            // service.
            BdpManager.getInst().getService(BdpEventService.class).sendEventV3(eventName, jsonObject);
        }
    }

    private class ChildProcessEventSender implements EventSender {
        private ICallHostEvent callHostEvent;

        @Override
        public void sendEvent(String eventName, JSONObject jsonObject) {
            // The IPC proxy is created on first send and kept for this sender instance.
            if (null == callHostEvent) {
                synchronized (this) {
                    if (null == callHostEvent) {
                        callHostEvent = BdpManager.getInst().getService(BdpIpcService.class).getMainBdpIPC()
                            .create(ICallHostEvent.class);
                    }
                }
            }
            // The parameters cross the process boundary as a JSON string rather than a JSONObject.
            callHostEvent.sendEventV3(eventName, jsonObject.toString());
        }
    }
}
