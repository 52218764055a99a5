/*
 * Lists the outcomes of matching a request against prefetch data, each carrying an int code in
 * detail. maxOf ranks two outcomes by declaration order, not by that code, and isSuccess accepts
 * SUCCESS alone.
 */
package com.tt.miniapp.manager.basebundle.prettrequest;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public enum PrefetchDetail {
    DEFAULT(-1),
    /**
     * Integer division makes this code 9.
     */
    NO_PREFETCH_CONFIG(1001 / 111),
    NO_PREFETCH(0),
    DIFF_HOST(6),
    DIFF_PATH(7),
    DIFF_QUERY(8),
    DIFF_METHOD(1),
    DIFF_DATA(4),
    DIFF_COOKIE(5),
    DIFF_HEADER(2),
    DIFF_RESPONSE_TYPE(3),
    PREFETCH_NO_REQUEST(20),
    PREFETCH_NO_RESPONSE(21),
    PREFETCH_FAIL(22),
    SUCCESS(100),
    WAIT_RESPONSE_SUCCESS(101),
    WAIT_RESPONSE_FAIL(102);
    
    public static ChangeQuickRedirect changeQuickRedirect;
    public int detail;

    public static PrefetchDetail maxOf(PrefetchDetail prefetchDetail1, PrefetchDetail prefetchDetail2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{prefetchDetail1, prefetchDetail2}, null, changeQuickRedirect, true, 74153);
        if (proxy.isSupported) {
            return (PrefetchDetail) proxy.result;
        }
        // The later-declared constant wins; for example DIFF_METHOD (code 1) beats DIFF_HOST (code
        // 6). On a tie the first argument is returned, and a null argument throws
        // NullPointerException.
        if (prefetchDetail1.ordinal() < prefetchDetail2.ordinal()) {
            return prefetchDetail2;
        }
        return prefetchDetail1;
    }

    private PrefetchDetail(int detail) {
        this.detail = detail;
    }

    public boolean isSuccess() {
        return this == SUCCESS;
    }
}
