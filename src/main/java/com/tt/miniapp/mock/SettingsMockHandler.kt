/*
 * Mocks settings values by dotted key path. For each key, the first segment picks a settings
 * group, the path is walked to the parent object, and the value is set there. The edited copy of
 * the group is then saved as mock settings. stopMock clears all mock settings.
 */
package com.tt.miniapp.mock

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.settings.data.MiniAppSettingsHelper

import org.json.JSONObject

class SettingsMockHandler(bdpAppContext: BdpAppContext) : AbsMockHandler(bdpAppContext) {
    override fun startMock(mockParam: JSONObject): JSONObject? {


        val it = mockParam.keys()
        while (it.hasNext()) {
            val key = it.next()
            val value = mockParam[key]

            // "a.b.c" gives [a, b, c]: group a, descend into b, set c. A key with no dot, such as
            // "a", walks nothing and sets field "a" inside group "a".
            val levels = key.split(".")
            if (levels.isEmpty()) {
                continue
            }

            // Works on a parsed copy, so the real group object is not edited in place.
            val baseJsonObject =
                JSONObject(MiniAppSettingsHelper.getSettingsNonNull(levels[0]).toString())
            var needMockData: JSONObject? = baseJsonObject

            // 逐级查找最后一级 key 所在的 JSONObject
            for (i in 1 until levels.size - 1) {
                // If a middle segment is missing or not an object, needMockData becomes null and
                // the put is skipped. The unchanged group copy is still saved as a mock.
                needMockData = needMockData?.optJSONObject(levels[i])
            }
            val lastKey =  levels[levels.size - 1]
            needMockData?.put(lastKey, value)
            MiniAppSettingsHelper.setMockSettings(levels[0], baseJsonObject)
        }
        // Returns the full settings after every key has been applied.
        return MiniAppSettingsHelper.getSettings()
    }


    override fun stopMock(): JSONObject? {
        MiniAppSettingsHelper.clearMockSettings()
        return MiniAppSettingsHelper.getSettings()
    }
}
