/*
 * Fetches phone-number data for a mini app in three ways: the encrypted number bound to the host
 * account, a masked local number, and a local verification token. getBindPhoneNumber sets
 * mBindPhoneNumberBeforeAction and hands off to requestGetPhoneNumber. That method asks
 * UserInfoManager for the bound number and, unless the app is an ad site, gates the result behind
 * a PHONE_NUMBER permission request. When no number is bound, it clears the flag, asks the host to
 * bind one, and on success calls itself again. The two local methods each send one IPC request,
 * parse a JSON reply and report exactly one success or failure event per outcome.
 */
package com.tt.miniapp.business.account

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.callback.AppAuthorizeCallback
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionResult
import com.bytedance.bdp.appbase.auth.contextservice.entity.AuthorizeError
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.service.protocol.account.constant.PhoneNumberConstant.GetBindPhoneNumberFailType
import com.bytedance.bdp.appbase.service.protocol.account.manager.IPhoneNumberManager
import com.tt.miniapp.event.Event
import com.tt.miniapp.manager.UserInfoManager
import com.tt.miniapp.process.bdpipc.listener.IpcListener
import com.tt.miniapphost.EventCommonParams
import com.tt.miniapphost.ipc.AppLifecycleReporter
import org.json.JSONException
import org.json.JSONObject

