/*
 * Sends a mini app's launch schema to a remote validation service and acts on the reply, or checks
 * a schema's bdpsum locally. The entry points take the current activity and schema info from a
 * MiniAppContext, or take a raw schema string, and return early unless settings switches allow the
 * work. They build an app-info post from the host app id and version name and pass it to the
 * inherited request methods. Each request is a Flow chain: the reply is handled in map, any
 * Throwable is logged by catchJava, and nothing runs until start(). An A/B flag chooses between
 * the New and Old variant of each public entry point.
 */
package com.tt.miniapp.manager.netapi.impl

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri

import com.bytedance.bdp.appbase.base.abtest.LaunchTaskAbTest
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaChecker
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.network.request.AppInfoPost
import com.bytedance.bdp.network.request.AppInfoPostLegacy
import com.bytedance.bdp.network.request.AppInfoPostLegacyValidator
import com.bytedance.bdp.network.request.AppInfoPostValidator
import com.bytedance.bdp.network.request.SchemaValidateRequester
import com.bytedance.bdp.network.request.SimpleResult
import com.bytedance.bdp.network.request.TraceResult
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpShowModalCallback
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpModalConfig
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.util.ChannelUtil
import com.tt.miniapphost.EventCommonParams

/**
 * Inherits the request builders from SchemaValidateRequester and adds the settings gates, the
 * reply handling and the UI reactions on top of them.
 */
public class SchemaCheckerRequester : SchemaValidateRequester() {
    /**
     * Title of the error modal; it is shared by both context-based validation variants.
     */
    val SCHEMA_ERROR_MODAL_TITLE = "异常提醒"
    /**
     * Label of the modal's only button, because every modal built here disables cancel.
     */
    val SCHEMA_ERROR_MODAL_CONFIRM_TEXT = "我知道了"
    /**
     * Reply "level" that shows a notice and leaves the mini app running.
     */
    val SCHEMA_SOFT_CHECK_ONLINE = 2L
    /**
     * Reply "level" that shows a notice and then finishes the mini app through LaunchScheduler.
     */
    val SCHEMA_STRICT_CHECK_ONLINE = 3L
    /**
     * Reply "result" value that the online variants require before they read the level; any other
     * result is ignored.
     */
    val SCHEMA_CHECK_RESULT_SCENE_ERROR = 3L
    /**
     * Modal text used when the reply JSON has no "text" field.
     */
    val SCHEMA_ERROR_MODAL_DEFAULT_NOTICE = "页面链接存在异常，请稍后重试"


    /**
     * Routes to the New or Old variant. Both send the same request; they differ only in when the
     * BDP_ENABLE_ONLINE switch is read.
     */
    public fun remoteValidateOnline(appContext: MiniAppContext) {
        if (LaunchTaskAbTest.isNewStrategy()) {
            remoteValidateOnlineNew(appContext)
        } else {
            remoteValidateOnlineOld(appContext)
        }
    }

