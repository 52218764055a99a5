package com.bytedance.bdp.app.miniapp.bdpservice.bottom.bar

import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.service.IBdpService

/** Host service creating the bottom bar of a mini-program page; null means no bar. */
interface BdpBottomBarService : IBdpService {
    fun createBottomBar(appContext: BdpAppContext, context: Context, pageUrl: String, gid: Long, tag: String): BdpBottomBar?
}
