/*
 * Content panel contract: prepare receives the ShareContent and a callback that reports a success
 * flag or a cancel, while show, dismiss and isShowing manage the panel's visibility.
 */
package com.bytedance.ug.sdk.share.api.panel;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface ContentPanel {

  void prepare(ShareContent shareContent, ContentPanelCallback callback);

  void show();

  void dismiss();

  boolean isShowing();

  interface ContentPanelCallback {
    void onResult(boolean success);

    void onCancel();
  }
}
