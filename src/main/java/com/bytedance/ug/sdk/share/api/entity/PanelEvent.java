/*
 * Lists the panel lifecycle events: shown, clicked and dismissed.
 */
package com.bytedance.ug.sdk.share.api.entity;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public enum PanelEvent {
    SHOW, CLICK, DISMISS;

    public static ChangeQuickRedirect changeQuickRedirect;
}