    /**
     * Uses AppInfoPost and requestRemoteValidate, not the legacy post used elsewhere, and shows
     * plain AlertDialogs rather than host modals. It does nothing without an activity or schema
     * info.
     */
    public fun remoteValidate(appContext: MiniAppContext) {
        val activity: Activity? = appContext.currentActivity
        val schemaInfo: SchemaInfo? = appContext.appInfo.schemeInfo
        if (activity == null || schemaInfo == null) {
            return
        }
        // Returns when the test-channel switch reads 1, so no request is sent at all.
        if (SettingsDAO.getInt(
                activity,
                1,
                Settings.TT_TMA_SWITCH,
                Settings.TmaSwitch.DISABLE_SCHEMA_REMOTE_VALIDATION_FOR_TEST_CHANNEL
            ) == 1
        ) {
            return
        }
        val aid = BdpAppInfoUtil.getInstance().getAppId().toLong()
        val appInfoPost = AppInfoPost(
            aid,
            schemaInfo.toSchema(),
            "android",
            BdpAppInfoUtil.getInstance().getVersionName()
        )
        // runOnMain keeps the reply handling on the main thread, because map builds and shows
        // dialogs bound to the activity.
        super.requestRemoteValidate(AppInfoPostValidator(appInfoPost))
            .runOnMain()
            .map(fun Flow.(result: NetResult<SimpleResult>): Void? {
                val validateResult: SimpleResult? = result.data
                // A dialog can only follow errNo 0. optLong returns 0 for a missing "level", and 0
                // matches neither constant, so in that case nothing is shown.
                if (validateResult != null && validateResult.errNo == 0L) {
                    val level: Long = validateResult._rawJson_.optLong("level")
                    if (level == SCHEMA_SOFT_CHECK_ONLINE) {
                        // Soft level: the server's "text" is shown and the dialog only informs the
                        // user.
                        AlertDialog.Builder(activity).setMessage(validateResult._rawJson_.optString("text")).create().show()
                    } else if (level == SCHEMA_STRICT_CHECK_ONLINE) {
                        // 严格校验：弹窗关闭后退出小程序
                        AlertDialog.Builder(activity).setMessage(validateResult._rawJson_.optString("text"))
                            .setOnDismissListener(DialogInterface.OnDismissListener {
                                // Strict level: any dismissal finishes the mini app, including
                                // back and outside taps, not only a button press.
                                appContext.getService(LaunchScheduler::class.java).tryFinishApp(1)
                            })
                            .create().show()
                    }
                }
                // The chain's value is not used, so each branch returns null.
                return null
            })
            .catchJava(Throwable::class.java, object : ICnCall<Throwable, Void?> {
                override fun call(
                    e: Throwable,
                    flow: Flow
                ): Void? {
                    // Failures in the request or in map end here and are only logged, so a failed
                    // check never blocks or closes the mini app.
                    BdpLogger.e("schemaRemoteValidation", e.message)
                    return null
                }
            })
            .start()
    }

    /**
     * Reads both BDP_ENABLE_REQUEST and BDP_ENABLE_ONLINE before sending. The request is therefore
     * skipped whenever online handling is off, and the reply never rechecks either switch.
     */
    private fun remoteValidateOnlineNew(appContext: MiniAppContext) {
        val activity: Activity = appContext.currentActivity ?: return
        val schemaInfo: SchemaInfo = appContext.appInfo.schemeInfo ?: return
        if (SettingsDAO.getInt(
                activity,
                0,
                Settings.BDP_SCHEMA_CONFIG,
                Settings.BdpSchemaConfig.BDP_ENABLE_REQUEST
            ) != 1
        ) {
            return
        }
        if (SettingsDAO.getInt(
                activity,
                0,
                Settings.BDP_SCHEMA_CONFIG,
                Settings.BdpSchemaConfig.BDP_ENABLE_ONLINE
            ) != 1
        ) {
            return
        }
        val appInfoPost: AppInfoPostLegacy = AppInfoPostLegacy(
            BdpAppInfoUtil.getInstance().getAppId().toLong(),
            schemaInfo.toSchema(),
            "android",
            BdpAppInfoUtil.getInstance().getVersionName()
        )
        // runOnMain is needed because the soft and strict branches call showModal with the
        // activity.
        super.requestRemoteValidateOnline(AppInfoPostLegacyValidator(appInfoPost))
            .runOnMain()
            .map(fun Flow.(result: NetResult<TraceResult>): Void? {
                val validateResult: TraceResult? = result.data
                if (validateResult != null) {
                    // Replies pass this point only when errNo is 0 and result equals
                    // SCHEMA_CHECK_RESULT_SCENE_ERROR. Example: errNo 0 with result 2 returns null
                    // and shows nothing.
                    if (validateResult.errNo != 0L) {
                        return null
                    }
                    if (validateResult.result != SCHEMA_CHECK_RESULT_SCENE_ERROR) {
                        return null
                    }
                    val level: Long = validateResult._rawJson_.optLong("level")
                    // Passing null as the fallback lets a missing "text" become null, so the elvis
                    // picks the default notice. Example: a reply without "text" shows
                    // SCHEMA_ERROR_MODAL_DEFAULT_NOTICE.
                    val text: String? = validateResult._rawJson_.optString("text", null)
                    val notice: String = text ?: SCHEMA_ERROR_MODAL_DEFAULT_NOTICE
                    // One config serves both levels. showCancel(false) leaves the confirm button
                    // as the only way to act on the modal.
                    val modalConfig: BdpModalConfig =
                        BdpModalConfig.Builder().setTitle(SCHEMA_ERROR_MODAL_TITLE)
                            .setContent(notice)
                            .showCancel(false)
                            .setConfirmText(SCHEMA_ERROR_MODAL_CONFIRM_TEXT)
                            .build()
                    // Soft level: both callbacks are empty, so the user only reads the notice.
                    if (level == SCHEMA_SOFT_CHECK_ONLINE) {
                        BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
                            .showModal(activity, modalConfig, object : BdpShowModalCallback {
                                override fun onCancelClick() {
                                    //empty
                                }

                                override fun onConfirmClick() {
                                    //empty
                                }
                            });
                    } else if (level == SCHEMA_STRICT_CHECK_ONLINE) {
                        BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
                            .showModal(activity, modalConfig, object : BdpShowModalCallback {
                                override fun onCancelClick() {
                                    //empty
                                }

                                // Strict level: only a confirm press finishes the app. Unlike the
                                // AlertDialog path in remoteValidate, this reacts to the button
                                // alone.
                                override fun onConfirmClick() {
                                    appContext.getService(LaunchScheduler::class.java)
                                        .tryFinishApp(1)
                                }
                            });
                    }
                }
                return null
            })
            .catchJava(Throwable::class.java, object : ICnCall<Throwable, Void?> {
                override fun call(
                    e: Throwable,
                    flow: Flow
                ): Void? {
                    BdpLogger.e("schemaRemoteValidationOnline", e.message)
                    return null
                }
            })
            .start()
    }

