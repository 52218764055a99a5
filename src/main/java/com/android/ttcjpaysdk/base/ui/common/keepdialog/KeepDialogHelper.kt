/*
 * Decides whether to show a retain dialog for the current order, and if so builds and shows it.
 * showKeepDialog checks four things: the Activity, the retain type from KeepDialogConfig, the
 * server flag in its KeepDialogInfo, and a per-order check through RetainManager. It then hands
 * off to showDialog, which turns the type and info into a DialogParams via buildDialogParams.
 * showDialog picks CJPayKeepDialog for types 1 to 3 and CJPayCommonDialog otherwise, and wires
 * every button to config.actionListener with a report JSON. Before showing, it records the display
 * with RetainManager and fires onEvent; the object itself holds no state.
 */
package com.android.ttcjpaysdk.base.ui.common.keepdialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.core.content.ContextCompat
import com.android.ttcjpaysdk.base.ui.CJPayResources
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog
import com.android.ttcjpaysdk.base.ui.dialog.CJPayKeepDialog
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogInfo
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogItem
import com.android.ttcjpaysdk.base.ui.keep.RetainManager
import com.android.ttcjpaysdk.base.util.DialogUtils
import com.android.ttcjpaysdk.base.util2.Md5Utils
import org.json.JSONObject

object KeepDialogHelper {

    /**
     * 显示挽留弹框。
     *
     * 挽留判定：context 不是 Activity 或 type==-1 时不显示；type==0 不校验 retainInfo，
     * 其余 type 需 retainInfo.show_retain_window 为 true；
     * 满足后若 isTypeEnabled(type) 为 true，还需按单号判断本次是否可以弹出。
     *
     * @return true 已弹出挽留弹框，false 未弹出
     */
    fun showKeepDialog(
        context: Context?,
        cjPayKeepDialogConfig: KeepDialogConfig
    ): Boolean {
        val activity = context as? Activity
        // Type drives every later branch: -1 suppresses the dialog, 0 skips the show_retain_window
        // check, 1 to 3 select CJPayKeepDialog in showDialog, and any other value falls back to
        // the common dialog.
        val type = cjPayKeepDialogConfig.getRetainType()

        // 仅当 activity 有效且 type != -1 时才可能弹出
        var hasShowOfferDialog = false
        if (activity != null && type != -1) {
            val retainInfo = cjPayKeepDialogConfig.info
            // type==0 直接进入判定；其余 type 需 retainInfo.show_retain_window==true
            if (type == 0 || (retainInfo != null && retainInfo.show_retain_window)) {
                // When isValidAction(type) is false the dialog is allowed without consulting the
                // order record; only when it is true does checkAndMarkShown decide, and that check
                // also marks the order.
                if (!cjPayKeepDialogConfig.isValidAction(type)) {
                    hasShowOfferDialog = true
                } else {
                    // 按单号判断是否可以弹出
                    hasShowOfferDialog = checkAndMarkShown(cjPayKeepDialogConfig.tradeNo)
                }
            }
        }

        // hasShowOfferDialog can only be true when activity is non-null, so past this point
        // showDialog is always reached and true is returned whether or not
        // DialogUtils.showIfActive ends up displaying it.
        if (!hasShowOfferDialog) return false
        if (activity != null) {
            showDialog(activity, type, cjPayKeepDialogConfig)
        }
        return true
    }

    /**
     * Keys the order by the MD5 hex of tradeNo, and an empty hash gives false. When RetainManager
     * says the dialog is needed for that key, the key is marked shown before returning true, so
     * the query and the mark happen together for each allowed display.
     */
    private fun checkAndMarkShown(tradeNo: String): Boolean {
        val hashed = Md5Utils.md5Hex(tradeNo)
        if (hashed.isNotEmpty() && RetainManager.isKeepDialogNeeded(hashed)) {
            RetainManager.markKeepDialogShown(hashed)
            return true
        }
        return false
    }

