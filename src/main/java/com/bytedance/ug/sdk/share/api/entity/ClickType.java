/*
 * Names the three click outcomes a share panel reports through SharePanelCallback.onResult: close,
 * detail and user detail.
 */
package com.bytedance.ug.sdk.share.api.entity;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public enum ClickType {
	CLICK_TYPE_CLOSE, CLICK_TYPE_DETAIL, CLICK_TYPE_USER_DETAIL;

	public static ChangeQuickRedirect changeQuickRedirect;
}
