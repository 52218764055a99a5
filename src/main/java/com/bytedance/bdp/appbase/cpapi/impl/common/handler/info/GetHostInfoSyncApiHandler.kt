/*
 * Answers the synchronous host-info API by reading host app, user and device data from two context
 * services and returning them at once as one payload. Static host fields (app id, channel, version
 * codes) and OS fields come from the regular info objects, while the device id is read from the
 * realtime device info. No callback is involved; the built payload is the return value.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.handler.info

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.cpapi.handler.SyncApiBaseHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GetHostInfoSyncApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : SyncApiBaseHandler(apiRuntime, apiInfoEntity) {
  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  override fun handleApi(info: ApiInvokeInfo): ApiCallbackData {
    // When the proxy result is supported, its result is cast to ApiCallbackData and returned in
    // place of the built payload.
    val result = PatchProxy.proxy(arrayOf<Any>(info), this, changeQuickRedirect, false, 12297)
    if (result.isSupported) {
      return result.result as ApiCallbackData
    }

    val hostAppInfoService = context.getService(HostInfoService::class.java)
    val deviceInfoService = context.getService(DeviceInfoService::class.java)
    val regularHostAppInfo = hostAppInfoService.regularHostAppInfo
    val hostAppUserInfo = hostAppInfoService.hostAppUserInfo
    val regularDeviceInfo = deviceInfoService.regularDeviceInfo
    val deviceInfo = deviceInfoService.realtimeDeviceInfo
    // A null session id is replaced by an empty string; the other values are passed as read.
    return buildOkResult(SyncApiBaseHandler.DeviceInfoBuilder.create()
      .setAid(regularHostAppInfo.appId)
      .setChannel(regularHostAppInfo.channel)
      .setVersion(regularHostAppInfo.versionCode)
      .setUpdateVersion(regularHostAppInfo.updateVersionCode)
      .setUid(hostAppUserInfo.userId)
      .setLogin(hostAppUserInfo.isLogin)
      .setDid(deviceInfo.deviceId)
      .setOsVersion(regularDeviceInfo.osVersion)
      .setHostSession(hostAppUserInfo.sessionId ?: "")
      .setDevicePlatform(regularDeviceInfo.osName)
      .toPayload())
  }
}
