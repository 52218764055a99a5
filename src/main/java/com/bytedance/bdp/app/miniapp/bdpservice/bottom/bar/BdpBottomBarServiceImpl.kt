/*
 * Implements BdpBottomBarService by never creating a bar: createBottomBar returns null for every
 * page.
 */
package com.bytedance.bdp.app.miniapp.bdpservice.bottom.bar

import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext

public class BdpBottomBarServiceImpl : BdpBottomBarService {
  override fun createBottomBar(
    appContext: BdpAppContext,
    context: Context, pageUrl: String, gid: Long, tag: String): BdpBottomBar? {
    return null
  }
}
