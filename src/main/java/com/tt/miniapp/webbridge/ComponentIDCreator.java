/*
 * Returns a new component ID on each call by delegating to View.generateViewId, unless the hotfix
 * proxy supplies a replacement result.
 */
package com.tt.miniapp.webbridge;

import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 创建组件ID
 * 每次新建的ID皆不同
 */
public class ComponentIDCreator {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 78670);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return View.generateViewId();
    }
}
