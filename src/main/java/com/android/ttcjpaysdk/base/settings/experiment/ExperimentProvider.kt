/*
 * Resolves experiment values in three ways: it checks whether the A/B provider class exists, warms
 * a setting through that provider, and reads typed values from the settings JSON held by
 * CJPaySettingsManager.
 */
package com.android.ttcjpaysdk.base.settings.experiment

import com.android.ttcjpaysdk.base.json.BaseModel
import com.android.ttcjpaysdk.base.util.JsonUtils2
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.bytedance.dataplatform.config.Setting
import com.bytedance.dataplatform.config.SettingInternal
import com.bytedance.dataplatform.config.setting

object ExperimentProvider {
    fun isProviderAvailable(): Boolean {
        return try {
            // The lookup runs on every call with no caching, and invokeSafely relies on it to skip
            // provider calls when the class is absent.
            Class.forName("com.bytedance.dataplatform.ABExtraProvider")
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun prefetchSetting(key: String) {
        invokeSafely {
            val internal: SettingInternal = Setting
            // The result is discarded, and a null result or any thrown error is absorbed by
            // invokeSafely.
            setting(key, Any::class.java, Any(), internal.isSticky)!!
        }
    }

    fun <T> getSetting(key: String, type: Class<T>, defaultValue: T?): T? {
        return if (CJPaySettingsManager.getInstance().settingsJson.has(key)) {
            // Class objects are matched by equality, so only the exact listed types convert; for
            // example, a boxed Integer class or a BaseModel subclass falls through to
            // defaultValue.
            when (type) {
                String::class.java -> CJPaySettingsManager.getInstance().settingsJson.optString(key) as T
                Int::class.javaPrimitiveType -> CJPaySettingsManager.getInstance().settingsJson.optInt(key) as T
                Boolean::class.javaPrimitiveType -> CJPaySettingsManager.getInstance().settingsJson.optBoolean(key) as T
                BaseModel::class.java -> JsonUtils2.fromJson(CJPaySettingsManager.getInstance().settingsJson.optJSONObject(key), type) as T
                else -> defaultValue
            }
        } else {
            defaultValue
        }
    }
}
