/*
 * Supplies the mini-app's own permission text and dialogs on top of the shared authorization UI
 * manager it extends. Permission names and descriptions come first from host- or app-supplied
 * configuration and fall back to the parent class when that text is empty. When the system will no
 * longer prompt for a runtime permission, it builds a localized tip from the blocked Android
 * permissions and shows a host modal that can open the system or MIUI permission settings. Clicks
 * inside the authorization dialog are routed by event type to a facial verify protocol screen, a
 * privacy-collection detail dialog or a feedback screen that loads the privacy protocol page.
 */
package com.tt.miniapp.permission.contextservice.manager

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.appbase.auth.constant.AuthEvent
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.auth.contextservice.manager.AuthorizeUIManager
import com.bytedance.bdp.appbase.auth.ui.dialog.IAuthDialog
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewProperty
import com.bytedance.bdp.appbase.auth.ui.entity.PermissionInfoEntity
import com.bytedance.bdp.appbase.auth.ui.view.MaxWHLinearLayout
import com.bytedance.bdp.appbase.auth.util.AuthDialogUtil
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.CharacterUtils
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig
import com.tt.miniapp.AppConfig
import com.tt.miniapp.AppbrandConstant
import com.tt.miniapp.R
import com.tt.miniapp.debug.PerformanceService
import com.tt.miniapp.facialverify.FacialVerifyProtocolActivity
import com.tt.miniapp.feedback.FeedbackUtil
import com.tt.miniapp.permission.MIUIPermissionUtils
import com.tt.miniapp.permission.PermissionUtil
import com.tt.miniapphost.util.HostAppHelper

/**
 * State lives in instance fields, so the already-shown set lasts as long as this manager and is
 * not shared with managers of other app contexts.
 */
class MiniAppAuthUIManager(appContext: BdpAppContext) : AuthorizeUIManager(appContext) {

    companion object {
        private val TAG = "MiniAppAuthUIManager"
    }

    /**
     * Maps an Android permission string to the string resource used for it in the combined
     * multi-permission tip; both location permissions share one text, as do both storage
     * permissions. Permissions missing from this map are left out of that tip.
     */
    private val mPermissionDescriptionMap: HashMap<String, Int> = HashMap()
    /**
     * Every Android permission that has already gone through a never-ask-again check; entries are
     * only added, never removed, so a permission stays deduplicated for this manager's whole
     * lifetime.
     */
    private var hasShownDialogPermission = HashSet<String>()

