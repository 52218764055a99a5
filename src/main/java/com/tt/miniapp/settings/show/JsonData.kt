/*
 * Pairs a top-level settings key with its value for ShowSettingsAdapter.setData.
 */
package com.tt.miniapp.settings.show

class JsonData(key: String, data: Any) {
    val key = key
    val data = data
}
