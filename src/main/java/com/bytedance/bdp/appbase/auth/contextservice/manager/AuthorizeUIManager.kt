/*
 * Builds and shows the permission-authorization dialogs for a mini app. A caller passes the
 * permissions it needs to the list overload of createAuthViewProperty, which builds one
 * PermissionInfoEntity per permission and picks an integer view type. The integer overload then
 * adds icon, title, privacy config and a per-type layout. showAuthDialog turns the same integer
 * into a view class and wraps it in AuthDialogImpl, so the type numbers in both places must stay
 * in step. A listener is registered with BdpPermissionService when the object is built and removed
 * in onDestroyed, so each instance needs that lifecycle call to unregister.
 */
package com.bytedance.bdp.appbase.auth.contextservice.manager

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.auth.constant.AuthEvent
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.ILifecycle
import com.bytedance.bdp.appbase.auth.contextservice.PermissionFlavorProvider
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.ui.BaseAuthView
import com.bytedance.bdp.appbase.auth.ui.MultipleAuthView
import com.bytedance.bdp.appbase.auth.ui.NormalAuthView
import com.bytedance.bdp.appbase.auth.ui.PhoneNumberAuthView
import com.bytedance.bdp.appbase.auth.ui.SubscribeMsgAuthView
import com.bytedance.bdp.appbase.auth.ui.UserInfoAuthView
import com.bytedance.bdp.appbase.auth.ui.dialog.AuthDialogImpl
import com.bytedance.bdp.appbase.auth.ui.dialog.IAuthDialog
import com.bytedance.bdp.appbase.auth.ui.entity.AppAuthResultListener
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewProperty
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewStyle
import com.bytedance.bdp.appbase.auth.ui.entity.PermissionInfoEntity
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.PackageUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionResult
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService
import com.bytedance.bdp.serviceapi.defaults.permission.OnPermissionResultListener
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService

/**
 * Open so that subclasses can change the descriptions, names, layouts, dialog display and event
 * handling; every helper reads app data through appContext.
 */
open class AuthorizeUIManager(val appContext: BdpAppContext) : ILifecycle {
    /**
     * Kept in a field so that onDestroyed removes the same instance that init added; only the
     * never-ask callback does any work.
     */
    private val mListener = object : OnPermissionResultListener {
        override fun onPermissionResult(permission: String, result: BdpPermissionResult.ResultType) {
        }

        override fun onPermissionNeverAsk(requestPermissions: Array<out String>, grantedResult: IntArray, deniedAndNeverAskPermissions: Array<out String>) {
            // Handled on the main thread because the handler may show UI; the injected activity
            // wins over the current one, and if neither exists the denied list is dropped.
            BdpPool.runOnMain {
                val activity = appContext.getService(AuthorizationService::class.java).authorizeManager.getInjectActivity()
                    ?: appContext.currentActivity
                if (activity != null) handleSystemNeverShowPermissionDialog(activity, deniedAndNeverAskPermissions)
            }
        }
    }

    /**
     * Registration happens at construction with the process-wide BdpManager service, so the
     * listener stays alive until onDestroyed runs.
     */
    init {
        BdpManager.getInst().getService(BdpPermissionService::class.java).addPermissionResultListener(mListener)
    }

