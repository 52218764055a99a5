/*
 * Callback that receives the Activity being attached, which may be null.
 */
package com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.listener

import android.app.Activity

public interface ActivityAttachListener {
  public fun onActivityAttach(activity: Activity?): Unit
}
