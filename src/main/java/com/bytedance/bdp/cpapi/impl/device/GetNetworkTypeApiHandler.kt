/*
 * Answers a network-type request by reading the current type from the device service's network
 * manager and passing it, through the builder's params, to callbackOk. The answer is given within
 * handleApi itself, and no failure branch is written here.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.api.handler.NetworkTypeApiHandler

class GetNetworkTypeApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
        NetworkTypeApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(info: ApiInvokeInfo) {
        val deviceService = context.getService(DeviceService::class.java)
        callbackOk(NetworkTypeBuilder.create()
                .setNetworkType(deviceService.getNetworkManager().networkType)
                .params)
    }
}