    /**
     * Gives the text shown under a single permission; CLIPBOARD formats the mini app name from
     * appInfo into its string, while ADDRESS and USER_INFO/USER_PROFILE put the host application's
     * name from PackageUtil between a prefix and a suffix string.
     */
    open fun getPermissionDesc(bdpPermission: BdpPermission): String {
        val context: Context = appContext.applicationContext
        return when (bdpPermission) {
            BdpPermission.CLIPBOARD -> UIUtils.getString(context, R.string.bdp_auth_clipboard_authorize_description).let {
                String.format(it, appContext.appInfo.appName)
            }
            BdpPermission.GENERAL_INFO -> UIUtils.getString(context, R.string.bdp_auth_general_info_authorize_description)
            BdpPermission.ADDRESS -> UIUtils.getString(context, R.string.bdp_auth_address_authorize_description_prefix)
                    .plus(PackageUtil.getApplicationName(appContext.applicationContext))
                    .plus(UIUtils.getString(context, R.string.bdp_auth_address_authorize_description_suffix))
            BdpPermission.USER_INFO,
            BdpPermission.USER_PROFILE -> UIUtils.getString(context, R.string.bdp_auth_user_info_authorize_description_prefix)
                    .plus(PackageUtil.getApplicationName(appContext.applicationContext))
                    .plus(UIUtils.getString(context, R.string.bdp_auth_user_info_authorize_description_suffix))
            BdpPermission.CAMERA -> UIUtils.getString(context, R.string.bdp_auth_camera_authorize_description)
            BdpPermission.ALBUM -> UIUtils.getString(context, R.string.bdp_auth_album_authorize_description)
            BdpPermission.RECORD_AUDIO -> UIUtils.getString(context, R.string.bdp_auth_record_authorize_description)
            BdpPermission.HOST_ID -> UIUtils.getString(context, R.string.bdp_auth_host_id_authorize_description)
            else -> PermissionFlavorProvider.getPermissionDesc(appContext, bdpPermission) ?: ""
        }
    }

    /**
     * Names shown in the permission list; every built-in entry except HOST_ID gets a "- " prefix,
     * and HOST_ID takes its name from the enum's own getPermissionName.
     */
    open fun getPermissionName(bdpPermission: BdpPermission): String {
        val context: Context = appContext.applicationContext
        return when (bdpPermission) {
            BdpPermission.ALBUM -> "- ".plus(UIUtils.getString(context, R.string.bdp_auth_acquire_album))
            BdpPermission.RECORD_AUDIO -> "- ".plus(UIUtils.getString(context, R.string.bdp_auth_acquire_microphone))
            BdpPermission.CAMERA -> "- ".plus(UIUtils.getString(context, R.string.bdp_auth_acquire_camera))
            BdpPermission.USER_INFO,
            BdpPermission.USER_PROFILE -> "- ".plus(UIUtils.getString(context, R.string.bdp_auth_acquire_public_info))
            BdpPermission.ADDRESS -> "- ".plus(UIUtils.getString(context, R.string.bdp_auth_acquire_your_receive_address))
            BdpPermission.HOST_ID -> BdpPermission.HOST_ID.getPermissionName(context)
            BdpPermission.PHONE_NUMBER -> "- ".plus(UIUtils.getString(context, R.string.bdp_auth_acquire_your_binding_phonenum))
            else -> PermissionFlavorProvider.getPermissionName(appContext, bdpPermission) ?: ""
        }
    }

    private fun getPrivacyPolicyConfig(): AuthViewProperty.PrivacyPolicyConfig? {
        // TextUtils.isEmpty treats null as empty, so a missing or blank URL both mean no privacy
        // policy section.
        if (TextUtils.isEmpty(appContext.appInfo.privacyPolicyUrl)) {
            return null
        }
        // Only the app name is passed, and the other two fields stay null.
        return AuthViewProperty.PrivacyPolicyConfig(
            appContext.appInfo.appName,
            null,
            null
        )
    }

    /**
     * Shared start for every dialog: the mini app icon and name as the title.
     */
    private fun createCommonProperty(): AuthViewProperty.Builder {
        val appInfo = appContext.appInfo
        return AuthViewProperty.Builder()
            .setAppIconURL(appInfo.icon)
            .setAuthTitleText(appInfo.appName)
    }

