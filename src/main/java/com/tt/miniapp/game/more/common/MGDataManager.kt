/*
 * A per-context service that passes all calls to one LaunchOptionsManager. MGBoxIPCFileUtil fills
 * it through initReadContent once target meta arrives, and readers get that content or launch
 * options through the getters.
 */
package com.tt.miniapp.game.more.common

import com.bytedance.bdp.appbase.context.service.ContextService
import com.tt.miniapp.base.MiniAppContext
import org.json.JSONObject

class MGDataManager(appContext: MiniAppContext) : ContextService<MiniAppContext>(appContext) {

    private val mLaunchOptionsMgr = LaunchOptionsManager()

    fun getReadContent(): JSONObject? {
        return mLaunchOptionsMgr.getReadContent()
    }

    fun initReadContent(jsonObject: JSONObject?) = mLaunchOptionsMgr.initReadContent(jsonObject)

    fun getLaunchOption(source: String?): JSONObject? {
        return mLaunchOptionsMgr.getLaunchOption(source)
    }
}
