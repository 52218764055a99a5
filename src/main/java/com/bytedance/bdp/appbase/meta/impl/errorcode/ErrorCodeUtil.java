/*
 * Builds network-failure ErrorCode values by joining a business-flow code and a network error code
 * with a hyphen. getNetCode returns a new anonymous ErrorCode on each call, and that object keeps
 * both inputs. Its getCode rebuilds the string every time it is called. Its monitor status and
 * description are fixed. getNetCode and getCode first offer the call to PatchProxy and return the
 * proxy's result when isSupported is set.
 */
package com.bytedance.bdp.appbase.meta.impl.errorcode;

import com.bytedance.bdp.appbase.errorcode.ErrorCode;
import com.bytedance.bdp.appbase.errorcode.Flow;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ErrorCodeUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String division = "-";
    /**
     * 网络错误
     *
     * @param businessFlow bfcode
     * @param netErrorCode net code
     * @return bfcode-netcode
     */
    public static ErrorCode getNetCode(Flow businessFlow, String netErrorCode) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{businessFlow, netErrorCode}, null, changeQuickRedirect, true, 12615);
        if(proxy.isSupported) return (ErrorCode) proxy.result;

        return new ErrorCode() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String getCode() {

                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12614);
                if(proxy.isSupported) return (String) proxy.result;

                // For example, flow code "A1" and net code "502" give "A1-502". A null net code
                // gives "A1-null" through string concatenation.
                return businessFlow.getCode() + division + netErrorCode;
            }

            @Override
            public int getMonitorStatus() {
                return 6070;
            }

            @Override
            public String getDesc() {
                return "Network error";
            }
        };
    }
}
