/*
 * Declares no methods itself; its nested ActionCallback reports either a cancel or a result with a
 * toast flag.
 */
package com.bytedance.ug.sdk.share.api.panel;

public interface ActionListener {

  public interface ActionCallback {
    void onCancel();

    void onResult(boolean isWithToast);
  }
}
