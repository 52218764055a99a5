/*
 * Serves the choose-address API call by passing the requested address id to the AddressService and
 * turning the service's asynchronous answer into the API's callback. On success, the fields of the
 * returned entity are copied into an address-info payload and sent through callbackOk. The
 * business errors NOT_LOGIN and EMPTY_ADDRESS_INFO each map to their own handler callback. The
 * listener wrapper is built with this handler, and its overridden methods call back into the
 * handler's callback methods.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.handler.address

import com.bytedance.bdp.appbase.address.conetextservice.AddressService
import com.bytedance.bdp.appbase.address.conetextservice.entity.ChooseAddressEntity
import com.bytedance.bdp.appbase.address.conetextservice.entity.ChooseAddressError
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendDataFetchListenerWrapper
import com.bytedance.bdp.cpapi.handler.AddressApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ChooseAddressHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : AddressApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  override fun handleApi(paramParser: AddressApiHandler.AddressIdParams, info: ApiInvokeInfo) {
    // A supported proxy result ends the call before the service is asked, so no listener is
    // created and no callback is sent from here.
    if (PatchProxy.proxy(arrayOf(paramParser, info), this, changeQuickRedirect, false, 12294).isSupported) return

    // A missing addressId is sent as an empty string, so the service always receives a non-null
    // id. The answer arrives later through the listener below, not as a return value.
    context.getService(AddressService::class.java).chooseAddress(paramParser.addressId ?: "",
      object : ExtendDataFetchListenerWrapper<ChooseAddressEntity, ChooseAddressError>(this@ChooseAddressHandler) {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun onSuccess(e: ChooseAddressEntity) {
          if (PatchProxy.proxy(arrayOf<Any>(e), this, changeQuickRedirect, false, 12292).isSupported) return

          // Builds the success payload field by field from the chosen address entity, passing each
          // value as the service returned it.
          this@ChooseAddressHandler.callbackOk(AddressApiHandler.AddressInfoBuilder.create()
            .setUserName(e.userName)
            .setPostalCode(e.postalCode)
            .setProvinceName(e.provinceName)
            .setCityName(e.cityName)
            .setCountyName(e.countyName)
            .setDetailInfo(e.detailInfo)
            .setNationalCode(e.nationalCode)
            .setTelNumber(e.telNumber)
            .params
          )
        }

        override fun onBusinessError(failType: ChooseAddressError, operateResult: ExtendDataFetchResult<ChooseAddressEntity, ChooseAddressError>) {
          if (PatchProxy.proxy(arrayOf(failType, operateResult), this, changeQuickRedirect, false, 12293).isSupported) return

          when (failType) {
            ChooseAddressError.NOT_LOGIN -> this@ChooseAddressHandler.callbackHostNotLogin()
            ChooseAddressError.EMPTY_ADDRESS_INFO -> this@ChooseAddressHandler.callbackEmptyAddressInfo()
            else -> {}
          }
        }
      })
  }
}
