package com.bytedance.bdp.appbase.launchoption.contextservice

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.launchoption.contextservice.entity.ColdLaunchOptionEntity

/**
 * Holds the cold-launch option for one app context; it is set once and then handed out as copies.
 * initColdLaunchOption is meant to run before getColdLaunchOption. Both are synchronized on the
 * service, and subclasses can fill a fresh default entity through modifyColdLaunchOption.
 */
open class LaunchInfoService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    var mColdLaunchOption: ColdLaunchOptionEntity? = null

    @Synchronized
    open fun getColdLaunchOption(): ColdLaunchOptionEntity {
        val optionEntity = mColdLaunchOption
        return if (optionEntity == null) {
            BdpLogger.logOrThrow("launch option is null")
            ColdLaunchOptionEntity()
        } else {
            // The data-class copy is shallow, so callers still share the refererInfo JSONObject
            // with the stored entity.
            optionEntity.copy()
        }
    }

    @Synchronized
    open fun initColdLaunchOption(entity: ColdLaunchOptionEntity? = null) {
        // The first call wins and later calls are ignored. An entity that is passed in is stored
        // as is and skips modifyColdLaunchOption.
        if (mColdLaunchOption != null) {
            return
        }
        if (entity != null) {
            mColdLaunchOption = entity
            return
        }
        if (mColdLaunchOption == null) {
            mColdLaunchOption = ColdLaunchOptionEntity()
        }
        modifyColdLaunchOption(mColdLaunchOption!!)
    }

    open fun modifyColdLaunchOption(coldLaunchOption: ColdLaunchOptionEntity) {}

    override fun onDestroy() {

    }
}
