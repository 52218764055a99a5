/*
 * Starts or stops forwarding Wi-Fi scan results to the app, depending on which api name invoked
 * the handler. Under "onGetWifiList" it registers a listener with the CN network manager. Each
 * later delivery is filtered, turned into a JSON array and dispatched again through the api
 * runtime as a new "onGetWifiList" invocation. Any other name unregisters the listener, and on
 * both branches the call itself ends with callbackOk.
 */
package com.bytedance.bdp.cpapi.impl.device

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.appbase.service.protocol.device.manager.INetworkManagerCn
import com.bytedance.bdp.cpapi.params.WifiListParam
import org.json.JSONArray

class OnGetWifiListApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity)
    : AbsAsyncApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(info: ApiInvokeInfo) {
        val networkManagerCn = context.getService(DeviceServiceCn::class.java).getNetworkManagerCn()
        // TextUtils.equals is case-sensitive and accepts null, so only the exact string
        // "onGetWifiList" registers the listener.
        if (TextUtils.equals(apiName, "onGetWifiList")) {
            networkManagerCn.registerCpApiWifiListScanListener(
                    object : INetworkManagerCn.WifiListScanListener {
                        override fun onReceiveWifiList(wifiList: List<INetworkManagerCn.WifiInfo>) {
                            // A new array is built for each delivery, so an empty or fully invalid
                            // list still dispatches an empty array.
                            val wifiArray = JSONArray()
                            for (wifiInfo in wifiList) {
                                // Entries that fail isValid are dropped silently; for example,
                                // three entries with one invalid give a two-element array.
                                if (wifiInfo.isValid()) {
                                    val wifiJson = SandboxJsonObject()
                                    wifiJson.put("SSID", wifiInfo.SSID)
                                    wifiJson.put("BSSID", wifiInfo.BSSID)
                                    wifiJson.put("secure", wifiInfo.secure)
                                    wifiJson.put("signalStrength", wifiInfo.signalStrength)
                                    wifiArray.put(wifiJson.toJson())
                                }
                            }
                            // The list is sent through the runtime of the original invocation info
                            // as a separate invocation, not through this handler's callback, which
                            // handleApi uses only for the register or unregister outcome.
                            info.getApiRuntime().handleApiInvoke(
                                    ApiInvokeInfo.Builder.create(currentApiRuntime, "onGetWifiList", WifiListParam.create()
                                            .setWifiList(wifiArray)
                                            .build())
                                            .build())
                        }
                    })
        } else {
            // Any other api name unregisters the listener.
            networkManagerCn.unregisterCpApiWifiListScanListener()
        }
        // Reached on both branches, so ok here only reports that the listener was registered or
        // unregistered, not that a scan took place.
        callbackOk()
    }
}