class AccountPhoneNumberManager(
    private val accountService: AccountServiceImpl, private val appContext: BdpAppContext):
  IPhoneNumberManager {

  /**
   * Read inside the bound-number success callback as the "True"/"False" value of
   * bind_status_before_action. It is set true by getBindPhoneNumber and cleared by
   * onUnbindPhoneNumber, so the events show the value at the time the callback runs, not when the
   * request began.
   */
  var mBindPhoneNumberBeforeAction = false

  override fun getBindPhoneNumber(listener: ExtendDataFetchListener<IPhoneNumberManager.EncryptedPhoneNumberInfo, GetBindPhoneNumberFailType>) {
    // This starts the flow with fromBindPhone true; the later re-entry after a fresh bind passes
    // false.
    mBindPhoneNumberBeforeAction = true
    requestGetPhoneNumber(true, listener)
  }

  override fun getLocalPhoneNumber(listener: SimpleDataFetchListener<IPhoneNumberManager.LocalPhoneNumber>?) {
    // The reply arrives through onResponse or onConnectError. The listener may be null, so every
    // call on it is null-safe, but the success or failure event is reported either way.
    AppLifecycleReporter.requestLocalPhoneNumber(object : IpcListener<String> {
      override fun onResponse(s: String?) {
        var result: JSONObject? = null
        // A null reply, an empty reply and malformed JSON all leave result null, and all three are
        // handled below as the same "callback is null" failure.
        if (!s.isNullOrEmpty()) {
          try {
            result = JSONObject(s)
          } catch (ex: JSONException) {
            result = null
          }
        }
        try {
          if (result == null) {
            listener?.onCompleted(DataFetchResult.createInternalError("callback is null"))
            EventCommonParams.reportGetLocalPhoneNumberEvent(appContext, false)
            return
          }

          val phoneMask = result.optString("phoneMask")
          // A missing code defaults to -1, so only an explicit 0 counts as success. For example,
          // {"code":3} fails with "obtain phone mask error code:3", and {"phoneMask":"x"} fails
          // with code -1.
          val res = result.optInt("code", -1)
          if (res != 0) {
            listener?.onCompleted(DataFetchResult.createInternalError("obtain phone mask error code:" + res))
            EventCommonParams.reportGetLocalPhoneNumberEvent(appContext, false)
            return
          }
          listener?.onCompleted(DataFetchResult.createOK(
              IPhoneNumberManager.LocalPhoneNumber(phoneMask, res)))
          EventCommonParams.reportGetLocalPhoneNumberEvent(appContext, true)
        } catch (th: Throwable) {
          BdpLogger.e(accountService.TAG, th)
          listener?.onCompleted(DataFetchResult.createNativeException(th))
          EventCommonParams.reportGetLocalPhoneNumberEvent(appContext, false)
        }

      }

      // The IPC channel could not be reached, so no JSON was received; this gives the same failure
      // event as a bad reply.
      override fun onConnectError() {
        listener?.onCompleted(DataFetchResult.createInternalError("ipc fail"))
        EventCommonParams.reportGetLocalPhoneNumberEvent(appContext, false)
      }
    })
  }

  override fun getLocalPhoneNumberToken(listener: SimpleDataFetchListener<IPhoneNumberManager.LocalPhoneNumberToken>?) {
    AppLifecycleReporter.requestLocalPhoneNumberToken(object : IpcListener<String> {
      override fun onResponse(s: String?) {
        var result: JSONObject? = null
        // Parsing follows the same rules as getLocalPhoneNumber: a null, empty or unparsable reply
        // becomes the "callback is null" failure.
        if (!s.isNullOrEmpty()) {
          try {
            result = JSONObject(s)
          } catch (ex: JSONException) {
            result = null
          }
        }
        try {
          if (result == null) {
            listener?.onCompleted(DataFetchResult.createInternalError("callback is null"))
            EventCommonParams.reportGetLocalPhoneNumberTokenEvent(appContext, false)
            return
          }

          val verifyToken = result.optString("verifyToken")
          val from = result.optString("from")
          // This again defaults to -1 when absent. The error message also carries from, so
          // {"code":5,"from":"a"} yields "obtain phone token error code:5 from:a".
          val res = result.optInt("code", -1)
          if (res != 0) {
            listener?.onCompleted(DataFetchResult.createInternalError("obtain phone token error code:" + res + " from:" + from))
            EventCommonParams.reportGetLocalPhoneNumberTokenEvent(appContext, false)
            return
          }
          val local = IPhoneNumberManager.LocalPhoneNumberToken(verifyToken, from, res)
          listener?.onCompleted(DataFetchResult.createOK(local))
          EventCommonParams.reportGetLocalPhoneNumberTokenEvent(appContext, true)
        } catch (th: Throwable) {
          BdpLogger.e(accountService.TAG, th)
          listener?.onCompleted(DataFetchResult.createNativeException(th))
          EventCommonParams.reportGetLocalPhoneNumberTokenEvent(appContext, false)
        }

      }

      override fun onConnectError() {
        listener?.onCompleted(DataFetchResult.createInternalError("ipc fail"))
        EventCommonParams.reportGetLocalPhoneNumberTokenEvent(appContext, false)
      }
    })
  }

  /**
   * Both the initial call and the re-entry after binding share the same listener, so each round
   * ends in exactly one onCompleted, either here or in the nested call.
   */
  fun requestGetPhoneNumber(fromBindPhone: Boolean, listener: ExtendDataFetchListener<IPhoneNumberManager.EncryptedPhoneNumberInfo, GetBindPhoneNumberFailType>) {
    appContext.getService(UserInfoManager::class.java).requestGetBindPhoneNumber(appContext.appInfo, fromBindPhone, object : UserInfoManager.GetBindPhoneListener {
      override fun onSuccess(phoneNumber: String, encryptedData: String, iv: String) {
        val extraData = SandboxJsonObject()
        extraData.put("phoneNumber", phoneNumber)
        // The flag is captured once per success, so the show event and the later result event
        // report the same bind status.
        val bindType = if (mBindPhoneNumberBeforeAction) "True" else "False"
        Event.builder("mp_auth_page_show", appContext, null, null)
            .kv("bind_status_before_action", bindType)
            .flush()

        // Ad-site apps get the encrypted data right away, with no permission prompt and no
        // mp_auth_page_result event.
        val metaInfo = appContext.appInfo.metaInfo
        if (metaInfo != null && metaInfo.isAdSite) {
          listener.onCompleted(ExtendDataFetchResult.createOK(
              IPhoneNumberManager.EncryptedPhoneNumberInfo(iv, encryptedData)))
          return
        }

        val authorizeService = appContext.getService(AuthorizationService::class.java)
        val authorizeManager = authorizeService.authorizeManager
        val authorizeEventManager = authorizeService.authorizeEventManager
        // This is checked before requesting, so the first-ever PHONE_NUMBER request is the only
        // one that triggers reportAppPermissionSuccess or reportAppPermissionAuthDeny.
        val hasRequestedBefore = authorizeManager.hasRequestedBefore(BdpPermission.PHONE_NUMBER)
        // The plain phone number travels only as extra data of the authorization request under api
        // name getPhoneNumber. The caller receives only iv and encryptedData.
        val authRequest = AppPermissionRequest(
            listOf(BdpPermission.PHONE_NUMBER),
            AppPermissionRequest.RequestExtra
                .Builder()
                .setApiName("getPhoneNumber")
                .setExtraData(extraData)
                .build()
        )
        authorizeManager.requestBdpAppPermission(authRequest, object : AppAuthorizeCallback() {
          override fun onGranted(appPermissionResult: AppPermissionResult) {
            if (!hasRequestedBefore) {
              authorizeEventManager.reportAppPermissionSuccess(BdpPermission.PHONE_NUMBER.permissionId)
            }
            Event.builder("mp_auth_page_result", appContext, null, null)
                .kv("bind_status_before_action", bindType)
                .kv("result_type", "success")
                .flush()
            listener.onCompleted(ExtendDataFetchResult.createOK(IPhoneNumberManager.EncryptedPhoneNumberInfo(iv, encryptedData)))
          }

          // A denial and a failed authorization (below) both map to AUTH_DENY with result_type
          // "close". The error detail from onFail is not passed on.
          override fun onDenied(appPermissionResult: AppPermissionResult) {
            if (!hasRequestedBefore) {
              authorizeEventManager.reportAppPermissionAuthDeny(BdpPermission.PHONE_NUMBER.permissionId)
            }
            Event.builder("mp_auth_page_result", appContext, null, null)
                .kv("bind_status_before_action", bindType)
                .kv("result_type", "close")
                .flush()
            listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(GetBindPhoneNumberFailType.AUTH_DENY))
          }

          override fun onFail(extendDataFetchResult: ExtendDataFetchResult<AppPermissionResult, AuthorizeError>) {
            if (!hasRequestedBefore) {
              authorizeEventManager.reportAppPermissionAuthDeny(BdpPermission.PHONE_NUMBER.permissionId)
            }
            Event.builder("mp_auth_page_result", appContext, null, null)
                .kv("bind_status_before_action", bindType)
                .kv("result_type", "close")
                .flush()
            listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(GetBindPhoneNumberFailType.AUTH_DENY))
          }
        })
      }

      // The host has no bound number, so binding is requested. On success the whole lookup
      // restarts with fromBindPhone false, and by then the flag reads "False".
      override fun onUnbindPhoneNumber() {
        mBindPhoneNumberBeforeAction = false
        appContext.getService(UserInfoManager::class.java).requestBindPhoneNumber(object : UserInfoManager.BindPhoneListener {
          override fun onSuccess() {
            requestGetPhoneNumber(false, listener)
          }

          override fun onFail(failCode: Int) {
            // Bind failure code 2 maps to UN_SUPPORT, and every other code maps to AUTH_DENY.
            if (failCode != 2) {
              listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(GetBindPhoneNumberFailType.AUTH_DENY))
            } else {
              listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(GetBindPhoneNumberFailType.UN_SUPPORT))
            }
          }
        })
      }

      override fun onFail(code: Int) {
        // Lookup failure codes: 1 means internal error, 3 means platform auth denied, 4 means not
        // logged in, and any other code, including 2, falls back to FAIL_TYPE_DEFAULT.
        when (code) {
          1 ->
            listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(GetBindPhoneNumberFailType.INTERNAL_ERROR))
          3 ->
            listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(GetBindPhoneNumberFailType.PLATFORM_AUTH_DENY))
          4 ->
            listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(GetBindPhoneNumberFailType.NOT_LOGIN))
          else ->
            listener.onCompleted(ExtendDataFetchResult.createCustomizeFail(GetBindPhoneNumberFailType.FAIL_TYPE_DEFAULT))
        }
      }
    })
  }
}