    /**
     * Turns a view-type number and ready-made entries into a full property; permissionId is passed
     * through to build, and showAuthDialog later uses it for the show event.
     */
    open fun createAuthViewProperty(
        authViewType: Int,
        permissionInfoList: List<PermissionInfoEntity>,
        permissionId: Int? = null
    ): AuthViewProperty {
        val builder = createCommonProperty().setPermissionInfo(permissionInfoList)
        val layoutBuilder = AuthViewStyle.Layout.Builder()
        // The privacy policy config is attached only when getPrivacyPolicyConfig found a URL.
        getPrivacyPolicyConfig()?.let {
            builder.setPrivacyPolicyConfig(it)
        }
        // Padding rects are left, top, right, bottom: types 1 and 7 end at 62, types 2, 3 and 4
        // end at 22, and type 5 ends at 0. Unknown types go to PermissionFlavorProvider, and its
        // result is force-unwrapped, so a null there throws NullPointerException.
        when (authViewType) {
            // normal, general info
            1,
            7 -> {
                val layout = layoutBuilder
                    .setContentPadding(Rect(16, 32, 16, 62)).build()
                return builder.setStyle(createAuthViewStyle(layout)).build(appContext, authViewType, permissionId)
            }
            // phone number
            2 -> {
                val layout = layoutBuilder.setContentPadding(Rect(16, 32, 16, 22)).build()
                return builder
                    .setStyle(createAuthViewStyle(layout))
                    .prePosePrivacyProtocol(true)
                    .build(appContext, authViewType, permissionId)
            }
            // user info login
            3 -> {
                val layout = layoutBuilder.setContentPadding(Rect(16, 32, 16, 22)).build()
                return builder
                    .setStyle(createAuthViewStyle(layout))
                    .prePosePrivacyProtocol(true)
                    .build(appContext, authViewType, permissionId)
            }
            // subscribe message
            4 -> {
                // Subscribe messages hide the privacy tips and drop the horizontal padding to 0,
                // and the subtitle is a space followed by the request and colon strings.
                val layout = layoutBuilder
                    .setUserPrivacyTipsVisibility(View.GONE)
                    .setContentPadding(Rect(0, 32, 0, 22))
                    .build()
                return builder
                        .setAuthSubTitleText(" ".plus(UIUtils.getString(appContext.applicationContext,R.string.bdp_auth_request)).plus(UIUtils.getString(appContext.applicationContext,R.string.bdp_auth_colon)))
                        .setStyle(createAuthViewStyle(layout))
                        .build(appContext, authViewType, permissionId)
            }
            // multiple permissions
            5 ->{
                val layout = layoutBuilder
                        .setContentPadding(Rect(16, 32, 16, 0)).build()
                return builder.setStyle(createAuthViewStyle(layout)).build(appContext, authViewType, permissionId)
            }
            else -> return PermissionFlavorProvider.createAuthViewProperty(appContext, authViewType, layoutBuilder, builder, permissionId)!!
        }
    }

    // No-op by default; subclasses may handle permissions the system will no longer ask for.
    open fun handleSystemNeverShowPermissionDialog(activity: Activity, neverAskPermissions: Array<out String>) {
    }

