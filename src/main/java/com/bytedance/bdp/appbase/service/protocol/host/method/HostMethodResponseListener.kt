package com.bytedance.bdp.appbase.service.protocol.host.method

import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodResult

/** The host's answer to a host method called asynchronously (null when it gave none). */
interface HostMethodResponseListener {
    fun onResponse(result: BdpHostMethodResult?)
}