    /**
     * 记录本次弹出的挽留弹框信息。
     *
     * @param tradeNo 当前单号
     * @param type 弹窗类型 type
     */
    private fun reportRetainShow(tradeNo: String, type: Int) {
        val retainType: String
        // Type indexes the list from getRetainTypes; any index outside it, such as -2 or a value
        // equal to the list size, records an empty type instead of throwing.
        if (type < 0 || type >= RetainManager.getRetainTypes().size) {
            retainType = ""
        } else {
            retainType = RetainManager.getRetainTypes()[type]
        }
        // The second entry of getKeepPages is stored as the page for every record made here.
        RetainManager.saveRetainInfo(tradeNo, RetainManager.getKeepPages()[1], retainType)
    }

    /**
     * Used when there is no KeepDialogInfo or the type is not 1, 2 or 3. Only the title is filled,
     * chosen by isKeepBtnVisible; content and button texts stay empty, and the choice is enabled
     * but not selected.
     */
    private fun buildDefaultParams(config: KeepDialogConfig, activity: Activity): DialogParams {
        return DialogParams(
            title = if (config.isKeepBtnVisible) {
                activity.getString(CJPayResources.StringIds.keepWindowTitle)
            } else {
                activity.getString(CJPayResources.StringIds.leaveWindowTitle)
            },
            isKeepBtnVisible = config.isKeepBtnVisible,
            isChoiceEnabled = true,
            isChoiceSelected = false,
        )
    }

    /**
     * Extracts the text between the first and last '$' of the single message for type 1 or 2; for
     * example "save $5 yuan$ now" gives "5 yuan". One '$', none, a null info or another type all
     * give an empty label, since start must be strictly before end.
     */
    private fun getActivityLabel(retainInfo: KeepDialogInfo?, type: Int): String {
        var label = ""
        if (retainInfo == null) return label
        val msg =
            when (type) {
                1 -> retainInfo.retain_msg_text
                2 -> retainInfo.retain_msg_bonus
                else -> ""
            }
        val start = msg.indexOf('$')
        val end = msg.lastIndexOf('$')
        if (start != -1 && start < end) {
            label = msg.substring(start + 1, end)
        }
        return label
    }

    /**
     * Summarises the message list for type 1 or 2: num is the list size, now comes from the
     * voucher_type 1 item and next from the voucher_type 2 item, each as left_msg + "_" +
     * right_msg. A later item with the same voucher_type overwrites an earlier one, and other
     * voucher types only count towards num. For example, items (1, "a", "b") and (2, "c", "d")
     * give num 2, now "a_b", next "c_d".
     */
    private fun buildMsgJson(retainInfo: KeepDialogInfo?, type: Int): JSONObject {
        val json = JSONObject()
        // Any exception while filling is swallowed, so callers may receive a partially filled or
        // empty object.
        try {
            val list: ArrayList<KeepDialogItem>? = if (retainInfo == null) null else when (type) {
                1 -> retainInfo.retain_msg_text_list
                2 -> retainInfo.retain_msg_bonus_list
                else -> null
            }
            list?.also {
                json.put("num", it.size)
                for (item in it) {
                    when (item.voucher_type) {
                        1 -> json.put("now", item.left_msg + "_" + item.right_msg)
                        2 -> json.put("next", item.left_msg + "_" + item.right_msg)
                    }
                }
            }
        } catch (e: Exception) {
            //ignore
        }
        return json
    }

