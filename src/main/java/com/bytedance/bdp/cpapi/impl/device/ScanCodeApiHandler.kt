/*
 * Starts a code scan through the device service and finishes the call asynchronously, from the
 * listener it passes in, so handleApi returns without answering. Each listener method maps one
 * outcome. Success carries the scanned text and its scan type, cancel becomes a cancel failure,
 * and not-supported becomes a feature-not-supported error.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.api.handler.ScanCodeHandler

class ScanCodeApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
        ScanCodeHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(info: ApiInvokeInfo) {
        val deviceService = context.getService(DeviceService::class.java)
        deviceService.scanCode(object : DeviceService.ScanCodeResultListener {
            // Both strings go to the result builder unchanged.
            override fun onScanSuccess(result: String, scanType: String) {
                callbackOk(ScanCodeResultBuilder.create()
                        .withResult(result)
                        .withScanType(scanType)
                        .getParams())
            }

            override fun onScanCancel() {
                callbackFailCancel()
            }

            override fun onNotSupport() {
                callbackFeatureNotSupport()
            }
        })
    }
}