    /**
     * Same request and handling as the New variant, except that BDP_ENABLE_ONLINE is read inside
     * map after the reply arrives. The request is still sent when only BDP_ENABLE_REQUEST is 1.
     */
    private fun remoteValidateOnlineOld(appContext: MiniAppContext) {
        val activity: Activity? = appContext.currentActivity
        val schemaInfo: SchemaInfo? = appContext.appInfo.schemeInfo
        if (activity == null || schemaInfo == null) {
            return
        }
        if (SettingsDAO.getInt(
                activity,
                0,
                Settings.BDP_SCHEMA_CONFIG,
                Settings.BdpSchemaConfig.BDP_ENABLE_REQUEST
            ) != 1
        ) {
            return
        }
        val appInfoPost: AppInfoPostLegacy = AppInfoPostLegacy(
            BdpAppInfoUtil.getInstance().getAppId().toLong(),
            schemaInfo.toSchema(),
            "android",
            BdpAppInfoUtil.getInstance().getVersionName()
        )
        super.requestRemoteValidateOnline(AppInfoPostLegacyValidator(appInfoPost))
            .runOnMain()
            .map(fun Flow.(result: NetResult<TraceResult>): Void? {
                // Reads the switch on the main thread after the response, so a value changed while
                // the request was in flight takes effect here.
                if (SettingsDAO.getInt(
                        activity,
                        0,
                        Settings.BDP_SCHEMA_CONFIG,
                        Settings.BdpSchemaConfig.BDP_ENABLE_ONLINE
                    ) != 1
                ) {
                    return null
                }
                val validateResult = result.data
                if (validateResult == null) {
                    return null
                }
                if (validateResult.errNo != 0L) {
                    return null
                }
                // The same filter as the New variant: errNo 0 and result 3 are both required
                // before a level is acted on.
                if (validateResult.result != SCHEMA_CHECK_RESULT_SCENE_ERROR) {
                    return null
                }
                val level: Long = validateResult._rawJson_.optLong("level")
                val text: String? = validateResult._rawJson_.optString("text", null)
                val notice: String = text ?: SCHEMA_ERROR_MODAL_DEFAULT_NOTICE
                val modalConfig: BdpModalConfig =
                    (BdpModalConfig.Builder().setTitle(SCHEMA_ERROR_MODAL_TITLE)
                        .setContent(notice)
                        .showCancel(false)
                        .setConfirmText(SCHEMA_ERROR_MODAL_CONFIRM_TEXT).build())
                // Level 2 shows the modal with no follow-up, and level 3 finishes the app on
                // confirm. Any other level, including a missing one read as 0, shows nothing.
                if (level == SCHEMA_SOFT_CHECK_ONLINE) {
                    BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
                        .showModal(activity, modalConfig, object : BdpShowModalCallback {
                            override fun onCancelClick() {
                                //empty
                            }

                            override fun onConfirmClick() {
                                //empty
                            }
                        });
                } else if (level == SCHEMA_STRICT_CHECK_ONLINE) {
                    BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
                        .showModal(activity, modalConfig, object : BdpShowModalCallback {
                            override fun onCancelClick() {
                                //empty
                            }

                            override fun onConfirmClick() {
                                appContext.getService(LaunchScheduler::class.java)
                                    .tryFinishApp(1)
                            }
                        });
                }
                return null
            })
            .catchJava(Throwable::class.java, object : ICnCall<Throwable, Void?> {
                override fun call(
                    e: Throwable,
                    flow: Flow
                ): Void? {
                    BdpLogger.e("schemaRemoteValidationOnline", e.message)
                    return null
                }
            })
            .start()
    }