    /**
     * Maps the permissions a call needs onto a view type. needAuthAppPermissions and
     * permissionKeyList are matched by index, so the key list must be at least as long or an
     * IndexOutOfBoundsException follows. An empty list gives null.
     */
    open fun createAuthViewProperty(
            needAuthAppPermissions: List<BdpPermission>,
            permissionKeyList: List<String>,
            extraData: SandboxJsonObject?
    ): AuthViewProperty? {
        if (needAuthAppPermissions.isEmpty()) {
            return null
        }
        val permissionInfoList = mutableListOf<PermissionInfoEntity>()
        // Several permissions share one type-5 view with permissionId -1, and their entries carry
        // no description suffix; for example, [CAMERA, ALBUM] yields two entries named "- " plus
        // the camera and album strings.
        if (needAuthAppPermissions.size > 1) {
            for (i in needAuthAppPermissions.indices) {
                val permission = needAuthAppPermissions[i]
                val permissionKey = permissionKeyList[i]
                permissionInfoList.add(PermissionInfoEntity.Builder()
                        .setPermissionKey(permissionKey)
                        .setPermissionName(getPermissionName(permission))
                        .setExtraData(extraData)
                        .build())
            }
            return createAuthViewProperty(5, permissionInfoList, -1)
        } else if (needAuthAppPermissions.size == 1) {
            // A single permission also carries its description from getPermissionDesc, and its own
            // permissionId picks the analytics id.
            val permission = needAuthAppPermissions[0]
            val permissionKey = permissionKeyList[0]
            val permissionInfo = PermissionInfoEntity.Builder()
                    .setPermissionKey(permissionKey)
                    .setPermissionName(getPermissionName(permission))
                    .setPermissionSuffix(getPermissionDesc(permission))
                    .setExtraData(extraData)
                    .build()

            when (permission) {
                BdpPermission.USER_INFO,
                BdpPermission.USER_PROFILE -> {
                    // The account source is the account prefix string, then the host application
                    // name, then the suffix string; it is added only if the entity has extraData,
                    // since the safe call skips a null.
                    val resources = appContext.applicationContext.resources
                    val accountSource = resources.getString(R.string.bdp_auth_account_prefix)
                            .plus(PackageUtil.getApplicationName(appContext.applicationContext))
                            .plus(resources.getString(R.string.bdp_auth_account_suffix))
                    permissionInfo.extraData?.put("accountOrigin", accountSource)
                    return createAuthViewProperty(3, listOf(permissionInfo), permission.permissionId)
                }
                BdpPermission.PHONE_NUMBER -> {
                    return createAuthViewProperty(2, listOf(permissionInfo), permission.permissionId)
                }
                BdpPermission.SUBSCRIBE_MESSAGE -> {
                    return createAuthViewProperty(4, listOf(permissionInfo), permission.permissionId)
                }
                BdpPermission.GENERAL_INFO -> {
                    return createAuthViewProperty(7, listOf(permissionInfo), permission.permissionId)
                }
                else -> {
                    // For any other permission PermissionFlavorProvider may supply a whole
                    // property first; a non-null result returns at once, otherwise CAMERA, for
                    // instance, falls back to type 1 with CAMERA.permissionId.
                    PermissionFlavorProvider.run {
                        createAuthViewProperty(appContext, permission, listOf(permissionInfo))?.let { return it }
                    }
                    return createAuthViewProperty(1, listOf(permissionInfo), permission.permissionId)
                }
            }
        }
        return null
    }

    /**
     * Everything runs on the main thread. The type switch mirrors createAuthViewProperty, and if
     * PermissionFlavorProvider returns no view for an unknown type, no dialog appears and the
     * callback is never called.
     */
    open fun showAuthDialog(activity: Activity, property: AuthViewProperty, callback: AppAuthResultListener) {
        BdpPool.runOnMain {
            val authView: BaseAuthView? = when (property.authViewType) {
                1,
                7 -> NormalAuthView(activity, property)
                2 -> PhoneNumberAuthView(activity, property)
                3 -> UserInfoAuthView(activity, property)
                4 -> SubscribeMsgAuthView(activity, property)
                5 -> MultipleAuthView(activity,property)
                else -> PermissionFlavorProvider.createAuthView(activity, property)
            }
            authView?.let {
                val dialog = AuthDialogImpl(appContext, it)
                // The caller's listener is told first and the dialog is dismissed after it, for
                // both grant and deny.
                dialog.setResultListener(object : AppAuthResultListener {
                    override fun onGranted(resultList: List<AppAuthResultListener.PermissionEntity>, `object`: SandboxJsonObject?) {
                        callback.onGranted(resultList, `object`)
                        dialog.dismiss()
                    }

                    override fun onDenied(resultList: List<AppAuthResultListener.PermissionEntity>, `object`: SandboxJsonObject?) {
                        callback.onDenied(resultList, `object`)
                        dialog.dismiss()
                    }
                })
                // Dialog events go through onAuthViewEvent so that subclass overrides also see
                // them.
                dialog.setEventListener(object : IAuthDialog.OnAuthEventListener {
                    override fun onAuthEvent(dialog: IAuthDialog, event: AuthEvent, errMsg: String?) {
                        onAuthViewEvent(dialog, event, errMsg)
                    }
                })
                val manager = appContext.getService(AuthorizationService::class.java).authorizeEventManager
                // The show event is reported only when permissionId is non-null; the
                // multi-permission path passes -1, so it reports -1.
                property.permissionId?.let { permissionId ->
                    manager.reportAuthAlertShow(permissionId)
                }
                dialog.show()
            }
        }
    }

