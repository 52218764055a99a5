/*
 * Round-trips a SettingsModel through BdpSettingsDao for one app id. Each step builds a new DAO,
 * so a load can only see what the previous save or clear persisted, not state held in an object.
 * After clear, the loaded model has lastUpdateTime 0, and isSettingsValid reports it false.
 */
package com.bytedance.bdp.appbase.settings.dao

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.bytedance.bdp.appbase.settings.SettingsModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The engine settings store: a saved model loads back in a new DAO; a cleared store loads the empty model, which is due for a fetch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BdpSettingsDaoTest {
    @Test
    fun savedSettingsLoadBackAndClearedStoreIsDue() {
        val context = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        // Saved with the current time, so the model loaded back counts as valid. The 42 comes back
        // as settingsTime and widens to 42L in the check.
        val model = SettingsModel(now, "ctx", JSONObject().put("bdp_switch", JSONObject().put("on", true)), JSONObject().put("vid", "1"), 42)
        assertTrue(BdpSettingsDao(context, "app1").saveSettingsModel(model))

        val loaded = BdpSettingsDao(context, "app1").loadSettingsModel()
        assertEquals("ctx", loaded.ctxInfo)
        assertEquals(42L, loaded.settingsTime)
        assertTrue(loaded.settings.getJSONObject("bdp_switch").getBoolean("on"))
        assertTrue(loaded.isSettingsValid)

        // Clears the persisted store for app1, so the next DAO loads the empty model rather than
        // the saved one.
        assertTrue(BdpSettingsDao(context, "app1").clear())
        val empty = BdpSettingsDao(context, "app1").loadSettingsModel()
        assertEquals(0L, empty.lastUpdateTime)
        assertFalse(empty.isSettingsValid)
    }
}