    /**
     * Returns true at once when the native check is off or the channel is a local test. Otherwise
     * it needs both version=v2 and a NORMAL bdpsum result.
     */
    fun isValidSchema(context: Context?, schema: String): Boolean {
        var schemaText = schema
        // The version query is read from the untrimmed schema, so it stays available even when it
        // comes after bdpsum.
        val schemaInfo = Uri.parse(schemaText)
        val enableCheck = SettingsDAO.getInt(
            context,
            0,
            Settings.BDP_SCHEMA_CONFIG,
            Settings.BdpSchemaConfig.BDP_ENABLE_NATIVE
        ) == 1
        if (!enableCheck || ChannelUtil.isLocalTest()) {
            return true
        }
        val versionTag = schemaInfo.getQueryParameter("version")
        // 只保留 bdpsum 之前的部分和 bdpsum 的值，去掉其后的参数
        val sumParts = schemaText.split(Regex("&bdpsum="), 0).toTypedArray()
        // Without "&bdpsum=" the split yields one part and the text goes to checkBdpSum unchanged.
        if (sumParts.size >= 2) {
            val tailParts = sumParts[1].split(Regex("&"), 0).toTypedArray()
            // When bdpsum is the last parameter the tail has no "&", gives one part, and the text
            // stays as it is. If the marker appears twice, the split yields three or more parts;
            // only the first part and the value after the first marker are kept.
            if (tailParts.size >= 2) {
                schemaText = sumParts[0] + "&bdpsum=" + tailParts[0]
            }
        }
        val checkResult = SchemaChecker.checkBdpSum(schemaText)
        // Both conditions are needed. A correct bdpsum with version "v1" or no version still
        // returns false.
        return versionTag == "v2" && checkResult == SchemaInfo.BdpsumCheckResult.NORMAL
    }

    /**
     * 实际作用：上报schema信息
     */
    fun remoteValidateOnline(context: Context?, schema: String?, vcStack: String) {
        // Unlike the context-based overload, this one only sends a report event and shows no UI,
        // whatever the reply says.
        if (LaunchTaskAbTest.isNewStrategy()) {
            remoteValidateOnlineNew(context, schema, vcStack)
        } else {
            remoteValidateOnlineOld(context, schema, vcStack)
        }
    }

