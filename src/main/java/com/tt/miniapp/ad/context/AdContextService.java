/*
 * Ad bookkeeping service attached to a BdpAppContext through ContextService; the ad managers look
 * it up with getService(AdContextService.class) on their callback's app context. Among its
 * queries, checkAdUnitId validates an ad unit id for a given AdType and reports the outcome as an
 * AdResultModel.
 */
package com.tt.miniapp.ad.context;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.ad.model.AdModel;
import com.tt.miniapp.ad.model.AdResultModel;
import com.tt.miniapp.ad.model.AdType;

import java.util.List;
import java.util.Map;

public class AdContextService extends ContextService<BdpAppContext> {
    private static final String TAG = "AdContextService";
    public static ChangeQuickRedirect changeQuickRedirect;

    public AdContextService(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    public List<AdModel> getAdList() {
        return null;
    }

    public String getGroupId() {
        return null;
    }

    public void initAdCount() {
    }

    public Map<String, Object> getMpParamsDataMap(String str) {
        return null;
    }

    /**
     * Unless the PatchProxy call reports isSupported and supplies its own result, the id is
     * rejected: the caller gets an invalid AdResultModel with code 1002, a null model and the
     * message "The adUnitId is invalid", whatever str and adType hold.
     */
    public AdResultModel checkAdUnitId(String str, AdType adType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, adType}, this, changeQuickRedirect, false, 69493);
        return proxy.isSupported ? (AdResultModel) proxy.result : new AdResultModel(1002, "The adUnitId is invalid");
    }

    public int getVideoAdPlayCount() {
        return 0;
    }

    public int getVideoAdPlayFinishCount() {
        return 0;
    }

    public void increaseVideoAdPlayCount() {
    }

    public void increaseVideoAdPlayFinishCount(int i) {
    }
}
