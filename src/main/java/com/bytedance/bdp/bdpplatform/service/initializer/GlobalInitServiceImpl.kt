/*
 * Provides the global initializer service; its onInit hook does nothing.
 */
package com.bytedance.bdp.bdpplatform.service.initializer

import com.bytedance.bdp.bdpbase.service.init.AbsBdpGlobalInitializerService

class GlobalInitServiceImpl : AbsBdpGlobalInitializerService() {
    override fun onInit() {
    }

}
