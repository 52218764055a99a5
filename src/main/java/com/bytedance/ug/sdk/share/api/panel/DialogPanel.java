/*
 * Dialog contract: prepare takes the ShareContent and a callback for a success flag or a cancel,
 * and show, dismiss and isShowing handle visibility.
 */
package com.bytedance.ug.sdk.share.api.panel;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface DialogPanel {

	void prepare(ShareContent shareContent, DialogPanelCallback callback);

	void show();

	void dismiss();

	boolean isShowing();

	interface DialogPanelCallback {
		void onResult(boolean success);

		void onCancel();
	}
}
