package com.bytedance.bdp.appbase.service.protocol.device.manager

/** The device's network: its type as the mini program names it (wifi, 4g, none...). */
interface INetworkManager {
    val networkType: String
}
