/*
 * Handles special URL schemes met by a webview: telephone links and a payment prefix. Each public
 * method first asks PatchProxy, with its own numeric id and the static changeQuickRedirect,
 * whether a patch handles the call. If so, it returns the patch's result. Otherwise it runs the
 * local logic. isDefaultBusinessSchema matches "tel" exactly, while shouldDealWithFlavor and
 * openSchemaWithFlavor accept any schema that starts with "tel".
 */
package com.tt.miniapp.util;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.base.utils.PhoneCallHelper;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.pay.contextservice.PayService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.thread.ThreadUtil;

public class WebviewSchemaUtilFlavor {
    private static final String SCHEMA_TEL = "tel";
    private static final String SCHEMA_WX_PAY = "weixin://wap/pay";
    private static final String TAG = "WebviewSchemaUtilFlavor";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Exact match only, so "tel" gives true but "tel:123" gives false; a null schema throws
     * NullPointerException.
     */
    public static boolean isDefaultBusinessSchema(String schema) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{schema}, null, changeQuickRedirect, true, 77574);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return schema.equals(SCHEMA_TEL);
    }

    /**
     * Prefix match, so both "tel" and "telx" give true.
     */
    public static boolean shouldDealWithFlavor(String schema) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{schema}, null, changeQuickRedirect, true, 77572);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return schema.startsWith(SCHEMA_TEL);
    }

    /**
     * Gives true unless an exception is thrown; for example, a null schema is logged and gives
     * false. A match on the pay prefix only adds a background report on the longIO pool and does
     * not change the result.
     */
    public static boolean shouldNavToPay(final BdpAppContext bdpAppContext, final String schema) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bdpAppContext, schema}, null, changeQuickRedirect, true, 77571);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            if (schema.startsWith(SCHEMA_WX_PAY)) {
                ThreadUtil.runOnWorkThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        // The runnable has its own patch hook; when a patch handles it, the pay
                        // report is skipped.
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 77570).isSupported) {
                            bdpAppContext.getService(PayService.class).reportPayInformation();
                        }
                    }
                }, ThreadPools.longIO());
            }
            return true;
        } catch (Exception e) {
            BdpLogger.e(TAG, e);
            return false;
        }
    }

    /**
     * Gives true only when schema starts with "tel" and marking the call throws nothing. The url,
     * not the schema, is passed to PhoneCallHelper. Failures are logged and fall through to false.
     */
    public static boolean openSchemaWithFlavor(String schema, String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{schema, url}, null, changeQuickRedirect, true, 77573);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (schema.startsWith(SCHEMA_TEL)) {
            try {
                PhoneCallHelper.markPhoneCall(BdpManager.getInst().getService(BdpContextService.class).getHostApplication(), url);
                return true;
            } catch (Exception e) {
                BdpLogger.e(TAG, "openSchema tel", e);
            }
        }
        return false;
    }
}
