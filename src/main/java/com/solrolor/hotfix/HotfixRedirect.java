/*
 * Declares a single public static ChangeQuickRedirect field that starts out null.
 */
package com.solrolor.hotfix;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class HotfixRedirect {
    public static ChangeQuickRedirect patchRedirect;
}
