/*
 * Bridges Flutter MethodChannel calls to several sign-in and authorization services and answers
 * each call through its MethodChannel.Result. The public entry points select a private routine by
 * the "platform" argument. Each routine initializes its service module once through
 * ServiceRegistry.initModules, guarded by a Boolean field, then fetches a service from
 * ServiceRegistry and hands it one of the nested callback classes. Those callbacks keep the Result
 * and later reply through ResultReplier, or through result.success with a status map. The
 * qzone_sns flow parks its service in pendingService, so the host must route onActivityResult to
 * this object after getSimpleUserInfo.
 */
package com.bytedance.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.account.network.common.ApiCallback
import com.bytedance.sdk.account.core.result.AccountResult as ApiResponse
import com.bytedance.sdk.account.core.result.BaseResult
import com.bytedance.sdk.account.core.response.ApiResponse as CheckResult
import com.bytedance.sdk.account.authorize.AuthorizeCallback
import com.bytedance.sdk.account.authorize.BaseAuthTask
import com.bytedance.sdk.account.authorize.BindListener as BindCallbacks
import com.bytedance.sdk.account.authorize.BindSession
import com.bytedance.sdk.account.authorize.DelegateRegistry
import com.bytedance.sdk.account.authorize.LoginSession
import com.bytedance.sdk.account.api.AuthCallback
import com.bytedance.sdk.account.api.AuthRequest
import com.bytedance.sdk.account.api.AuthResult
import com.bytedance.sdk.account.api.ServiceRegistry
import com.bytedance.sdk.account.authorize.callback.ActivityLoginHandler
import com.bytedance.sdk.account.authorize.callback.ActivityResultHandler
import com.bytedance.sdk.account.authorize.callback.AuthHandler
import com.bytedance.sdk.account.authorize.callback.Authenticator
import com.bytedance.sdk.account.authorize.callback.SessionHandler
import com.bytedance.sdk.account.douyin.DouyinInitializer
import com.bytedance.sdk.account.oneclick.ConfigBuilder
import com.bytedance.sdk.account.oneclick.ServiceRegistrarImpl
import com.bytedance.sdk.account.qq.QqAuthorizerFactory
import com.bytedance.sdk.account.tiktok.TiktokAuthorizerFactory
import com.bytedance.sdk.account.wechat.WeChatInitializer
import com.bytedance.sdk.account.platform.AuthClient
import com.ss.android.common.event.EventReporter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

/**
 * Holds one-time initialization flags and the single pending activity-result service for one
 * Flutter plugin. Every method here, nested callbacks included, first calls PatchProxy.proxy with
 * its arguments and an integer. It runs its body only when the returned isSupported is false.
 */
class AccountMethodHandler2(private val context: Context) {
    /**
     * Set by initSdk and read only there, so the WeChatInitializer module is registered at most
     * once per handler instance. Both weixin login routines and authWeixin go through initSdk.
     */
    private var sdkInitialized = false
    /**
     * Guards the QqAuthorizerFactory registration in getSimpleUserInfo.
     */
    private var qzoneInitialized = false
    /**
     * Guards the TiktokAuthorizerFactory registration in loginToutiao.
     */
    private var toutiaoInitialized = false
    /**
     * Shared by checkLoginStatus, loginDouyin and loginDouyinUserInfo, so whichever of them runs
     * first registers DouyinInitializer and the others skip it.
     */
    private var douyinInitialized = false
    /**
     * Guards initShareSdk, which both one-key entry points call before using SessionHandler.
     */
    private var shareInitialized = false
    /**
     * Written by getSimpleUserInfo just before it launches authorization, and cleared by
     * onActivityResult after forwarding. A second launch before the result arrives replaces the
     * first service.
     */
    private var pendingService: ActivityResultHandler? = null
    /**
     * Makes onMethodCall call DelegateRegistry.registerDelegates once more on its first run, in
     * addition to the call made in init.
     */
    private var permissionChecked = false

    init {
        // Delegates are registered as soon as the handler is constructed, before any channel call
        // arrives.
        DelegateRegistry.registerDelegates()
    }

