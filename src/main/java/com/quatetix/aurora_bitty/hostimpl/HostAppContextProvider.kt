/*
 * Hands the SDK context service the host Application from BittyManager.appContext, returning null
 * whenever that field is null.
 */
package com.quatetix.aurora_bitty.hostimpl

import android.app.Application
import com.quatetix.aurora_bitty.BittyManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService

class HostAppContextProvider : BdpContextService{
    override fun getHostApplication(): Application? {
        return BittyManager.appContext
    }
}
