/*
 * Fetches metadata for a batch of mini app ids and returns it as a Chain of plain MetaInfo
 * entries. requestBatchMeta turns the ids into a JSON array string and wraps it, with the current
 * version type, in query params. It adds a request tag header when the network service supplies
 * one, then sends the params through MiniAppMetaRequester with the jump_batch trigger. The certain
 * step either rethrows the request failure or copies the returned list into a new MetaInfo list.
 */
package com.tt.miniapp.game.more.common;

import android.app.Application;
import android.util.Pair;

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo;
import com.bytedance.bdp.app.miniapp.pkg.requester.MiniAppMetaRequester;
import com.bytedance.bdp.appbase.base.launchcache.meta.MetaInfo;
import com.bytedance.bdp.appbase.chain.Chain;
import com.bytedance.bdp.appbase.chain.Flow;
import com.bytedance.bdp.appbase.chain.ICertainCall;
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.cache.query.QueryAppidListParams;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MGRequestUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = MGUtil.TAG_PREFIX + "Req";

    public static Chain<List<MetaInfo>> requestBatchMeta(Collection<String> appIdList) {
        // When the patch proxy reports that it supports this call, its result is returned and the
        // rest of the body is skipped; both methods in this file open with the same check.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{appIdList}, null, changeQuickRedirect, true, 73469);
        if (proxy.isSupported) {
            return (Chain) proxy.result;
        }
        // An empty collection ends at once with an already-completed chain holding an empty list,
        // so no request is sent.
        if (appIdList.isEmpty()) {
            return Chain.simple(new ArrayList());
        }
        Application hostApplication = BdpManager.getInst().getService(BdpContextService.class).getHostApplication();
        JSONArray jsonArray = new JSONArray();
        for (String appId : appIdList) {
            jsonArray.put(appId);
        }
        // The ids travel as one JSON string, e.g. ["a","b"] for ids a and b, and only the current
        // version type is queried.
        QueryAppidListParams queryAppidListParams = new QueryAppidListParams(SchemaInfo.VersionType.current.name(), jsonArray.toString());
        Pair dyeRequestTagHeader = BdpManager.getInst().getService(BdpNetworkService.class).getDyeRequestTagHeader(false);
        // Extra params are created only when a tag header exists; the header's first value becomes
        // the map key and its second the value.
        if (dyeRequestTagHeader != null) {
            queryAppidListParams.setExtraParams(new HashMap());
            ((Map) queryAppidListParams.getExtraParams()).put(dyeRequestTagHeader.first, dyeRequestTagHeader.second);
        }
        return new MiniAppMetaRequester(hostApplication, TriggerType.jump_batch).requestMiniAppBatchMeta(queryAppidListParams).certain(new ICertainCall<List<MiniAppMetaInfo>, List<MetaInfo>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public List<MetaInfo> call(List<MiniAppMetaInfo> list, Throwable throwable, Flow flow) throws Throwable {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list, throwable, flow}, this, changeQuickRedirect, false, 73468);
                if (proxy.isSupported) {
                    return (List) proxy.result;
                }
                // A failed request is rethrown so the chain carries the error instead of producing
                // a list.
                if (throwable != null) {
                    throw throwable;
                }
                // Copying into a new ArrayList turns the List<MiniAppMetaInfo> into the
                // List<MetaInfo> the chain returns, without a cast.
                return new ArrayList<>(list);
            }
        });
    }
}