    /**
     * Only the privacy policy click does real work; the protocol and protection clicks and any
     * other event are only logged.
     */
    open fun onAuthViewEvent(authDialog: IAuthDialog, eventType: AuthEvent, errMsg: String? = null) {
        when (eventType) {
            AuthEvent.EVENT_PRIVACY_POLICY_CLICK -> {
                val url: String = appContext.appInfo.privacyPolicyUrl ?: ""
                val encodeUrl = Uri.encode(url) + "&title=" +
                        Uri.encode(UIUtils.getString(appContext.applicationContext, R.string.bdp_auth_permission_privacy_policy_title)) +
                        "&hide_bar=0"
                val urlScheme = "sslocal://webview?url=$encodeUrl"
                // With no current activity the schema is not opened, and the click does nothing.
                appContext.currentActivity?.let {
                    BdpManager.getInst().getService(BdpRouterService::class.java).openSchema(it, urlScheme)
                }
            }
            AuthEvent.EVENT_PRIVACY_PROTOCOL_CLICK -> {
                BdpLogger.i(TAG, "on privacy protocol click")
            }
            AuthEvent.EVENT_PRIVACY_PROTECTED_CLICK -> {
                BdpLogger.i(TAG, "on privacy protected click")
            }
            else -> BdpLogger.i(TAG, "auth view auth not handled")
        }
    }

    /**
     * Colors and corner radii come from the global custom UI config and are the same for every
     * type; only the layout varies per call.
     */
    fun createAuthViewStyle(layout: AuthViewStyle.Layout): AuthViewStyle {
        return AuthViewStyle(
                createDialogColor(),
                createDialogRadius(),
                layout)
    }

    /**
     * The logo radius is passed as a ratio as it comes from config, and the button radius is
     * converted from dip to pixels against the application context.
     */
    private fun createDialogRadius(): AuthViewStyle.CornerRadius {
        return AuthViewStyle.CornerRadius.Builder()
                .setAppLogoCornerRadiusRatio(BdpCustomUiConfig.getMicroAppLogoCornerRadiusRatio())
                .setButtonCornerRadius(UIUtils.dip2Px(appContext.applicationContext, BdpCustomUiConfig.getBtnCornerRadius()))
                .build()
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string, so a bad config
     * value makes building the property fail. positiveColor feeds both the positive background and
     * the positive color. The transparent color and the eight black-with-alpha entries are fixed
     * literals, not taken from config.
     */
    private fun createDialogColor(): AuthViewStyle.Color {
        val customUiConfig = BdpCustomUiConfig.getCustomUiConfig()
        val customColorConfig = customUiConfig.bdpCustomColorConfig
        return AuthViewStyle.Color.Builder()
            .setPositiveTextColor(Color.parseColor(customColorConfig.positiveItemNegativeTextColor))
            .setPositiveBackgroundColor(Color.parseColor(customColorConfig.positiveColor))
            .setNegativeTextColor(Color.parseColor(customColorConfig.negativeTextColor))
            .setNegativeBackgroundColor(Color.parseColor(customColorConfig.negativeColor))
            .setPositiveColor(Color.parseColor(customColorConfig.positiveColor))
            .setRequiredCheckBoxColor(Color.parseColor(customColorConfig.requiredPositiveColor))
            .setNegativeCheckBoxColor(Color.parseColor(customColorConfig.negativeCheckboxColor))
            .setTransparentColor(Color.parseColor("#00000000"))
            .setBlackColorArray(intArrayOf(
                Color.parseColor("#FF000000"),
                Color.parseColor("#CD000000"),
                Color.parseColor("#9A000000"),
                Color.parseColor("#68000000"),
                Color.parseColor("#34000000"),
                Color.parseColor("#0c000000"),
                Color.parseColor("#14000000"),
                Color.parseColor("#0A000000")
            ))
            .build()
    }

    override fun onDestroyed() {
        // Exceptions from the service lookup or removal are logged and swallowed, so the rest of
        // the context teardown still runs.
        try {
            BdpManager.getInst().getService(BdpPermissionService::class.java).removePermissionResultListener(mListener)
        } catch (e :Exception){
            BdpLogger.e(TAG , e)
        }
    }

    companion object {
        private const val TAG = "AuthorizeUIManager"
    }
}
