/*
 * Factory contract: canShow decides for an Activity and a ShareInfo2 whether this provider
 * applies, and createPanel builds the SharePanel for them.
 */
package com.bytedance.ug.sdk.share.api.panel;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.entity.ShareInfo2;

public interface PanelProvider {
  boolean canShow(Activity activity, ShareInfo2 shareInfo);

  SharePanel createPanel(Activity activity, ShareInfo2 shareInfo);
}