    init {
        mPermissionDescriptionMap[Manifest.permission.ACCESS_COARSE_LOCATION] = R.string.microapp_m_REQUEST_PERMISSION_DESCRIPT_LOCATION
        mPermissionDescriptionMap[Manifest.permission.ACCESS_FINE_LOCATION] = R.string.microapp_m_REQUEST_PERMISSION_DESCRIPT_LOCATION
        mPermissionDescriptionMap[Manifest.permission.READ_CONTACTS] = R.string.microapp_m_REQUEST_PERMISSION_DESCRIPT_CONTACT
        mPermissionDescriptionMap[Manifest.permission.CAMERA] = R.string.microapp_m_REQUEST_PERMISSION_DESCRIPT_CAMERA
        mPermissionDescriptionMap[Manifest.permission.RECORD_AUDIO] = R.string.microapp_m_REQUEST_PERMISSION_DESCRIPT_RECORD_AUDIO
        mPermissionDescriptionMap[Manifest.permission.READ_PHONE_STATE] = R.string.microapp_m_REQUEST_PERMISSION_DESCRIPT_READ_PHONE_STATE
        mPermissionDescriptionMap[Manifest.permission.WRITE_EXTERNAL_STORAGE] = R.string.microapp_m_REQUEST_PERMISSION_DESCRIPT_EXTERNAL_STORAGE
        // READ_EXTERNAL_STORAGE is only registered from API 16 upward, the level that introduced
        // the constant, so older devices get no description for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mPermissionDescriptionMap[Manifest.permission.READ_EXTERNAL_STORAGE] = R.string.microapp_m_REQUEST_PERMISSION_DESCRIPT_EXTERNAL_STORAGE
        }
    }

    /**
     * Returns the mini-app's own description for the five permission kinds its config covers, read
     * from the authorize-description section of the app config. Any other permission, a missing
     * config or an empty value falls through to the parent's text.
     */
    override fun getPermissionDesc(permission: BdpPermission): String {
        // The config may not be loaded, so it is nullable and checked before any field is read.
        val appConfig: AppConfig? = appContext.getService(AppConfigManager::class.java).getAppConfig()
        var description = CharacterUtils.empty()
        if (appConfig != null && appConfig.getAuthorizeDescription() != null) {
            when (permission) {
                // 获取用户地理位置
                BdpPermission.LOCATION -> description = appConfig.getAuthorizeDescription().userLocation
                // 麦克风权限
                BdpPermission.RECORD_AUDIO -> description = appConfig.getAuthorizeDescription().record
                // 摄像头权限
                BdpPermission.CAMERA -> description = appConfig.getAuthorizeDescription().camera
                // 访问系统相册
                BdpPermission.ALBUM -> description = appConfig.getAuthorizeDescription().album
                // 地址权限
                BdpPermission.ADDRESS -> description = appConfig.getAuthorizeDescription().address

                else -> {

                }
            }
        }
        // Example: a CAMERA description of "" in the config counts as no description, so the
        // parent's default camera text is returned.
        if (TextUtils.isEmpty(description)) {
            description = super.getPermissionDesc(permission)
        }
        return description
    }

    /**
     * Looks up a display name in the host-supplied custom dialog message entity, which covers more
     * kinds than the description lookup, such as phone number, facial verify and clipboard;
     * USER_INFO and USER_PROFILE share the public-info name.
     */
    override fun getPermissionName(permission: BdpPermission): String {
        // The entity comes from the global service manager, not the app context, so the names come
        // from the host rather than from this mini-app's config.
        val permissionMsgEntity = (BdpManager.getInst().getService(BdpMiniAppService::class.java) as BdpMiniAppService).getPermissionCustomDialogMsgEntity()
        var name = CharacterUtils.empty()
        if (permissionMsgEntity != null) {
            when (permission) {
                // 获取用户信息
                BdpPermission.USER_INFO, BdpPermission.USER_PROFILE -> name = permissionMsgEntity.getPublicInfo()
                // 获取用户地理位置
                BdpPermission.LOCATION -> name = permissionMsgEntity.getGeoInfo()
                // 麦克风权限
                BdpPermission.RECORD_AUDIO -> name = permissionMsgEntity.getMicrophone()
                // 摄像头权限
                BdpPermission.CAMERA -> name = permissionMsgEntity.getCamera()
                // 访问系统相册
                BdpPermission.ALBUM -> name = permissionMsgEntity.getAlbum()
                // 地址权限
                BdpPermission.ADDRESS -> name = permissionMsgEntity.getReceiveAddress()
                // 手机号
                BdpPermission.PHONE_NUMBER -> name = permissionMsgEntity.getPhoneNumber()
                // 人脸识别
                BdpPermission.FACIAL_VERIFY -> name = permissionMsgEntity.getFacialVerify()
                // 小程序订阅授权
                BdpPermission.SUBSCRIBE_MESSAGE -> name = permissionMsgEntity.getSendMessage()
                // 视频到后台继续播放
                BdpPermission.VIDEO_BACKGROUND_PLAY -> name = permissionMsgEntity.getVideoBgPlay()
                // 一般信息
                BdpPermission.GENERAL_INFO -> name = permissionMsgEntity.getGeneralInfo()
                // 剪切板权限
                BdpPermission.CLIPBOARD -> name = permissionMsgEntity.getClipboard()
                else -> {
                }
            }
        }
        // An absent entity, a permission with no case above, or an empty string from the entity
        // all fall back to the parent's name.
        if (TextUtils.isEmpty(name)) {
            name = super.getPermissionName(permission)
        }
        return name
    }

    /**
     * Shows the host's modal explaining that a permission is blocked, with cancel and
     * go-to-settings buttons. Any failure while building or showing it is logged, not thrown, so
     * the caller carries on.
     */
    private fun handleNeverShowPermissionDialog(activity: Activity, highlightText: String) {
        try {
            val config = BdpModalConfig.Builder()
                    .setParams(null)
                    .setTitle(ResUtils.getString(R.string.microapp_m_permission_request))
                    .setContent(highlightText)
                    .showCancel(true)
                    .setCancelText(ResUtils.getString(R.string.microapp_m_permission_cancel))
                    .setCancelColor(null)
                    .setConfirmText(ResUtils.getString(R.string.microapp_m_permission_go_to_settings))
                    .setConfirmColor(null)
                    .build()

            // The host UI service draws the modal; this class only supplies the config and reacts
            // to the two buttons.
            val service = BdpManager.getInst().getService(BdpHostBaseUIService::class.java) as BdpHostBaseUIService
            service.showModal(activity, config, object : BdpShowModalCallback {
                override fun onCancelClick() {
                    dealModalCallback(false)
                }

                override fun onConfirmClick() {
                    dealModalCallback(true)
                }

                // Both buttons funnel here; only confirm leaves the mini-app, cancel just logs.
                private fun dealModalCallback(isConfirm: Boolean) {
                    if (isConfirm) {
                        // MIUI devices get their own permission manager screen; other devices open
                        // the standard app details settings page.
                        if (DevicesUtil.isMiui()) {
                            MIUIPermissionUtils.startPermissionManager(activity)
                        } else {
                            try {
                                // The package: URI names the given activity's package so settings
                                // open on that app's details page; if no screen handles the
                                // intent, startActivity throws and the catch logs it.
                                val uri = Uri.parse("package:" + activity.getPackageName())
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                                activity.startActivity(intent)
                            } catch (e: Throwable) {
                                BdpLogger.e(TAG, e)
                            }

                        }
                    } else {
                        BdpLogger.d(TAG, "user cancel never ask dialog")
                    }
                }
            })
        } catch (e: Throwable) {
            BdpLogger.e(TAG, e)
        }

    }

    /**
     * Called when the system will no longer prompt for these permissions. The batch is skipped
     * only when every permission in it was shown before; if any is new, the whole batch is shown
     * again. Example: after [CAMERA] was handled, [CAMERA] is skipped but [CAMERA, RECORD_AUDIO]
     * still shows a modal.
     */
    override fun handleSystemNeverShowPermissionDialog(activity: Activity, permissionArray: Array<out String>) {
        // 去重处理，同一批权限已弹过框则不再弹框
        if (hasShownDialogPermission.containsAll(permissionArray.toSet())) {
            return
        }
        // Permissions are recorded before the tip is built, so a batch that yields an empty tip
        // and no modal still counts as shown.
        hasShownDialogPermission.addAll(permissionArray.toMutableList())
        // A fresh mutable copy is passed because getPermissionTip may remove entries from its
        // list.
        val headUpMessage = getPermissionTip(activity, permissionArray.toMutableList())
        if (!TextUtils.isEmpty(headUpMessage)) {
            handleNeverShowPermissionDialog(activity, headUpMessage)
        }
    }

    /**
     * Builds the modal text: one combined tip when several permissions remain, or a
     * permission-specific tip for a single one. An empty list or an unknown single permission
     * returns an empty string, and the caller then shows nothing.
     */
    private fun getPermissionTip(context: Context, permissionList: MutableList<String>): String {
        if (permissionList.isEmpty()) {
            return ""
        }
        // 当同时请求地理权限时，只保留粗略地理位置权限
        if (permissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                permissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Fine and coarse location share one description, so dropping fine keeps the location
            // text from appearing twice and can shrink the list to one entry. Example: [COARSE,
            // FINE] becomes [COARSE] and takes the single-permission location tip.
            permissionList.remove(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // The host name comes from a host string lookup with the host app's label as the default,
        // and is inserted into every tip below.
        val hostAppName = BdpAppInfoUtil.getInstance().getHostString(101, HostAppHelper.getAppName(context))
        val size = permissionList.size
        if (size > 1) { // 如果同时需要多个权限
            val permissionText = StringBuilder()
            for (permission in permissionList) {
                // Permissions without a mapped resource get 0 and are skipped, so the joined text
                // can name fewer permissions than the list holds, or none.
                val descriptionRes = mPermissionDescriptionMap[permission] ?: 0
                if (descriptionRes > 0) {
                    permissionText.append(context.getString(descriptionRes))
                    // Each name is followed by the ideographic comma; the final one is trimmed
                    // after the loop.
                    permissionText.append("、")
                }
            }
            if (permissionText.isNotEmpty()) {
                // deleteCharAt drops exactly the one trailing separator; the guard avoids an index
                // of -1 when nothing was appended. Example: CAMERA and RECORD_AUDIO give camera
                // text, separator, audio text.
                permissionText.deleteCharAt(permissionText.length - 1)
            }
            // The format string takes the host name first and the joined permission names second.
            return context.getString(R.string.microapp_m_permission_multi_tip, hostAppName, permissionText.toString())
        }
        return try {
            // With one entry left, index 0 is the only permission; the lookups run inside try so a
            // resource or format failure yields an empty tip instead of an exception.
            when (permissionList[0]) {
                Manifest.permission.CAMERA // 相机权限
                -> context.getString(R.string.microapp_m_permission_camera_tip, hostAppName)
                Manifest.permission.RECORD_AUDIO // 麦克风权限
                -> context.getString(R.string.microapp_m_permission_microphone_tip, hostAppName)
                Manifest.permission.READ_CONTACTS // 通讯录权限
                -> context.getString(R.string.microapp_m_permission_contacts_tip, hostAppName)
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION // 地理位置权限
                -> context.getString(R.string.microapp_m_permission_location_tip, hostAppName)
                Manifest.permission.READ_PHONE_STATE // 手机信息权限
                -> context.getString(R.string.microapp_m_permission_device_id_tip, hostAppName)
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE // 存储权限，读权限在4.1及以上才有
                -> context.getString(R.string.microapp_m_permission_storage_tip, hostAppName)
                else -> ""
            }
        } catch (ex: Exception) {
            BdpLogger.e(TAG, ex)
            ""
        }
    }

    /**
     * Records with the performance service that an authorize dialog is being shown, then returns
     * the parent's view property as built.
     */
    override fun createAuthViewProperty(dialogStyleType: Int, permissionInfoEntityList: List<PermissionInfoEntity>, dialogShowMillTime: Int?): AuthViewProperty {
        appContext.getService(PerformanceService::class.java).recordDialogShow(PerformanceService.DialogShowEntity("authorize"))
        val authViewProperty = super.createAuthViewProperty(dialogStyleType, permissionInfoEntityList, dialogShowMillTime)
        if (dialogStyleType == 1 && authViewProperty != null) {
            val permissionInfos = authViewProperty.permissionInfo
            if (permissionInfos.size > 0) {
                val permissionInfo = permissionInfos[0]
                if (!TextUtils.isEmpty(permissionInfo.permissionSuffix)) {
                    // 该权限有后缀
                }
            }
        }
        return authViewProperty
    }

    /**
     * Handles clicks inside the authorization dialog. Each branch resolves its activity the same
     * way, preferring the activity injected into the authorize manager and falling back to the
     * app's current activity; the branches that open UI do nothing when both are null.
     */
    override fun onAuthViewEvent(dialog: IAuthDialog, event: AuthEvent, args: String?) {
        when (event) {
            AuthEvent.EVENT_PRIVACY_POLICY_CLICK -> {
                val privacy_policy_url = Uri.encode(appContext.appInfo.privacyPolicyUrl) + "&title=" +
                        Uri.encode(appContext.applicationContext.getString(R.string.bdp_auth_permission_privacy_policy_title)) + "&hide_bar=" + "0"
                val protocol = (BdpAppInfoUtil.getInstance()
                        .getHostString(1008, "sslocal"))

                // 兜底使用当前Activity，有可能会返回空
                var injectActivity = appContext.getService(AuthorizationService::class.java).authorizeManager.getInjectActivity()
                if (injectActivity == null) {
                    injectActivity = appContext.currentActivity
                }
            }
            // Opens the facial verify protocol screen for this mini-app, identified by its unique
            // id.
            AuthEvent.EVENT_FACIAL_VERIFY_PROTOCOL_CLICK -> {
                var injectActivity = appContext.getService(AuthorizationService::class.java).authorizeManager.getInjectActivity()
                if (injectActivity == null) {
                    injectActivity = appContext.currentActivity
                }
                if (injectActivity != null) {
                    FacialVerifyProtocolActivity.startFacialVerifyProtocol(injectActivity, appContext.uniqueId)
                }
            }
            // Shows a second dialog describing what user privacy data is collected, on top of the
            // authorization dialog. The authorization dialog's content fades out over 250 ms as it
            // appears and fades back in when it is closed with its back button or cancelled.
            AuthEvent.EVENT_PRIVACY_PROTECTED_CLICK -> {
                var injectActivity = appContext.getService(AuthorizationService::class.java).authorizeManager.getInjectActivity()
                if (injectActivity == null) {
                    injectActivity = appContext.currentActivity
                }
                if (injectActivity != null) {
                    // Held in a nullable var so the back listener, built before the dialog exists,
                    // can capture it and dismiss it later.
                    var permissionDialog: Dialog? = null
                    val context = injectActivity
                    val contentView = LayoutInflater.from(context).inflate(R.layout.microapp_m_dialog_third_party_auth, null)

                    // 权限最大高度、宽度
                    val mAuthRootView = contentView.findViewById<MaxWHLinearLayout>(R.id.microapp_m_third_party_auth_root)
                    // Bounds the root layout by the maximum width and height computed by the
                    // multi-permission dialog style helper.
                    val property = AuthDialogUtil.getAdjustMultiPermissionDialogStyle(context)
                    val maxWidth = property.maxWidth
                    val maxHeight = property.maxHeight
                    mAuthRootView.setMaxWidthAndHeight(maxWidth, maxHeight)

                    val title = contentView.findViewById<TextView>(R.id.microapp_m_third_party_auth_title)
                    val desc = contentView.findViewById<TextView>(R.id.microapp_m_third_party_auth_desc)
                    val back = contentView.findViewById<ImageView>(R.id.microapp_m_third_party_auth_back)
                    val dialogContentView = dialog.getContentView()
                    // Both animators drive the alpha of the same authorization content view: hide
                    // runs when this dialog opens, and show runs when it closes, restoring the
                    // view underneath.
                    val animationShow = ObjectAnimator.ofFloat(dialogContentView, "alpha", 0f, 1f)
                    animationShow.duration = 250
                    val animationHide = ObjectAnimator.ofFloat(dialogContentView, "alpha", 1f, 0f)
                    animationHide.duration = 250
                    back.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            animationShow.start()
                            permissionDialog?.dismiss()
                        }
                    })
                    val res = injectActivity.getResources()
                    title.setText(res.getString(R.string.microapp_m_third_party_auth_title))
                    // The description is a span with clickable parts; LinkMovementMethod lets taps
                    // reach them, and the transparent highlight hides the default tap highlight
                    // colour.
                    desc.setText(PermissionUtil.createUserPrivacyCollectSpan(appContext))
                    desc.setMovementMethod(LinkMovementMethod.getInstance())
                    desc.setHighlightColor(ResUtils.getColor(context, R.color.microapp_m_transparent))
                    // Cancelling this dialog restores the faded content; the in-layout back button
                    // does the same and also dismisses it.
                    permissionDialog = AuthDialogUtil.generatePermissionDialog(appContext, injectActivity, contentView, true)
                    permissionDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                        override fun onCancel(dialog: DialogInterface) {
                            animationShow.start()
                        }
                    })
                    // Showing a dialog on a finishing activity can fail on its window token, so
                    // nothing is shown or faded then.
                    if (!injectActivity.isFinishing()) {
                        permissionDialog.show()
                        animationHide.start()
                    }
                }
            }
            // Opens the feedback screen pointed straight at the privacy protocol page, whose URL
            // is the base page with this mini-app's id appended directly. Example: base P and app
            // id X give P immediately followed by X.
            AuthEvent.EVENT_PRIVACY_PROTOCOL_CLICK -> {
                val privacyUrl = AppbrandConstant.OpenApi.getInst().getPrivacyProtocolPage() + appContext.appInfo.appId
                val url = privacyUrl
                // 兜底使用当前Activity，有可能会返回空
                var injectActivity = appContext.getService(AuthorizationService::class.java).authorizeManager.getInjectActivity()
                if (injectActivity == null) {
                    injectActivity = appContext.currentActivity
                }
                if (injectActivity != null) {
                    // The key_direct_url extra carries the page the feedback screen is to load.
                    val intent = FeedbackUtil.createFeedBackIntent(injectActivity, -1L, appContext)
                    intent.putExtra("key_direct_url", url)
                    injectActivity?.startActivity(intent)
                }
            }
            else -> {
            }
        }
    }
}
