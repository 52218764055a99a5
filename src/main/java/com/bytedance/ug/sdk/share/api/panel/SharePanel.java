/*
 * Share panel contract over ShareInfo2: prepare passes the data and a callback. The callback's
 * onResult later reports success, the ClickType involved and the ShareInfo2, or onCancel reports a
 * cancel, while show, dismiss and isShowing control visibility.
 */
package com.bytedance.ug.sdk.share.api.panel;

import com.bytedance.ug.sdk.share.api.entity.ClickType;
import com.bytedance.ug.sdk.share.api.entity.ShareInfo2;

public interface SharePanel {
  void prepare(ShareInfo2 shareContent, SharePanelCallback sharePanelCallback);

  void show();

  void dismiss();

  public boolean isShowing();

  public interface SharePanelCallback {
    void onCancel();

    void onResult(boolean success, ClickType clickType, ShareInfo2 data);
  }
}