    /**
     * LoginSession for the "qzone_sns" platform, created per call by getSimpleUserInfo with
     * secondAppId. Each outcome goes unchanged to ResultReplier with the captured Result.
     */
    class QzoneLoginCallback(private val result: MethodChannel.Result, context: Context, appId: String?) : LoginSession(
        context, appId, "qzone_sns"
    ) {
        override fun onError(response: ApiResponse) {
            // Same gate as in every method: the reply is sent only when PatchProxy reports
            // isSupported false.
            if (!PatchProxy.proxy(arrayOf(response), this, quickRedirect, false, 3213).isSupported) {
                ResultReplier.replyError(result, response)
            }
        }

        override fun onSuccess(response: ApiResponse) {
            if (!PatchProxy.proxy(arrayOf(response), this, quickRedirect, false, 3214).isSupported) {
                ResultReplier.replySuccess(result, response)
            }
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * AuthCallback that SessionHandler.startSession answers. On success it sends the Dart side a
     * map of the session type and the phone value read from the bundle.
     */
    class PhoneNumberCallback(private val result: MethodChannel.Result, private val session: SessionHandler) :
        AuthCallback {
        override fun onFailure(error: AuthResult?) {
            if (!PatchProxy.proxy(arrayOf(error), this, quickRedirect, false, 3206).isSupported) {
                try {
                    // The error details are error.toString(), or null when error is null. Any
                    // Throwable thrown by result.error is swallowed, so the callback never
                    // propagates a failure back into the SDK.
                    result.error("error", null, error?.toString())
                } catch (ignored: Throwable) {
                }
            }
        }

        override fun onSuccess(bundle: Bundle?) {
            if (!PatchProxy.proxy(arrayOf(bundle), this, quickRedirect, false, 3205).isSupported) {
                // A null bundle is handled as a failure with a null AuthResult, so the Dart side
                // receives code "error" with null details.
                if (bundle == null) {
                    onFailure(null)
                    return
                }

                // Bundle.getString returns null when "security_phone" is absent, so "mobile" in
                // the reply may be null even on success.
                val mobile = bundle.getString("security_phone")

                try {
                    // "type" comes from the same SessionHandler that started the session, read at
                    // reply time, not at construction.
                    result.success(mapOf("type" to this.session.getSession(), "mobile" to mobile))
                } catch (ignored: Throwable) {
                }
            }
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * BaseAuthTask given to SessionHandler.endSession by oneKeyLogin. The check result is passed
     * through as a success, and a check error is first converted with toAccountError and then
     * replied as an error.
     */
    class OneKeyLoginCallback(private val result: MethodChannel.Result, context: Context) : BaseAuthTask(context) {
        override fun onCheckResult(checkResult: CheckResult) {
            if (!PatchProxy.proxy(arrayOf(checkResult), this, quickRedirect, false, 3212).isSupported) {
                ResultReplier.replySuccess(result, checkResult)
            }
        }

        override fun onCheckError(error: AuthResult) {
            if (!PatchProxy.proxy(arrayOf(error), this, quickRedirect, false, 3211).isSupported) {
                ResultReplier.replyError(result, toAccountError(error))
            }
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * LoginSession for "toutiao_v2", built by loginToutiao with thirdAppId. It only forwards both
     * outcomes to ResultReplier.
     */
    class ToutiaoLoginCallback(private val result: MethodChannel.Result, context: Context, appId: String?) : LoginSession(
        context, appId, "toutiao_v2"
    ) {
        override fun onError(response: ApiResponse) {
            if (!PatchProxy.proxy(arrayOf(response), this, quickRedirect, false, 3215).isSupported) {
                ResultReplier.replyError(result, response)
            }
        }

        override fun onSuccess(response: ApiResponse) {
            if (!PatchProxy.proxy(arrayOf(response), this, quickRedirect, false, 3216).isSupported) {
                ResultReplier.replySuccess(result, response)
            }
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * LoginSession for "weixin", used by loginWeixin. After replying it calls reset on the
     * Authenticator that was looked up for this call, whether the outcome was success or error.
     */
    class WeixinAuthCallback(
        private val result: MethodChannel.Result, private val authenticator: Authenticator?,
        context: Context, appId: String?
    ) : LoginSession(context, appId, "weixin") {
        override fun onError(response: ApiResponse) {
            if (!PatchProxy.proxy(arrayOf(response), this, quickRedirect, false, 3217).isSupported) {
                ResultReplier.replyError(result, response)
                // Reset comes after the reply, so the Result is answered even when reset throws.
                // With a null authenticator the ?. skips the reset.
                authenticator?.reset()
            }
        }

        override fun onSuccess(response: ApiResponse) {
            if (!PatchProxy.proxy(arrayOf(response), this, quickRedirect, false, 3218).isSupported) {
                ResultReplier.replySuccess(result, response)
                authenticator?.reset()
            }
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * BindSession for "weixin", used by loginWeixinUserInfo. All three outcomes reply and then
     * reset the authenticator, as WeixinAuthCallback does.
     */
    class WeixinUserInfoCallback(
        private val result: MethodChannel.Result, private val authenticator: Authenticator?,
        context: Context, appId: String?
    ) : BindSession(context, appId, "weixin") {
        override fun onError(response: ApiResponse?) {
            if (!PatchProxy.proxy(arrayOf(response), this, quickRedirect, false, 3202).isSupported) {
                ResultReplier.replyError(result, response)
                authenticator?.reset()
            }
        }

        override fun onSuccessWithCode(
            response: ApiResponse?,
            firstValue: String?,
            secondValue: String?,
            thirdValue: String?,
            codeCallback: BindCallbacks.CodeCallback?
        ) {
            if (!PatchProxy.proxy(
                    arrayOf(response, firstValue, secondValue, thirdValue, codeCallback),
                    this,
                    quickRedirect,
                    false,
                    3203
                ).isSupported
            ) {
                // The with-code outcome is sent to the Dart side through replyError with the
                // response alone. The three strings and codeCallback are not read.
                ResultReplier.replyError(result, response)
                authenticator?.reset()
            }
        }

        override fun onSuccess(response: ApiResponse?) {
            // Written as an early return, but it is the same PatchProxy gate as the other
            // overrides.
            if (PatchProxy.proxy(arrayOf(response), this, quickRedirect, false, 3204).isSupported) {
                return
            }
            ResultReplier.replySuccess(result, response)
            authenticator?.reset()
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * ApiCallback used by authWeixin through AuthClient.login. It decides success or error from
     * the BaseResult's own success flag, not from which callback fired.
     */
    class WeixinAuthListener(private val result: MethodChannel.Result) : ApiCallback<BaseResult>() {
        override fun onSuccess(baseResult: BaseResult?) {
            if (!PatchProxy.proxy(arrayOf(baseResult), this, quickRedirect, false, 3219).isSupported) {
                // A null result and a result with success == false both take the error path, and
                // replyError receives the possibly-null baseResult.
                if (baseResult == null || !baseResult.success) {
                    ResultReplier.replyError(result, baseResult)
                } else {
                    ResultReplier.replySuccess(result, baseResult)
                }
            }
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    class AwemeLoginCallback(private val result: MethodChannel.Result, context: Context, appId: String?) : LoginSession(
        context, appId, "aweme_v2"
    ) {
        override fun onError(response: ApiResponse) {
            if (!PatchProxy.proxy(arrayOf(response), this, quickRedirect, false, 3209).isSupported) {
                ResultReplier.replyError(result, response)
            }
        }

        override fun onSuccess(response: ApiResponse) {
            if (!PatchProxy.proxy(arrayOf(response), this, quickRedirect, false, 3210).isSupported) {
                ResultReplier.replySuccess(result, response)
            }
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * AuthorizeCallback for "aweme_v2" used by loginDouyin. It never calls result.error. Both
     * outcomes go through result.success with a map, so the Dart side must check "status", for
     * example {authCode: "", status: false} on error.
     */
    class AwemeAuthCallback(private val result: MethodChannel.Result) : AuthorizeCallback("aweme_v2") {
        override fun onError(error: AuthResult?) {
            if (!PatchProxy.proxy(arrayOf(error), this, quickRedirect, false, 3208).isSupported) {
                // The failure map uses an empty authCode, not null, so the key is always a string
                // on failure.
                val hashMap = HashMap<String, Any?>()
                hashMap.put("authCode", "")
                hashMap["status"] = false
                result.success(hashMap)
            }
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * On success "authCode" is bundle.getString("auth_code"). That value is null when the key
         * is missing, yet status is still true in that case.
         */
        override fun onSuccess(bundle: Bundle) {
            if (!PatchProxy.proxy(arrayOf(bundle), this, quickRedirect, false, 3207).isSupported) {
                val hashMap = HashMap<String, Any?>()
                // An exception while reading the bundle or replying falls back to the same failure
                // map that onError sends.
                try {
                    val authCode = bundle.getString("auth_code")
                    hashMap.put("authCode", authCode)
                    hashMap["status"] = true
                    result.success(hashMap)
                } catch (ignored: Exception) {
                    hashMap.put("authCode", "")
                    hashMap["status"] = false
                    result.success(hashMap)
                }
            }
        }
    }

    /**
     * Lazily registers the WeChatInitializer module with appKey from AccountConfig. The !! throws
     * when AccountConfig.getInstance() or its appKey is null. The flag is set before initModules
     * runs.
     */
    private fun initSdk() {
        if (!PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 3222).isSupported && !sdkInitialized) {
            sdkInitialized = true
            ServiceRegistry.initModules(context, WeChatInitializer(AccountConfig.getInstance()?.appKey!!))
        }
    }

    /**
     * Registers the one-click login module once. Its ConfigBuilder receives three credential pairs
     * (cm, cu, ct) from AccountConfig, each possibly null, and an event sink that forwards to
     * reportEvent.
     */
    private fun initShareSdk() {
        if (!PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 3227).isSupported) {
            if (!shareInitialized) {
                shareInitialized = true
                // Events from the one-click login config are forwarded to the event reporter
                val config = ConfigBuilder { event: String?, params: JSONObject? ->
                    reportEvent(
                        event,
                        params
                    )
                }
                    .withParams(AccountConfig.getInstance()?.cmAppId, AccountConfig.getInstance()?.cmAppKey)
                    .withEndpoint(AccountConfig.getInstance()?.cuAppKey, AccountConfig.getInstance()?.cuAppSecret)
                    .withSession(AccountConfig.getInstance()?.ctAppKey, AccountConfig.getInstance()?.ctAppSecret)
                // Registration happens only after the full config chain is built, so the registrar
                // sees all three credential pairs at once.
                ServiceRegistry.initModules(
                    context,
                    ServiceRegistrarImpl(config)
                )
            }
        }
    }

    /**
     * Event sink given to ConfigBuilder. Unlike the other gates it passes a null receiver and true
     * to PatchProxy.proxy. Event name and params reach EventReporter.onEvent unchanged, nulls
     * included.
     */
    private fun reportEvent(event: String?, params: JSONObject?) {
        if (!PatchProxy.proxy(
                arrayOf(event, params),
                null as Any?,
                quickRedirect,
                true,
                3230
            ).isSupported
        ) {
            EventReporter.onEvent(event, params)
        }
    }

    /**
     * Starts a "weixin" login through AuthClient rather than the Authenticator service. Its reply
     * comes from WeixinAuthListener based on BaseResult.success.
     */
    private fun authWeixin(methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(methodCall, result), this, quickRedirect, false, 3226).isSupported) {
            initSdk()
            AuthClient.getInstance(context).login(
                "weixin", WeixinAuthListener(
                    result
                )
            )
        }
    }

    /**
     * Initializes the one-click module, then asks SessionHandler to end the session with a
     * callback that answers the Result. If no SessionHandler is registered, the ?. skips the call
     * and the Result is never answered here.
     */
    fun oneKeyLogin(methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(methodCall, result), this, quickRedirect, false, 3233).isSupported) {
            initShareSdk()
            val oneKeyCallback = OneKeyLoginCallback(result, context)
            (ServiceRegistry.getService(SessionHandler::class.java))?.endSession(oneKeyCallback)
        }
    }


    /**
     * Unlike oneKeyLogin, this casts the service with `as`, so a missing SessionHandler throws
     * instead of silently skipping. PhoneNumberCallback gets the same handler so it can read its
     * session type when replying.
     */
    fun oneKeyLoginAuth(methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(methodCall, result), this, quickRedirect, false, 3225).isSupported) {
            initShareSdk()
            val sessionHandler = ServiceRegistry.getService(SessionHandler::class.java) as SessionHandler
            sessionHandler.startSession(PhoneNumberCallback(result, sessionHandler))
        }
    }

    /**
     * Runs the "get_simple_userinfo" authorization for "qzone_sns", registering
     * QqAuthorizerFactory once with secondAppKey. The answer arrives later through the host's
     * onActivityResult, which forwards it to the stored service.
     */
    private fun getSimpleUserInfo(methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(methodCall, result), this, quickRedirect, false, 3224).isSupported) {
            if (!qzoneInitialized) {
                qzoneInitialized = true
                ServiceRegistry.initModules(
                    context,
                    QqAuthorizerFactory(AccountConfig.getInstance()?.secondAppKey!!)
                )
            }
            val qzoneSession =
                QzoneLoginCallback(result, context, AccountConfig.getInstance()?.secondAppId)
            // The service is stored before launchAuth so the later onActivityResult can reach it.
            // If getService returns null, pendingService becomes null and nothing is launched or
            // answered.
            pendingService = ServiceRegistry.getService(ActivityResultHandler::class.java)
            pendingService?.launchAuth(EngineInstance.activity, "get_simple_userinfo", qzoneSession)
        }
    }

    /**
     * Runs Authenticator.authenticate for "weixin" with a BindSession callback, so its outcomes
     * include the with-code case that is replied as an error.
     */
    private fun loginWeixinUserInfo(methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(methodCall, result), this, quickRedirect, false, 3229).isSupported) {
            initSdk()
            val authenticator = ServiceRegistry.getService(Authenticator::class.java)
            val weixinSession = WeixinUserInfoCallback(
                result,
                authenticator,
                context,
                AccountConfig.getInstance()?.appId
            )
            // The scope is "snsapi_userinfo" and the state is the literal "state". With no
            // Authenticator registered, nothing is requested and the Result stays unanswered.
            authenticator?.authenticate("snsapi_userinfo", "state", weixinSession)
        }
    }

    /**
     * Entry point for the weixin user-info flow, keyed on the "platform" argument.
     */
    fun getWeixinUserInfo(methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(methodCall, result), this, quickRedirect, false, 3223).isSupported) {
            val platform = methodCall.argument<String>("platform")
            // Both the hash comparison and the string equality must hold. There is no else branch,
            // so any other platform value returns without touching the Result.
            if (platform != null && platform.hashCode() == -791575966 && platform == "weixin") {
                loginWeixinUserInfo(methodCall, result)
            }
        }
    }

    /**
     * Same request as loginWeixinUserInfo, but with a LoginSession callback, so only plain success
     * and error outcomes are replied.
     */
    private fun loginWeixin(methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(methodCall, result), this, quickRedirect, false, 3231).isSupported) {
            initSdk()
            val authenticator = ServiceRegistry.getService(Authenticator::class.java)
            val weixinSession =
                WeixinAuthCallback(result, authenticator, context, AccountConfig.getInstance()?.appId)
            authenticator?.authenticate("snsapi_userinfo", "state", weixinSession)
        }
    }

    /**
     * Entry point for the AuthClient-based weixin login. Like getWeixinUserInfo, it has no else
     * branch for other platforms.
     */
    fun loginWeixinAuth(methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(methodCall, result), this, quickRedirect, false, 3238).isSupported) {
            val platform = methodCall.argument<String>("platform")
            if (platform != null && platform.hashCode() == -791575966 && platform == "weixin") {
                authWeixin(methodCall, result)
            }
        }
    }

    /**
     * Reports whether the Douyin-side handler can authorize, as {status: Boolean} through
     * result.success. It never uses result.error.
     */
    private fun checkLoginStatus(activity: Activity, methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(activity, methodCall, result), this, quickRedirect, false, 3221).isSupported) {
            if (!douyinInitialized) {
                douyinInitialized = true
                ServiceRegistry.initModules(
                    context,
                    DouyinInitializer(AccountConfig.getInstance()?.fourthAppKey!!)
                )
            }
            val activityLoginHandler = ServiceRegistry.getService(ActivityLoginHandler::class.java)
            val hashMap = HashMap<String, Any?>()
            // A missing ActivityLoginHandler is reported as status false rather than as an error,
            // so callers cannot tell it apart from a negative check.
            if (activityLoginHandler == null) {
                hashMap["status"] = false
                result.success(hashMap)
                return
            }
            // handleAuth is called with false as its second argument, and its return value becomes
            // "status".
            hashMap["status"] = activityLoginHandler.handleAuth(activity, false)
            result.success(hashMap)
        }
    }

    /**
     * Host hook that must be called from the Activity's onActivityResult for the qzone_sns flow to
     * complete.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (!PatchProxy.proxy(arrayOf(requestCode, resultCode, intent), this, quickRedirect, false, 3234).isSupported) {
            // Hands the result to the service that started the QQ authorization, then forgets it
            pendingService?.onActivityResult(context, requestCode, resultCode, intent)
            // Cleared after forwarding, so the next activity result is not delivered to the same
            // service again. If nothing is pending, the call does nothing.
            pendingService = null
        }
    }

    /**
     * Builds an authorization request from the "scope" argument and answers through
     * AwemeAuthCallback with an authCode/status map, not with a login result.
     */
    private fun loginDouyin(activity: Activity, methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(activity, methodCall, result), this, quickRedirect, false, 3235).isSupported) {
            if (!douyinInitialized) {
                douyinInitialized = true
                ServiceRegistry.initModules(
                    context,
                    DouyinInitializer(AccountConfig.getInstance()?.fourthAppKey!!)
                )
            }
            val hashSet = HashSet<String>()
            val argument = methodCall.argument<String>("scope")
            // A missing "scope" defaults to {"user_info"}. A present value is split on commas with
            // no trimming. For example, "user_info,mobile" gives {"user_info","mobile"}, "a, b"
            // gives {"a"," b"}, and "" gives {""}. Repeated scopes collapse in the HashSet.
            if (argument == null) {
                hashSet.add("user_info")
            } else {
                for (scope in argument.split(",")) {
                    hashSet.add(scope)
                }
            }
            // The state is "dy_authorize", and the caller local entry names the activity class
            // given in the string.
            val dyAwemeInfo =
                AuthRequest.Builder()
                    .setScopes(hashSet)
                    .setState("dy_authorize")
                    .setCallerLocalEntry("com.quatetix.aurora_account.entry.DouyinEntryActivity")
                    .build()
            val awemeAuthCallback = AwemeAuthCallback(result)
            val activityLoginHandler = ServiceRegistry.getService(ActivityLoginHandler::class.java)
            activityLoginHandler?.handleLogin(activity, dyAwemeInfo, awemeAuthCallback)
        }
    }

    /**
     * Login flow for "aweme_v2" from onMethodCall. The scope is fixed to {"user_info"}, no caller
     * local entry is set, and the result goes through AwemeLoginCallback with fourthAppId instead
     * of returning an auth code.
     */
    private fun loginDouyinUserInfo(activity: Activity, methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(activity, methodCall, result), this, quickRedirect, false, 3237).isSupported) {
            if (!douyinInitialized) {
                douyinInitialized = true
                ServiceRegistry.initModules(
                    context,
                    DouyinInitializer(AccountConfig.getInstance()?.fourthAppKey!!)
                )
            }
            val hashSet = HashSet<String>()
            hashSet.add("user_info")
            val awemeAuthCallback = AwemeLoginCallback(
                result, context, AccountConfig.getInstance()?.fourthAppId
            )
            ServiceRegistry.getService(ActivityLoginHandler::class.java)?.handleLogin(
                activity,
                AuthRequest.Builder().setScopes(hashSet).setState("dy_authorize").build(),
                awemeAuthCallback
            )
        }
    }

    /**
     * Exposes loginDouyin only for the "aweme_v2" platform. Any other value, including null, is
     * answered with notImplemented.
     */
    fun loginAwemeV2(activity: Activity, methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(activity, methodCall, result), this, quickRedirect, false, 3228).isSupported) {
            val platform = methodCall.argument<String>("platform")
            if (platform != null && platform.hashCode() == -1512021772 && platform == "aweme_v2") {
                loginDouyin(activity, methodCall, result)
            } else {
                result.notImplemented()
            }
        }
    }

    /**
     * Exposes checkLoginStatus only for "aweme_v2". Other platforms are answered with
     * notImplemented.
     */
    fun checkAwemeStatus(activity: Activity, methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(activity, methodCall, result), this, quickRedirect, false, 3232).isSupported) {
            val platform = methodCall.argument<String>("platform")
            if (platform != null && platform.hashCode() == -1512021772 && platform == "aweme_v2") {
                checkLoginStatus(activity, methodCall, result)
            } else {
                result.notImplemented()
            }
        }
    }

    /**
     * Registers TiktokAuthorizerFactory once with thirdAppKey, then asks AuthHandler for a
     * {"user_info"} authorization with state "tt_authorize". ToutiaoLoginCallback answers the
     * call.
     */
    private fun loginToutiao(activity: Activity, methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(activity, methodCall, result), this, quickRedirect, false, 3220).isSupported) {
            if (!toutiaoInitialized) {
                toutiaoInitialized = true
                ServiceRegistry.initModules(
                    context,
                    TiktokAuthorizerFactory(AccountConfig.getInstance()?.thirdAppKey!!)
                )
            }
            val hashSet = HashSet<String>()
            hashSet.add("user_info")
            val authRequest = AuthRequest.Builder()
                .setScopes(hashSet)
                .setState("tt_authorize")
                .build()
            val toutiaoSession = ToutiaoLoginCallback(
                result, context, AccountConfig.getInstance()?.thirdAppId
            )
            // Unlike the other lookups, the service is held as non-null AuthHandler and called
            // without a ?. check.
            val authHandler: AuthHandler = ServiceRegistry.getService(AuthHandler::class.java)
            authHandler.handleAuth(activity, authRequest, toutiaoSession)
        }
    }

    /**
     * Main dispatcher for the login call. A null or unknown "platform" is answered with
     * notImplemented. Each known value routes to the login variant for that platform.
     */
    fun onMethodCall(activity: Activity, methodCall: MethodCall, result: MethodChannel.Result) {
        if (!PatchProxy.proxy(arrayOf(activity, methodCall, result), this, quickRedirect, false, 3236).isSupported) {
            // On the first dispatch only, delegates are registered again after the registration
            // done in init.
            if (!permissionChecked) {
                DelegateRegistry.registerDelegates()
                permissionChecked = true
            }
            // For example, "aweme_v2" here goes to loginDouyinUserInfo, whereas the same value
            // given to loginAwemeV2 goes to loginDouyin.
            when (methodCall.argument<String>("platform")) {
                "weixin" -> {
                    loginWeixin(methodCall, result)
                }

                "qzone_sns" -> {
                    getSimpleUserInfo(methodCall, result)
                }

                "toutiao_v2" -> {
                    loginToutiao(activity, methodCall, result)
                }

                "aweme_v2" -> {
                    loginDouyinUserInfo(activity, methodCall, result)
                }

                else -> {
                    result.notImplemented()
                }
            }
        }
    }

    /**
     * Static hook read by the gate in each outer-class method. Each nested callback class has its
     * own separate quickRedirect.
     */
    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
