/*
 * Wraps an integer type so that entities compare and hash by that value alone, which lets them act
 * as keys in hash-based collections; equals first offers the call to a hotfix proxy.
 */
package com.tt.miniapp.secrecy;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SecrecyEntity {
    public int type;

    public SecrecyEntity(int type) {
        this.type = type;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean equals(Object obj) {
        boolean isSameType = true;
        // When the proxy reports isSupported, its result is returned unchanged and none of the
        // checks below run.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 76552);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (this == obj) {
            return true;
        }
        // Uses an exact class match rather than instanceof, so a subclass instance never equals a
        // base instance even when both have the same type.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (this.type != ((SecrecyEntity) obj).type) {
            isSameType = false;
        }
        return isSameType;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal types give equal hashes, for example type 3 hashes to 3.
        return this.type;
    }
}
