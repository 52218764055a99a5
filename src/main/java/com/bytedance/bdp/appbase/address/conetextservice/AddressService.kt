/*
 * Lets the app pick a shipping address through host services and reports the outcome to an
 * ExtendDataFetchListener. chooseAddress checks for a current activity and for the router and
 * account services. It starts a host login when the user is not logged in, then hands off to
 * openChooseAddress. openChooseAddress opens the host address picker and maps each picker callback
 * to an OK, custom-fail, internal-error or common-error result, where OK carries a
 * ChooseAddressEntity. Every method and callback first asks the hotfix PatchProxy, and returns
 * early when it reports support.
 */
package com.bytedance.bdp.appbase.address.conetextservice

import android.app.Activity
import com.bytedance.bdp.appbase.address.conetextservice.entity.ChooseAddressEntity
import com.bytedance.bdp.appbase.address.conetextservice.entity.ChooseAddressError
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService
import com.bytedance.bdp.serviceapi.hostimpl.account.listener.BdpLoginCallback
import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService
import com.bytedance.bdp.serviceapi.hostimpl.router.listener.BdpGetAddressCallback
import com.bytedance.bdp.serviceapi.hostimpl.router.model.BdpAddress
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 *
 * Desc: 外化服务
 *
 */
open class AddressService (bdpAppContext: BdpAppContext) : ContextService<BdpAppContext>(bdpAppContext) {
    open fun chooseAddress(addressId: String,
                      listener: ExtendDataFetchListener<ChooseAddressEntity, ChooseAddressError>) {
        // When the proxy reports support for this call, the method returns here and this body
        // never calls the listener.
        if (PatchProxy.proxy(arrayOf(addressId, listener), this, changeQuickRedirect, false, 10345).isSupported) return

        val activity = appContext.currentActivity

        // Both the login and the address picker take an activity, so a missing one is reported as
        // an internal error before any service lookup.
        if (activity == null) {
            listener.onCompleted(ExtendDataFetchResult.createInternalError("Activity is null, can't get current activity"))
            return
        }
        val bdpRouterService = BdpManager.getInst()
                .getService(BdpRouterService::class.java)
        // The router service is checked before login, so the user is never asked to log in when
        // the picker could not be opened anyway.
        if (bdpRouterService == null) {
            listener.onCompleted(ExtendDataFetchResult.createInternalError("fetch bdp service error:BdpRouterService"))
            return
        }

        val bdpAccountService = BdpManager.getInst()
                .getService(BdpAccountService::class.java)

        // There is no return here, but with a null account service the safe calls below skip both
        // the picker and the login, so this error is the only result sent.
        if (bdpAccountService == null) {
            listener.onCompleted(ExtendDataFetchResult.createInternalError("fetch bdp service error:BdpAccountService"))
        }

        // A logged-in user goes straight to the picker, while a null account service or null user
        // info falls to the else branch.
        if (bdpAccountService?.userInfo?.isLogin == true) {
            openChooseAddress(activity, addressId, bdpRouterService, listener)
        } else {
            // The host login receives an empty extras map.
            bdpAccountService?.login(activity, HashMap<String, Any>(), object: BdpLoginCallback{
                override fun onSuccess(bdpUserInfo: BdpUserInfo?) {
                    if (PatchProxy.proxy(arrayOf(bdpUserInfo), this, changeQuickRedirect, false, 10338).isSupported) return

                    // A success callback without a logged-in user is handled like a cancel or a
                    // failure, and all three report NOT_LOGIN.
                    if (bdpUserInfo == null || !bdpUserInfo.isLogin) {
                        listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(ChooseAddressError.NOT_LOGIN))
                    } else {
                        openChooseAddress(activity, addressId, bdpRouterService, listener)
                    }
                }

                override fun onCancel(errCode: String?, errMsg: String?) {
                    if (PatchProxy.proxy(arrayOf(errCode, errMsg), this, changeQuickRedirect, false, 10339).isSupported) return

                    listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(ChooseAddressError.NOT_LOGIN))
                }

                override fun onFail(errCode: String?, errMsg: String?) {
                    if (PatchProxy.proxy(arrayOf(errCode, errMsg), this, changeQuickRedirect, false, 10340).isSupported) return

                    listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(ChooseAddressError.NOT_LOGIN))

                }

            })
        }
    }

    /**
     * Opens the picker without checks of its own, relying on the caller for the activity and, from
     * chooseAddress, the login.
     */
    open fun openChooseAddress(activity: Activity,
                                  addressId: String,
                                  bdpRouterService: BdpRouterService,
                                  listener: ExtendDataFetchListener<ChooseAddressEntity, ChooseAddressError>) {
        if (PatchProxy.proxy(arrayOf(activity, addressId, bdpRouterService, listener), this, changeQuickRedirect, false, 10346).isSupported) return

        bdpRouterService.openChooseAddress(activity, addressId, object : BdpGetAddressCallback {
            override fun onSuccess(bdpAddress: BdpAddress?) {
                if (PatchProxy.proxy(arrayOf(bdpAddress), this, changeQuickRedirect, false, 10342).isSupported) return

                // A null address on success is reported as EMPTY_ADDRESS_INFO with an empty
                // message instead of an OK result.
                if (bdpAddress == null) {
                    listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(ChooseAddressError.EMPTY_ADDRESS_INFO, ""))
                    return
                }
                // All entity fields are nullable, so any address field that is null is passed on
                // as null.
                listener.onCompleted(ExtendDataFetchResult.createOK(ChooseAddressEntity(
                    userName = bdpAddress.userName,
                    postalCode = bdpAddress.postalCode,
                    provinceName = bdpAddress.provinceName,
                    cityName = bdpAddress.cityName,
                    countyName = bdpAddress.countyName,
                    detailInfo = bdpAddress.detailInfo,
                    nationalCode = bdpAddress.nationalCode,
                    telNumber = bdpAddress.telNumber)))
            }

            override fun onFail(message: String?) {
                if (PatchProxy.proxy(arrayOf(message), this, changeQuickRedirect, false, 10341).isSupported) return

                // A null failure message is sent as an empty string.
                listener.onCompleted(ExtendDataFetchResult.createInternalError(if (message == null) "" else message))
            }

            override fun onCancel() {
                if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10344).isSupported) return

                // Cancelling the picker maps to the shared user-cancel error, unlike a cancelled
                // login, which reports NOT_LOGIN.
                listener.onCompleted(ExtendDataFetchResult.createSpecifyCommonError(ResultType.ERROR_USER_CANCEL))
            }

            override fun isSupport(isSupport: Boolean) {
                // the patch proxy receives the flag boxed as a byte
                if (PatchProxy.proxy(arrayOf<Any>((if (isSupport) 1 else 0).toByte()), this, changeQuickRedirect, false, 10343).isSupported) return

                // Only an unsupported picker produces a result here, and a supported one makes
                // this callback send nothing.
                if (!isSupport) {
                    listener.onCompleted(ExtendDataFetchResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED))
                    return
                }

            }
        })
    }

    override fun onDestroy() {

    }

    companion object {
        /**
         * This field is passed to every PatchProxy check in this class, including the checks
         * inside the anonymous callbacks, which resolve the name to this companion field.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
