/*
 * Abstract settings service tied to one app context: subclasses open the settings, reporting back
 * through a ResultCallback, and return the current settings as JSON, or null.
 */
package com.bytedance.bdp.appbase.service.protocol.preference

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import org.json.JSONObject

abstract class PreferenceService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {


    abstract fun openSetting(callback: ResultCallback)

    abstract fun getSetting(): JSONObject?
}
