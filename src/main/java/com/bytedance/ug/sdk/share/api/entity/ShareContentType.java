/*
 * Kinds of content a share can carry; ShareContent defaults its content type to ALL and its
 * preview type to TEXT.
 */
package com.bytedance.ug.sdk.share.api.entity;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public enum ShareContentType {
	H5,
	TEXT,
	IMAGE,
	TEXT_IMAGE,
	VIDEO,
	FILE,
	MINI_APP,
	AUDIO,
	ALL;

	public static ChangeQuickRedirect changeQuickRedirect;
}