    /**
     * For types 1 and 2 the button texts come from the info and swap when the choice is
     * preselected. Type 3 reads feature_info. Anything else, or a null info, uses
     * buildDefaultParams.
     */
    private fun buildDialogParams(
        activity: Activity,
        type: Int,
        retainInfo: KeepDialogInfo?,
        config: KeepDialogConfig
    ): DialogParams {
        if (retainInfo == null) return buildDefaultParams(config, activity)
        return when (type) {
            1, 2 -> {
                var keepButtonText = retainInfo.retain_button_text
                var leaveButtonText = retainInfo.choice_pwd_check_way_title
                // The alternative verification choice needs both the config switch and the server
                // flag, and it can only be preselected when it is enabled.
                val choiceEnabled = config.isChoiceEnabled && retainInfo.show_choice_pwd_check_way
                val choiceSelected = choiceEnabled && config.isChoiceSelected

                // With the choice preselected, the main button shows the alternative verify title
                // and the secondary text shows the keep button text. showDialog relies on
                // isChoiceSelected to map these two buttons back to cancel and continue.
                if (choiceSelected) {
                    keepButtonText = retainInfo.choice_pwd_check_way_title
                    leaveButtonText = retainInfo.retain_button_text
                }

                // This fallback runs after the swap, so it fills whichever text ended up on the
                // main button; the secondary text gets no fallback and may stay empty.
                if (keepButtonText.isEmpty()) {
                    keepButtonText = activity.getString(CJPayResources.StringIds.keepButtonText)
                }

                // 文案：新样式且配置允许时使用文案列表，否则使用单条文案
                val contentMapList = mapOf<Int, Any?>(
                    1 to retainInfo.retain_msg_text_list,
                    2 to retainInfo.retain_msg_bonus_list
                )
                val contentMap = mapOf<Int, Any?>(
                    1 to retainInfo.retain_msg_text,
                    2 to retainInfo.retain_msg_bonus
                )
                // Content is the list only when the info is new style and the config enables
                // lists; otherwise it is the single message string. Type is 1 or 2 here, so the
                // lookup yields "" only when the stored value is null.
                val contentValue: Any = if (retainInfo.isNewStyle() && config.isMsgListEnabled) {
                    contentMapList[type] ?: ""
                } else {
                    contentMap[type] ?: ""
                }

                DialogParams(
                    title = retainInfo.title,
                    content = contentValue,
                    btnTxt = keepButtonText,
                    anotherVerify = leaveButtonText,
                    isKeepBtnVisible = true,
                    isChoiceEnabled = choiceEnabled,
                    isChoiceSelected = choiceSelected,
                )
            }
            // Type 3 always enables and preselects the choice, so in showDialog the main button
            // reports cancel and the verify-type text reports continue. Missing feature_info
            // fields become empty strings.
            3 -> {
                DialogParams(
                    title = retainInfo.feature_info?.msg ?: "",
                    btnTxt = retainInfo.feature_info?.button ?: "",
                    anotherVerify = retainInfo.feature_info?.choice_button ?: "",
                    isKeepBtnVisible = true,
                    isChoiceEnabled = true,
                    isChoiceSelected = true,
                )
            }
            else -> {
                buildDefaultParams(config, activity)
            }
        }
    }

    /**
     * Builds the payload for onEvent just before showing; showDialog passes isChoiceEnabled as
     * showVerify and isKeepBtnVisible as isDiscount. New-style info contributes num, now and next
     * from buildMsgJson, where optInt and optString turn absent keys into 0 and "". Older info
     * contributes activity_label instead.
     */
    private fun buildReportJson(
        showVerify: Boolean,
        isDiscount: Boolean,
        retainInfo: KeepDialogInfo?,
        type: Int,
        mainVerify: String,
        otherVerify: String,
    ): JSONObject {
        val json = JSONObject()
        try {
            json.put("is_discount", if (isDiscount) 1 else 0)
            if (retainInfo != null) {
                if (retainInfo.isNewStyle()) {
                    val jsonMsg = buildMsgJson(retainInfo, type)
                    json.put("num", jsonMsg.optInt("num"))
                    json.put("now", jsonMsg.optString("now"))
                    json.put("next", jsonMsg.optString("next"))
                } else {
                    val bonus = getActivityLabel(retainInfo, type)
                    json.put("activity_label", bonus)
                }
            }

            // The verify texts are reported only when the alternative verification choice was
            // enabled.
            if (showVerify) {
                json.put("main_verify", mainVerify)
                json.put("other_verify", otherVerify)
            }
        } catch (e: Exception) {
            //ignore
        }
        return json
    }


