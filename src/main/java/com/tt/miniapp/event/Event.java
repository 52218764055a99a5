/*
 * Builds analytics events through a thin wrapper around BdpAppEvent.Builder and registers or
 * clears the BdpAppEvent feedback hook. A caller gets a Builder from one of the static builder
 * methods, chains kv, addKVJsonObject or lazy parameter calls that are forwarded unchanged, then
 * calls flush to hand the event to MiniAppEventSender.INSTANCE. When an app context is supplied,
 * the Builder constructor fills missing schema and meta info from it, records the current page
 * path for mini-app contexts and attaches a provider that produces common parameters when asked.
 */
package com.tt.miniapp.event;

import com.bytedance.bdp.appbase.base.event.BdpAppEvent;
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.AppConfig;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapphost.EventCommonParams;

import org.json.JSONObject;

public class Event {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Context-free variant: no schema or meta info, no page_path, and no PatchProxy check before
     * construction.
     */
    public static Builder builder(String eventName) {
        return new Builder(eventName, null, null, null);
    }

    /**
     * Passes explicit schema and meta info; either may be null and is then taken from appContext
     * when that is non-null.
     */
    public static Builder builder(String eventName, BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{eventName, appContext, schemaInfo, metaInfo}, null, changeQuickRedirect, true, 72658);
        if (result.isSupported) {
            return (Builder) result.result;
        }
        return new Builder(eventName, appContext, schemaInfo, metaInfo);
    }

    /**
     * Delegates to the static BdpAppEvent registration, so the feedback hook is shared by every
     * event builder.
     */
    public static void registerIFeedback(BdpAppEvent.IFeedback feedback) {
        if (PatchProxy.proxy(new Object[]{feedback}, null, changeQuickRedirect, true, 72657).isSupported) {
            return;
        }
        BdpAppEvent.registerIFeedback(feedback);
    }

    public static void unregisterIFeedback() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 72659).isSupported) {
            return;
        }
        BdpAppEvent.unregisterIFeedback();
    }

    /**
     * Each forwarding method returns this so calls can be chained before flush.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Accumulates everything added through this wrapper.
         */
        private BdpAppEvent.Builder bdpAppEventBuilder;

        /**
         * Sends the accumulated event through the shared MiniAppEventSender instance.
         */
        public void flush() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72654).isSupported) {
                return;
            }
            this.bdpAppEventBuilder.flush(MiniAppEventSender.INSTANCE);
        }

        public Builder addKVJsonObject(JSONObject jsonObject) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 72656);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            this.bdpAppEventBuilder.addKVJsonObject(jsonObject);
            return this;
        }

        public Builder lazyParamsBuilder(BdpAppEvent.LazyParamsBuilder paramsBuilder) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{paramsBuilder}, this, changeQuickRedirect, false, 72653);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            this.bdpAppEventBuilder.lazyParamsBuilder(paramsBuilder);
            return this;
        }

        public Builder lazyParamsProvider(BdpAppEvent.ParamsProvider provider) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{provider}, this, changeQuickRedirect, false, 72652);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            this.bdpAppEventBuilder.lazyParamsProvider(provider);
            return this;
        }

        public Builder kv(String key, Object value) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 72655);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            this.bdpAppEventBuilder.kv(key, value);
            return this;
        }

        /**
         * Explicitly passed schema or meta info takes precedence; the context's app info only
         * fills values that are null.
         */
        private Builder(String eventName, BdpAppContext appContext, SchemaInfo schemaInfo, MetaInfo metaInfo) {
            if (null == schemaInfo && null != appContext) {
                schemaInfo = appContext.getAppInfo().getSchemeInfo();
            }
            if (null == metaInfo && null != appContext) {
                metaInfo = appContext.getAppInfo().getMetaInfo();
            }
            this.bdpAppEventBuilder = new BdpAppEvent.Builder(eventName, schemaInfo, metaInfo);
            // Only mini-app contexts get a page_path, read from the view window root at
            // construction time with its HTML suffix removed.
            if (null != appContext && appContext instanceof MiniAppContext) {
                this.bdpAppEventBuilder.kv("page_path", AppConfig.cutHtmlSuffix(appContext.getService(MiniAppViewService.class).getViewWindowRoot().getCurrentPagePath()));
            }
            // The parameters were reassigned above, so effectively final copies are needed for the
            // anonymous provider to capture them.
            SchemaInfo finalSchemaEntity = schemaInfo;
            MetaInfo finalMetaInfo = metaInfo;
            this.bdpAppEventBuilder.commonParamsProvider(new BdpAppEvent.ParamsProvider() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public JSONObject getParams() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72651);
                    if (result.isSupported) {
                        return (JSONObject) result.result;
                    }
                    // Common parameters are built each time the provider is asked, using the
                    // captured context and the resolved schema and meta info.
                    return EventCommonParams.getCommonParams(appContext, finalSchemaEntity, finalMetaInfo);
                }
            });
        }
    }
}
