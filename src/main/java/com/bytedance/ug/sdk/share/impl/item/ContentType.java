/*
 * Enumerates four content kinds, IMAGE, VIDEO, TEXT and TEXT_SYS_OPT, plus a static patch
 * redirector.
 */
package com.bytedance.ug.sdk.share.impl.item;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public enum ContentType {
    IMAGE,
    VIDEO,
    TEXT,
    TEXT_SYS_OPT;
    
    public static ChangeQuickRedirect redirector;
}
