package com.bytedance.bdp.appbase.service.protocol.platform

/** The host app's login prompt: signed in, failed, or not shown because the app is in the background. */
interface HostClientLoginListener {
    fun onLoginSuccess()

    fun onLoginFail()

    fun onLoginWhenBackground()
}
