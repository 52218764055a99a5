/*
 * Runs an authorization flow for a mini app against the host's Aweme service and reports every
 * outcome through the caller's ExtendDataFetchListenerWrapper. requestOpenAuth makes sure the host
 * user is logged in, asking the host to log in if needed, then requestAuthTicket fetches a ticket
 * for the requested scope keys. If the ticket allows skipping confirmation, requestAuthCode runs
 * at once. Otherwise scope descriptions are fetched, turned into permission entries, and
 * showRequestPermissionsDialog lets the user choose, sending only the granted keys on to
 * requestAuthCode. Each network step shows a non-cancelable loading dialog on the UI thread and
 * posts its dismissal in both success and fail callbacks before reporting.
 */
package com.tt.miniapp.business.aweme

import android.app.Dialog
import android.view.View

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.ui.entity.AppAuthResultListener
import com.bytedance.bdp.appbase.auth.ui.entity.PermissionInfoEntity
import com.bytedance.bdp.appbase.aweme.contextservice.AwemeAbilityService
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.context.service.operate.sync.ResultType
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.ExtendDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.host.HostService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.hostimpl.aweme.BdpAwemeService
import com.bytedance.bdp.serviceapi.hostimpl.aweme.RequestAuthCodeListener
import com.bytedance.bdp.serviceapi.hostimpl.aweme.RequestAuthInfoListener
import com.bytedance.bdp.serviceapi.hostimpl.aweme.RequestAuthTicketListener
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R
import com.tt.miniapp.business.permission.entity.PermissionDescription
import com.tt.miniapp.manager.UserInfoManagerFlavor
import com.tt.miniapp.thread.ThreadUtil
import com.tt.miniapphost.host.AppLifecycleReporter

import org.json.JSONObject

/**
 * Every method and callback first calls PatchProxy.proxy with its own numeric id; when the result
 * reports isSupported, the body is skipped and, for isLogin, the proxied result is returned
 * instead.
 */
