/*
 * Declares how a context asks the host app to log in, with listener callbacks for success, failure
 * with a message, no support, or a request made while in background.
 */
package com.bytedance.bdp.appbase.service.protocol.host

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class HostService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    abstract fun loginHostApp(listener: HostAppLoginListener)

    interface HostAppLoginListener {
        fun onLoginSuccess()

        fun onLoginFail(errMsg: String)

        fun onLoginUnSupport()

        fun onLoginWhenBackground()
    }
}
