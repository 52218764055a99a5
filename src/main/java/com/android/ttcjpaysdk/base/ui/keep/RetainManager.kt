/*
 * Exposes fixed lists of retain types and keep pages, and stores per-trade state in preferences.
 * One key holds the hashed trade number that last showed the keep dialog, and another holds a JSON
 * RetainInfo record. Each key holds a single value that is overwritten by every write.
 */
package com.android.ttcjpaysdk.base.ui.keep

import android.text.TextUtils
import com.android.ttcjpaysdk.base.util.JsonUtils2
import com.android.ttcjpaysdk.base.util2.PreferenceUtils

object RetainManager {

    private val retainTypes = listOf("retain_type_default",
            "retain_type_text",
            "retain_type_bonus",
            "retain_type_feature",
    )
    private var keepPages = listOf("home_page", "verify_page")

    fun getRetainTypes(): List<String> {
        return retainTypes
    }

    fun getKeepPages(): List<String> {
        return keepPages
    }

    /**
     * Out-of-range indices give an empty string, so 3 returns "retain_type_feature" while 4 or -1
     * return "".
     */
    fun getRetainType(index: Int): String {
        return if (index < 0 || index >= retainTypes.size) "" else retainTypes[index]
    }

    fun markKeepDialogShown(hashedTradeNo: String) {
        if (!TextUtils.isEmpty(hashedTradeNo)) {
            PreferenceUtils.putStringPref("cj_pay_sp_key_keep_dialog_showed_with_trade_no", hashedTradeNo)
        }
    }

    /**
     * Only one trade number is stored, so after the dialog is marked for trade B, trade A becomes
     * eligible again.
     */
    fun isKeepDialogNeeded(hashedTradeNo: String): Boolean {
        return !TextUtils.isEmpty(hashedTradeNo) && !TextUtils.equals(hashedTradeNo, PreferenceUtils.getStringPref("cj_pay_sp_key_keep_dialog_showed_with_trade_no", ""))
    }

    /**
     * Arguments map by constructor position: retainTypeStr becomes retain_type and retainFrom
     * becomes position. A null JSON result is stored as an empty string.
     */
    fun saveRetainInfo(hashedTradeNo: String?, retainFrom: String, retainTypeStr: String) {
        if (TextUtils.isEmpty(hashedTradeNo)) {
            return
        }
        val retainInfo = RetainInfo(hashedTradeNo!!, retainTypeStr, retainFrom)
        val retainInfoStr = JsonUtils2.toJson(retainInfo)?.toString() ?: ""

        PreferenceUtils.putStringPref( "cj_pay_sp_key_keep_dialog_retain_info_sp", retainInfoStr)
    }
}