class AwemeAbilityServiceImpl
constructor(context: BdpAppContext) : AwemeAbilityService(context) {

  // Passed as the redirect argument to every PatchProxy.proxy call in this class and its anonymous
  // listeners; it starts as null.
  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  // Tag for every BdpLogger call in this class.
  val TAG = "AwemeAbilityServiceImpl"

  // Scope type values read from the caller's scopes object: 1 marks a permission as pre-checked, 2
  // as unchecked, and 2 is also the fallback for a key the caller did not list.
  val DEFAULT_CHOSEN_AUTH_TYPE = 1;
  val DEFAULT_NOT_CHOSEN_AUTH_TYPE = 2;

  // Scope type meaning required; nothing in this class assigns it, so a scope value of 0 maps to
  // REQUIRED.
  var REQUIRED_AUTH_TYPE: Int = 0
    private set

  // Nothing is released here; pending callbacks still hold the listener and dialogs after this
  // runs.
  override fun onDestroy() {
  }

  // Reports the host login state; a null user info bundle counts as not logged in.
  private fun isLogin(): Boolean {
    val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70243)
    if (result.isSupported) {
      return (result.result as Boolean)
    }
    val userInfo = AppLifecycleReporter.getUserInfoBundle()?.let { UserInfoManagerFlavor.UserInfo(it) }
    return userInfo != null && userInfo.isLogin
  }

  // scopes maps each scope key to a type number (see DEFAULT_CHOSEN_AUTH_TYPE and
  // REQUIRED_AUTH_TYPE); only its keys are sent for the ticket, and the values are used later to
  // build the permission dialog.
  override fun requestOpenAuth(scopes: JSONObject, authResultListener: ExtendDataFetchListenerWrapper<AuthResult, AuthFailType>) {
    if (PatchProxy.proxy(arrayOf(scopes, authResultListener), this, changeQuickRedirect, false, 70236).isSupported) {
      return
    }
    BdpLogger.d(TAG, "requestAuth scopes", scopes)

    if (this.isLogin()) {
      requestAuthTicket(scopes, authResultListener)
    } else {

      // Each login outcome either ends the request with a failure or resumes it, so the listener
      // is not left waiting.
      appContext.getService(HostService::class.java).loginHostApp(object : HostService.HostAppLoginListener {
        override fun onLoginWhenBackground() {
          if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70231).isSupported) {
            return
          }
          BdpLogger.i(TAG, "onLoginWhenBackground")
          // A login that finishes with the app in the background is reported as LOGIN_FAIL with
          // the reason "background".
          authResultListener.onCompleted(ExtendDataFetchResult.createCustomizeFail(AuthFailType.LOGIN_FAIL, "background"))
        }

        override fun onLoginFail(failReason: String) {
          if (PatchProxy.proxy(arrayOf<Any>(failReason), this, changeQuickRedirect, false, 70230).isSupported) {
            return
          }
          BdpLogger.i(TAG, "onLoginFail failReason:", failReason)
          authResultListener.onCompleted(ExtendDataFetchResult.createCustomizeFail(AuthFailType.LOGIN_FAIL, failReason))
        }

        override fun onLoginUnSupport() {
          if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70232).isSupported) {
            return
          }
          BdpLogger.i(TAG, "onLoginUnSupport")
          // A host that cannot log in is reported as the common feature-not-supported error, not
          // as LOGIN_FAIL.
          authResultListener.onCompleted(ExtendDataFetchResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED))
        }

        override fun onLoginSuccess() {
          if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70233).isSupported) {
            return
          }
          // After a successful login the flow continues exactly as in the already-logged-in
          // branch.
          requestAuthTicket(scopes, authResultListener)
        }
      })
    }
  }

  // Fetches a ticket, then either goes straight to requestAuthCode or builds the permission list
  // and shows the consent dialog.
  private fun requestAuthTicket(scopes: JSONObject, authResultListener: ExtendDataFetchListenerWrapper<AuthResult, AuthFailType>) {
    if (PatchProxy.proxy(arrayOf(scopes, authResultListener), this, changeQuickRedirect, false, 70242).isSupported) {
      return
    }
    val bdpAwemeService = BdpManager.getInst().getService(BdpAwemeService::class.java)
    // Rejects a missing service or one without the ability before any dialog is shown, so nothing
    // needs dismissing.
    if (bdpAwemeService == null || !bdpAwemeService.isSupportAwemeAuthAbility()) {
      authResultListener.onCompleted(ExtendDataFetchResult.createSpecifyCommonError(ResultType.ERROR_FEATURE_NOT_SUPPORTED))
      return
    }

    BdpLogger.d(TAG, "requestAuthTicket scopes", scopes)

    // 创建加载Dialog
    var waitAuthInfoLoadingDialog: Dialog? = null
    // Requires a current activity; a null one throws here before the loading dialog or the request
    // starts.
    val currentActivity = appContext.currentActivity!!

    // Dialog creation is posted to the UI thread because this method may run elsewhere;
    // non-cancelable so the user cannot dismiss it while the request is pending.
    ThreadUtil.runOnUIThread(object : Runnable {
      override fun run() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70221).isSupported) {
          return
        }
        waitAuthInfoLoadingDialog = BdpManager.getInst()
            .getService(BdpHostBaseUIService::class.java)
            .getLoadingDialog(currentActivity, UIUtils.getString(currentActivity, R.string.microapp_m_loading))
        waitAuthInfoLoadingDialog?.setCancelable(false)
        waitAuthInfoLoadingDialog?.setCanceledOnTouchOutside(false)
        waitAuthInfoLoadingDialog?.show()
      }
    });

    val scopeKeyList = ArrayList<String>()
    // Only the keys are sent for the ticket; their order follows the JSON object's key iteration.
    scopes.keys().forEach { scopeKeyList.add(it) }
    // Requires a non-null appId; a null one throws before the ticket request is sent.
    val appId = appContext.appInfo.appId!!
    bdpAwemeService.requestAuthTicket(appId, scopeKeyList, object : RequestAuthTicketListener {
      override fun onSuccess(result: BdpAwemeService.AuthTickerRequestResult) {
        if (PatchProxy.proxy(arrayOf<Any>(result), this, changeQuickRedirect, false, 70228).isSupported) {
          return
        }
        // When the ticket allows skipping confirmation, no dialog is shown and every requested key
        // goes to requestAuthCode, which shows its own loading dialog.
        if (result.canSkipConfirm()) {
          ThreadUtil.runOnUIThread(object : Runnable {
            override fun run() {
              if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70223).isSupported) {
                return
              }

              waitAuthInfoLoadingDialog?.dismiss()
            }
          });

          requestAuthCode(bdpAwemeService, scopeKeyList, result.ticket, authResultListener)
        } else {
          // Without that flag, descriptions for the scopes are fetched so the user can confirm
          // them.
          bdpAwemeService.requestAuthScopeInfo(appId, result, object : RequestAuthInfoListener {
            override fun onSuccess(scopeInfoMap: JSONObject) {
              if (PatchProxy.proxy(arrayOf<Any>(scopeInfoMap), this, changeQuickRedirect, false, 70227).isSupported) {
                return
              }
              val permissionList = ArrayList<PermissionInfoEntity>()
              // Iterates the keys the service returned, not the caller's keys, and looks each up
              // in scopes: for scopes {"a":0,"b":1}, "a" becomes REQUIRED, "b" DEFAULT_CHOSEN, and
              // a returned key "c" absent from scopes, or any other value such as 3, becomes
              // DEFAULT_NOT_CHOSEN.
              scopeInfoMap.keys().forEach {
                val scopeKey = it
                val type = scopes.optInt(scopeKey, DEFAULT_NOT_CHOSEN_AUTH_TYPE)
                val permissionType: PermissionInfoEntity.PermissionType
                if (type == REQUIRED_AUTH_TYPE) {
                  permissionType = PermissionInfoEntity.PermissionType.REQUIRED
                } else if (type == DEFAULT_CHOSEN_AUTH_TYPE) {
                  permissionType = PermissionInfoEntity.PermissionType.DEFAULT_CHOSEN
                } else {
                  permissionType = PermissionInfoEntity.PermissionType.DEFAULT_NOT_CHOSEN
                }

                // The service's text for the key is parsed into a name and optional extra info;
                // missing extra info becomes an empty suffix.
                val scopeInfo = scopeInfoMap.optString(scopeKey)
                val scopeDescription = PermissionDescription(scopeInfo)

                permissionList.add(
                    PermissionInfoEntity.Builder()
                        .setPermissionKey(scopeKey)
                        .setPermissionName(scopeDescription.name)
                        .setPermissionSuffix(scopeDescription.extraInfo ?: "")
                        .setPermissionType(permissionType)
                        .build()
                );
              }

              // The loading dialog is dismissed before branching, so neither the empty-list
              // failure nor the consent dialog leaves it on screen.
              ThreadUtil.runOnUIThread(object : Runnable {
                override fun run() {
                  if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70225).isSupported) {
                    return
                  }

                  waitAuthInfoLoadingDialog?.dismiss()
                }
              });

              // An empty list means the service returned no scope keys, so the request fails with
              // REQUEST_NO_USAGE_SCOPE and no dialog is shown.
              if (permissionList.size == 0) {
                authResultListener.onCompleted(ExtendDataFetchResult.createCustomizeFail(AuthFailType.REQUEST_NO_USAGE_SCOPE))
                return
              }

              // The ticket from the ticket request is reused for the auth code once the user has
              // chosen.
              showRequestPermissionsDialog(bdpAwemeService, permissionList, result.ticket, authResultListener)
            }

            override fun onFail(errorCode: String, errorMsg: String) {
              if (PatchProxy.proxy(arrayOf(errorCode, errorMsg), this, changeQuickRedirect, false, 70226).isSupported) {
                return
              }
              BdpLogger.i(TAG, "requestAuthScopeInfoFail errorMsg:", errorMsg)

              ThreadUtil.runOnUIThread(object : Runnable {
                override fun run() {
                  if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70224).isSupported) {
                    return
                  }

                  waitAuthInfoLoadingDialog?.dismiss()
                }
              });

              // A scope info failure ends the flow with the service's error message; no consent
              // dialog appears.
              authResultListener.onCompleted(ExtendDataFetchResult.createCustomizeFail(AuthFailType.REQUEST_AUTH_SCOPE_INFO_FAIL, errorMsg))
            }
          })
        }
      }

      // A ticket failure dismisses the loading dialog and reports REQUEST_AUTH_TICKET_FAIL with
      // the service's message.
      override fun onFail(errorCode: String, errorMsg: String) {
        if (PatchProxy.proxy(arrayOf(errorCode, errorMsg), this, changeQuickRedirect, false, 70229).isSupported) {
          return
        }
        BdpLogger.i(TAG, "requestAuthTicketFail errorMsg:", errorMsg)

        ThreadUtil.runOnUIThread(object : Runnable {
          override fun run() {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70222).isSupported) {
              return
            }

            waitAuthInfoLoadingDialog?.dismiss()
          }
        });

        authResultListener.onCompleted(ExtendDataFetchResult.createCustomizeFail(AuthFailType.REQUEST_AUTH_TICKET_FAIL, errorMsg))
      }
    })
  }

  // Exchanges the ticket for an auth code for the given keys; the same list is returned in
  // AuthResult, so it holds every requested key on the skip path or only the granted ones after
  // the dialog.
  private fun requestAuthCode(bdpAwemeService: BdpAwemeService,
                             scopeKeyList: ArrayList<String>,
                             ticket: String,
                             authResultListener: ExtendDataFetchListenerWrapper<AuthResult, AuthFailType>) {
    if (PatchProxy.proxy(arrayOf(bdpAwemeService, scopeKeyList, ticket, authResultListener), this, changeQuickRedirect, false, 70238).isSupported) {
      return
    }
    BdpLogger.d(TAG, "requestAuthCode scopeKeyList", scopeKeyList)

    // 创建加载Dialog
    var waitAuthCodeLoadingDialog: Dialog? = null
    val currentActivity = appContext.currentActivity!!

    // Uses a separate loading string from the ticket step so the user can tell the phases apart.
    ThreadUtil.runOnUIThread(object : Runnable {
      override fun run() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70216).isSupported) {
          return
        }
        waitAuthCodeLoadingDialog = BdpManager.getInst()
            .getService(BdpHostBaseUIService::class.java)
            .getLoadingDialog(currentActivity, UIUtils.getString(currentActivity, R.string.microapp_m_request_auth_code_loading))
        waitAuthCodeLoadingDialog?.setCancelable(false)
        waitAuthCodeLoadingDialog?.setCanceledOnTouchOutside(false)
        waitAuthCodeLoadingDialog?.show()
      }
    });

    val appId = appContext.appInfo.appId!!
    bdpAwemeService.requestAuthCode(appId, scopeKeyList, ticket, object : RequestAuthCodeListener {
      override fun onSuccess(authCode: String) {
        if (PatchProxy.proxy(arrayOf<Any>(authCode), this, changeQuickRedirect, false, 70219).isSupported) {
          return
        }
        ThreadUtil.runOnUIThread(object : Runnable {
          override fun run() {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70218).isSupported) {
              return
            }

            waitAuthCodeLoadingDialog?.dismiss()
          }
        });
        // Success carries the auth code together with the keys it was requested for.
        authResultListener.onCompleted(ExtendDataFetchResult.createOK(AuthResult(authCode, scopeKeyList)))
      }

      override fun onFail(errorCode: String, errorMsg: String) {
        if (PatchProxy.proxy(arrayOf<Any>(errorCode, errorMsg), this, changeQuickRedirect, false,
                70220).isSupported) {
          return
        }
        BdpLogger.i(TAG, "requestAuthCodeFail errorMsg:", errorMsg)

        ThreadUtil.runOnUIThread(object : Runnable {
          override fun run() {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 70217).isSupported) {
              return
            }

            waitAuthCodeLoadingDialog?.dismiss()
          }
        });

        // Failure reports REQUEST_AUTH_CODE_FAIL with the service's message after the dismissal is
        // posted.
        authResultListener.onCompleted(ExtendDataFetchResult.createCustomizeFail(AuthFailType.REQUEST_AUTH_CODE_FAIL, errorMsg))
      }
    })
  }

  // Shows the consent dialog for the built permission list and turns the user's answer into an
  // auth code request or a CANCEL failure.
  private fun showRequestPermissionsDialog(bdpAwemeService: BdpAwemeService,
                                          permissionList: List<PermissionInfoEntity>,
                                          ticket: String,
                                          authResultListener: ExtendDataFetchListenerWrapper<AuthResult, AuthFailType>) {
    if (PatchProxy.proxy(arrayOf(bdpAwemeService, permissionList, ticket, authResultListener), this, changeQuickRedirect, false, 70240).isSupported) {
      return
    }
    val authorizeUIManager = appContext.getService(AuthorizationService::class.java).authorizeUIManager

    // For example, three entries pass 5 and a single entry passes 1.
    val authViewProperty = authorizeUIManager.createAuthViewProperty(
        // 根据授权数量筛选弹窗类型
        if (permissionList.size > 1) 5 else 1,
        permissionList)

    // A null view property ends the flow with an internal error instead of showing a dialog.
    if (authViewProperty == null) {
      authResultListener.onCompleted(ExtendDataFetchResult.createInternalError("create auth view error"))
      return
    }

    // The dialog's bottom layout is hidden for this flow.
    authViewProperty.style.layout.bottomLayoutVisibility = View.GONE;

    val currentActivity = appContext.currentActivity!!
    authorizeUIManager.showAuthDialog(currentActivity, authViewProperty, object : AppAuthResultListener {
      // Only entries marked granted are forwarded; if none are, requestAuthCode still runs with an
      // empty list.
      override fun onGranted(resultList: List<AppAuthResultListener.PermissionEntity>, extra: SandboxJsonObject?) {
        if (PatchProxy.proxy(arrayOf(resultList, extra), this, changeQuickRedirect, false, 70235).isSupported) {
          return
        }
        val authResultList = ArrayList<String>()
        resultList.forEach {
          if (it.isGranted) {
            authResultList.add(it.permissionKey)
          }
        }
        requestAuthCode(bdpAwemeService, authResultList, ticket, authResultListener)
      }

      override fun onDenied(resultList: List<AppAuthResultListener.PermissionEntity>, extra: SandboxJsonObject?) {
        if (PatchProxy.proxy(arrayOf(resultList, extra), this, changeQuickRedirect, false, 70234).isSupported) {
          return
        }
        BdpLogger.i(TAG, "showRequestPermissionsDialog onDenied")
        // Any denial ends the flow with CANCEL and no auth code request.
        authResultListener.onCompleted(ExtendDataFetchResult.createCustomizeFail(AuthFailType.CANCEL))
      }
    })
  }
}