    /**
     * Carries the same fields as buildReportJson plus two more. button_name is 1 for a button tap
     * and 0 for the close action or the common dialog's left button. button_verify is set by
     * callers to the alternative verify text only when the tap leads to onCancelClick.
     */
    private fun buildReportJsonWithButton(
        showVerify: Boolean,
        isButtonClick: Boolean,
        isDiscount: Boolean,
        retainInfo: KeepDialogInfo?,
        type: Int,
        mainVerify: String,
        otherVerify: String,
        buttonVerify: String,
    ): JSONObject {
        var json = JSONObject()
        try {
            json.put("button_name", if (isButtonClick) 1 else 0)
            json.put("is_discount", if (isDiscount) 1 else 0)
            if (retainInfo != null) {
                if (retainInfo.isNewStyle()) {
                    val jsonMsg = buildMsgJson(retainInfo, type)
                    json.put("num", jsonMsg.optInt("num"))
                    json.put("now", jsonMsg.optString("now"))
                    json.put("next", jsonMsg.optString("next"))
                } else {
                    val bonus = getActivityLabel(retainInfo, type)
                    json.put("activity_label", bonus)
                }
            }
            if (showVerify) {
                json.put("main_verify", mainVerify)
                json.put("other_verify", otherVerify)
                json.put("button_verify", buttonVerify)
            }
        } catch (e: Exception) {
            //ignore
        }
        return json
    }

