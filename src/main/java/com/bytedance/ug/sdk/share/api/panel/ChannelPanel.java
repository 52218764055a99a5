/*
 * Panel contract for a ShareContent: prepare hands over the content together with a callback that
 * later reports cancel or a success flag, while show, dismiss and isShowing control visibility.
 */
package com.bytedance.ug.sdk.share.api.panel;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface ChannelPanel {

	void prepare(ShareContent info, ChannelPanelCallback callback);

	void show();

	void dismiss();

	boolean isShowing();

	interface ChannelPanelCallback {
		void onCancel();

		void onResult(boolean success);
	}
}