    /**
     * 上报schema信息
     */
    private fun remoteValidateOnlineNew(
        context: Context?,
        schema: String?,
        vcStack: String
    ) {
        // Returns when either argument is null, before the schema is parsed.
        if (context == null || schema === null) {
            return
        }
        // A schema that the builder cannot turn into SchemaInfo produces null here, and then
        // nothing is sent.
        val info: SchemaInfo? = SchemaInfo.Builder(schema).build()
        if (info == null) {
            return
        }
        // Only BDP_ENABLE_REQUEST gates this path; BDP_ENABLE_ONLINE is not read.
        if (SettingsDAO.getInt(
                context,
                0,
                Settings.BDP_SCHEMA_CONFIG,
                Settings.BdpSchemaConfig.BDP_ENABLE_REQUEST
            ) != 1
        ) {
            return
        }
        val aid = BdpAppInfoUtil.getInstance().getAppId().toLong()
        val appInfoPost = AppInfoPostLegacy(
            aid,
            info.toSchema(),
            "android",
            BdpAppInfoUtil.getInstance().getVersionName()
        )
        // No runOnMain, because the reply handling only sends an event and touches no views.
        super.requestRemoteValidateOnline(AppInfoPostLegacyValidator(appInfoPost))
            .map(fun Flow.(result: NetResult<TraceResult>): Void? {
                val validateResult = result.data
                if (validateResult == null) {
                    return null
                }
                if (validateResult.errNo != 0L) {
                    return null
                }
                // Missing "reason" or "trace_result" fields are reported as empty strings, not
                // null.
                val reason = validateResult._rawJson_.optString("reason", null) ?: ""
                val traceResult = validateResult._rawJson_.optString("trace_result", null) ?: ""
                // Sent for every reply with errNo 0. There is no check of result or level, so
                // normal schemas are reported under this event name as well.
                EventCommonParams.sendSchemaCheckEvent(
                    "mp_schema_entry_error",
                    "" + aid,
                    info.appId,
                    schema,
                    info.scene,
                    info.launchFrom,
                    info.location,
                    reason,
                    traceResult,
                    vcStack
                )
                return null
            })
            .catchJava(Throwable::class.java, object : ICnCall<Throwable, Void?> {
                override fun call(
                    e: Throwable,
                    flow: Flow
                ): Void? {
                    // A failed request or event send is only logged; callers are never told.
                    BdpLogger.e("schemaRemoteValidationOnline", e.message)
                    return null
                }
            })
            .start()
    }


    /**
     * 向服务器上报schema数据上报
     */
    private fun remoteValidateOnlineOld(
        context: Context?,
        schema: String?,
        vcStack: String
    ) {
        // Only the context is null-checked here. A null schema goes straight to
        // SchemaInfo.Builder, and the result depends on the builder returning null for it.
        if (context == null) {
            return
        }
        val info: SchemaInfo? = SchemaInfo.Builder(schema).build()
        if (info == null) {
            return
        }
        if (SettingsDAO.getInt(
                context,
                0,
                Settings.BDP_SCHEMA_CONFIG,
                Settings.BdpSchemaConfig.BDP_ENABLE_REQUEST
            ) != 1
        ) {
            return
        }
        // The aid is read once, so the request body and the reported event use the same value.
        val aid = BdpAppInfoUtil.getInstance().getAppId().toLong()
        val appInfoPost = AppInfoPostLegacy(
            aid,
            info.toSchema(),
            "android",
            BdpAppInfoUtil.getInstance().getVersionName()
        )
        super.requestRemoteValidateOnline(AppInfoPostLegacyValidator(appInfoPost))
            .map(fun Flow.(result: NetResult<TraceResult>): Void? {
                val validateResult = result.data
                if (validateResult == null) {
                    return null
                }
                if (validateResult.errNo != 0L) {
                    return null
                }
                // Missing fields become empty strings, as in the New variant.
                val reason = validateResult._rawJson_.optString("reason", null) ?: ""
                val traceResult = validateResult._rawJson_.optString("trace_result", null) ?: ""
                if (info != null) {
                    EventCommonParams.sendSchemaCheckEvent(
                        "mp_schema_entry_error",
                        "" + aid,
                        info.appId,
                        schema,
                        info.scene,
                        info.launchFrom,
                        info.location,
                        reason,
                        traceResult,
                        vcStack
                    )
                }
                return null
            })
            .catchJava(Throwable::class.java, object : ICnCall<Throwable, Void?> {
                override fun call(
                    e: Throwable,
                    flow: Flow
                ): Void? {
                    // Uses the same log tag as the context-based online variants, so entries from
                    // the two overloads cannot be told apart by tag.
                    BdpLogger.e("schemaRemoteValidationOnline", e.message)
                    return null
                }
            })
            .start()
    }

}
