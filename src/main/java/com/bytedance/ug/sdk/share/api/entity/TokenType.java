/*
 * Two token kinds: normal and guide.
 */
package com.bytedance.ug.sdk.share.api.entity;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public enum TokenType{
    TOKEN_NORMAL, TOKEN_GUIDE;

    public static ChangeQuickRedirect changeQuickRedirect;
}