    /**
     * Builds the dialog for the given type, wires its buttons to config.actionListener, records
     * the display with reportRetainShow and then shows it through DialogUtils.showIfActive.
     */
    private fun showDialog(
        activity: Activity,
        type: Int,
        config: KeepDialogConfig,
    ) {
        // Declared before the builder runs so the common dialog's button listeners can dismiss it.
        // It is assigned as soon as build() returns, before any click can reach those listeners.
        var dialog: Dialog? = null
        val retainInfo = config.info
        val style = config.getThemeRes()
        val params = buildDialogParams(activity, type, retainInfo, config)

        // Types 1 to 3 get configurable texts and content. Other types, including 0, get fixed
        // leave and keep button resources and only the title from params.
        val shouldShowCJPayKeepDialog = type in 1..3
        dialog = if (shouldShowCJPayKeepDialog) {
            CJPayKeepDialog(activity, style).apply {
                setTitle(params.title)
                setButtonText(params.btnTxt)
                setVerifyTypeText(params.anotherVerify)
                setContent(params.content)
                // Each callback dismisses the dialog first and then reports to
                // config.actionListener, passing isKeepBtnVisible both as the first argument and
                // as the discount flag of the report.
                this.listener = object : CJPayKeepDialog.Callback2 {
                    override fun onCloseClick() {
                        DialogUtils.dismissSafely(this@apply)
                        config.actionListener.onCloseClick(
                            params.isKeepBtnVisible, type,
                            buildReportJsonWithButton(
                                params.isChoiceEnabled,
                                false,
                                params.isKeepBtnVisible,
                                retainInfo,
                                type,
                                params.btnTxt,
                                params.anotherVerify,
                                ""
                            )
                        )
                    }

                    override fun onSingleBtnClick() {
                        DialogUtils.dismissSafely(this@apply)
                        // Because the texts were swapped when the choice is preselected, the main
                        // button then carries the alternative verify title. A tap there means
                        // cancel with button_verify set; otherwise it means continue.
                        if (params.isChoiceSelected) {
                            config.actionListener.onCancelClick(
                                params.isKeepBtnVisible,
                                type,
                                buildReportJsonWithButton(
                                    params.isChoiceEnabled,
                                    true,
                                    params.isKeepBtnVisible,
                                    retainInfo,
                                    type,
                                    params.btnTxt,
                                    params.anotherVerify,
                                    params.anotherVerify
                                )
                            )
                        } else {
                            config.actionListener.onContinueClick(
                                params.isKeepBtnVisible, type,
                                buildReportJsonWithButton(
                                    params.isChoiceEnabled,
                                    true,
                                    params.isKeepBtnVisible,
                                    retainInfo,
                                    type,
                                    params.btnTxt,
                                    params.anotherVerify,
                                    ""
                                )
                            )
                        }
                    }

                    override fun onVerifyTypeClick() {
                        DialogUtils.dismissSafely(this@apply)
                        // Mirrors onSingleBtnClick: with the choice preselected, the verify-type
                        // text holds the keep button text and means continue; otherwise it means
                        // cancel with button_verify set.
                        if (params.isChoiceSelected) {
                            config.actionListener.onContinueClick(
                                params.isKeepBtnVisible, type,
                                buildReportJsonWithButton(
                                    params.isChoiceEnabled,
                                    true,
                                    params.isKeepBtnVisible,
                                    retainInfo,
                                    type,
                                    params.btnTxt,
                                    params.anotherVerify,
                                    ""
                                )
                            )
                        } else {
                            config.actionListener.onCancelClick(
                                params.isKeepBtnVisible,
                                type,
                                buildReportJsonWithButton(
                                    params.isChoiceEnabled,
                                    true,
                                    params.isKeepBtnVisible,
                                    retainInfo,
                                    type,
                                    params.btnTxt,
                                    params.anotherVerify,
                                    params.anotherVerify
                                )
                            )
                        }
                    }
                }
            }
        } else {
            // The left button leaves and reports onCloseClick with button_name 0. The right button
            // keeps and reports onContinueClick with button_name 1. No path in this dialog reports
            // onCancelClick.
            CJPayCommonDialog.CommonDialogBuilder(activity, style)
                .setTitle(params.title)
                .setRightBtnBold(true)
                .setLeftBtnText(activity.resources.getString(CJPayResources.StringIds.leaveButtonText))
                .setRightBtnText(activity.resources.getString(CJPayResources.StringIds.keepButtonText))
                .setLeftBtnBold(true)
                .setRightBtnColor(
                    ContextCompat.getColor(
                        activity,
                        CJPayResources.ColorIds.colorPrimary
                    )
                )
                .setLeftBtnColor(
                    ContextCompat.getColor(
                        activity,
                        CJPayResources.ColorIds.colorSecondary
                    )
                )
                .setLeftBtnListener { view ->
                    dialog?.let { DialogUtils.dismissSafely(it) }
                    config.actionListener.onCloseClick(
                        params.isKeepBtnVisible, type,
                        buildReportJsonWithButton(
                            params.isChoiceEnabled,
                            false,
                            params.isKeepBtnVisible,
                            retainInfo,
                            type,
                            params.btnTxt,
                            params.anotherVerify,
                            "",
                        )
                    )
                }
                .setRightBtnListener {
                    dialog?.let { DialogUtils.dismissSafely(it) }
                    config.actionListener.onContinueClick(
                        params.isKeepBtnVisible, type,
                        buildReportJsonWithButton(
                            params.isChoiceEnabled,
                            true,
                            params.isKeepBtnVisible,
                            retainInfo,
                            type,
                            params.btnTxt,
                            params.anotherVerify,
                            "",
                        )
                    )
                }
                .build()
        }
        // 记录本次弹出的挽留弹框信息
        reportRetainShow(config.tradeNo, type)
        // The retain record above is saved even when nothing ends up on screen. onEvent fires
        // before the show attempt and only for a dialog not yet showing, which a newly built
        // dialog is not.
        dialog?.takeIf { !it.isShowing }?.apply {
            config.actionListener.onEvent(
                type,
                buildReportJson(
                    params.isChoiceEnabled,
                    params.isKeepBtnVisible,
                    retainInfo,
                    type,
                    params.btnTxt,
                    params.anotherVerify,
                )
            )
            DialogUtils.showIfActive(this, activity)
        }
    }

    /**
     * Carries the computed texts and flags from buildDialogParams to showDialog. content is Any
     * because it holds either a message string or the KeepDialogItem list of the new style.
     */
    class DialogParams(
        val title: String = "",
        val content: Any = "",
        val btnTxt: String = "",
        val anotherVerify: String = "",
        val isKeepBtnVisible: Boolean = true,
        val isChoiceEnabled: Boolean = true,
        val isChoiceSelected: Boolean = false,
    )
}
