/*
 * Per-page flags for the video and normal share items, both shown by default.
 */
package com.bytedance.bdp.app.miniapp.business.appstatus

public class PageCustomModel {
  public var showVideoShareItem: Boolean = true

  public var showNormalShareItem: Boolean = true

}
