/*
 * Only declares a public static ChangeQuickRedirect field, initially null.
 */
package com.solrolor.device;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DeviceRedirect {
    public static ChangeQuickRedirect patchRedirect;
}
