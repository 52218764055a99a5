/*
 * Holds the startup settings that init tasks read: a fixed app id and tag, plus mutable flags.
 */
package com.solrolor.init.config

import android.app.Application

class InitConfig(
    val app: Application
) {
    val appId: Int = 3814
    val appTag: String = "solrolor"
    var miniProgramReady: Boolean = false
    var privacyAccepted: Boolean = false
    var debugEnabled: Boolean = false
    var extras: Map<String, Any>? = null
}
