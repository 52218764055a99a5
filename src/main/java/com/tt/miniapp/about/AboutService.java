/*
 * Fetches the mini app's about information, caches it and hands it to an IAboutView.
 * getAndShowAboutInfo shows the cached AboutInfo when there is one, or else calls initAboutInfo.
 * initAboutInfo builds a request from the app id and the context's TTCode, then parses the result
 * in a chain. It stores the result in the shared aboutInfo field and, after switching to the main
 * thread, passes it to the view. Failures become CancelEvents, which end in an optional
 * network-failure toast. Every method first asks PatchProxy and returns early when the proxy
 * reports the call as supported.
 */
package com.tt.miniapp.about;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.bytedance.bdp.appbase.chain.CancelEvent;
import com.bytedance.bdp.appbase.chain.Flow;
import com.bytedance.bdp.appbase.chain.ICnCall;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.netapi.base.NetResult;
import com.bytedance.bdp.appbase.ui.toast.ToastManager;
import com.bytedance.bdp.bdpbase.util.TTCode;
import com.bytedance.bdp.bdpbase.util.TTCodeHolder;
import com.bytedance.bdp.network.request.AppApiRequester;
import com.bytedance.bdp.network.request.ErrorDataResult;
import com.bytedance.bdp.network.request.QueryAppidTtcode;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AboutService extends ContextService<BdpAppContext> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until a response parses into a non-null AboutInfo. Once it is set,
     * getAndShowAboutInfo skips the network request.
     */
    AboutInfo aboutInfo = null;

    public AboutService(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    public void initAboutInfo(final Context context, String appId, final IAboutView iAboutView, LifecycleOwner lifecycleOwner, final boolean showToast) {
        // The boolean goes into the proxy argument array as a Byte, 1 or 0. If the proxy handles
        // the call, no request is made.
        if (PatchProxy.proxy(new Object[]{context, appId, iAboutView, lifecycleOwner, new Byte(showToast ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 69347).isSupported) {
            return;
        }
        // Receives every CancelEvent thrown further down the chain, whether the response had no
        // data or could not be parsed. The toast appears only when showToast is true.
        ICnCall<CancelEvent, Object> cancelHandler = new ICnCall<CancelEvent, Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call(CancelEvent cancelEvent, Flow flow) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cancelEvent, flow}, this, changeQuickRedirect, false, 69343);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                if (showToast) {
                    ToastManager.getGlobalInstance().showToast(context, context.getResources().getString(com.tt.miniapp.R.string.microapp_m_network_fail));
                }
                return null;
            }
        };
        // Declared final because the request and AboutInfo.parse both use this same code, inside
        // the anonymous callbacks.
        final TTCode code = TTCodeHolder.getCode(context);
        new AppApiRequester().requestAbout(new QueryAppidTtcode(appId, code.code)).map(new ICnCall<NetResult<ErrorDataResult>, AboutInfo>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public AboutInfo call(NetResult<ErrorDataResult> netResult, Flow flow) throws Throwable {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{netResult, flow}, this, changeQuickRedirect, false, 69345);
                if (proxyResult.isSupported) {
                    return (AboutInfo) proxyResult.result;
                }
                // A response without data is turned into a CancelEvent, so the chain goes to
                // cancelHandler and never reaches the view.
                if (netResult.data == null) {
                    throw new CancelEvent();
                }
                // The field is assigned before the null check. A failed parse therefore leaves the
                // cache null, and the next getAndShowAboutInfo call requests again.
                AboutService.this.aboutInfo = AboutInfo.parse(code, netResult.data.getData());
                if (AboutService.this.aboutInfo != null) {
                    return AboutService.this.aboutInfo;
                }
                throw new CancelEvent();
            }
        }).onLifecycleOnlyDestroy(lifecycleOwner).runOnMain().map(new ICnCall<AboutInfo, Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call(AboutInfo aboutInfo, Flow flow) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{aboutInfo, flow}, this, changeQuickRedirect, false, 69344);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                // Runs after the runOnMain step, so the view is updated on the main thread.
                iAboutView.showTargetView(aboutInfo);
                return null;
            }
        }).catchCancel(cancelHandler).start();
    }

    public void getAndShowAboutInfo(Context context, String str, IAboutView iAboutView, LifecycleOwner lifecycleOwner, Boolean bool) {
        Object[] objArr = {context, str, iAboutView, lifecycleOwner, bool};
        if (!PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 69346).isSupported) {
            // When nothing is cached, bool is unboxed with booleanValue, so a null Boolean throws
            // here.
            if (this.aboutInfo == null) {
                initAboutInfo(context, str, iAboutView, lifecycleOwner, bool.booleanValue());
            } else {
                // The cached path shows the info right away, with no request and no toast.
                iAboutView.showTargetView(this.aboutInfo);
            }
        }
    }
}
