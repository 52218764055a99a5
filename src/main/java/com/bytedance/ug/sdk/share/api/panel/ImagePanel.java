/*
 * Image panel contract: prepare receives the ShareContent, a list of image Uris and a callback.
 * The callback's onResult returns an image list alongside the success flag, or onCancel reports a
 * cancel, while show, dismiss and isShowing handle visibility.
 */
package com.bytedance.ug.sdk.share.api.panel;

import android.net.Uri;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

import java.util.ArrayList;

public interface ImagePanel {

  void prepare(ShareContent shareContent, ArrayList<Uri> imageList, ImagePanelCallback callback);

  void show();

  void dismiss();

  boolean isShowing();

  interface ImagePanelCallback {
    void onResult(boolean success, ArrayList<Uri> imageList);

    void onCancel();
  }
}
