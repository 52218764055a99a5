package com.tt.miniapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.bdp.appbase.domains.DomainWhitelist
import com.solrolor.start.AppStart
import com.tt.miniapp.activity.NetworkToolboxActivity
import com.tt.miniapp.activity.ProjectSettingFileManagerActivity
import com.tt.miniapp.activity.ShowSettingsActivity
import com.tt.miniapp.settings.ProjectSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/** The engine's developer screens, each opened by intent after the start and the privacy consent. */
@RunWith(RobolectricTestRunner::class)
class DeveloperScreensTest {
    private val start = AppStart.launch(PrintStream(ByteArrayOutputStream())).apply {
        handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}")
    }

    private fun <T : Activity> build(type: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).apply(extras)).setup().get()

    @Test
    fun projectSettingsListsDebugToolsAndOpensTheFileManager() {
        val shown = start.handle("open com.tt.miniapp.settings.ProjectSettingsActivity")
        assertTrue(shown, shown.contains("text Debug mode\n") && shown.contains("text File manager\n"))

        val screen = build(ProjectSettingsActivity::class.java)
        val buttons = ArrayList<View>()
        screen.window.decorView.findViewsWithText(buttons, "File manager", View.FIND_VIEWS_WITH_TEXT)
        buttons[0].performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ProjectSettingFileManagerActivity::class.java.name, next.component!!.className)
        assertEquals("bdp", next.getStringExtra("BdpPath"))
    }

    @Test
    fun networkToolboxUnfoldsTheCommonParamWhitelist() {
        val screen = build(NetworkToolboxActivity::class.java)
        val list = screen.findViewById<TextView>(R.id.common_param_domain_whitelist_textview)
        assertEquals(View.GONE, list.visibility)
        screen.findViewById<View>(R.id.common_param_domain_whitelist_layout).performClick()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(DomainWhitelist.DomainRules.domains.joinToString("\n"), list.text.toString())
    }

    @Test
    fun fileManagerListsTheFolderUnderFilesDir() {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "bdp/probe")
        dir.mkdirs()
        File(dir, "a.txt").writeText("x")
        val screen = build(ProjectSettingFileManagerActivity::class.java) { putExtra("BdpPath", "bdp/probe") }
        val list = screen.findViewById<RecyclerView>(R.id.microapp_m_bdp_fileTree_recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("bdp/probe", screen.title)
        assertEquals(2, list.adapter!!.itemCount)
        val names = ArrayList<View>()
        list.findViewsWithText(names, "a.txt", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, names.size)
    }

    @Test
    fun showSettingsSwitchesToTheBdpSettings() {
        assertTrue(start.handle("open com.tt.miniapp.activity.ShowSettingsActivity").startsWith("opened "))
        val screen = build(ShowSettingsActivity::class.java)
        assertEquals("MiniApp Settings", screen.title)
        screen.onCreateOptionsMenu(RoboMenu(screen))
        shadowOf(screen).clickMenuItem(998)
        assertEquals("Bdp Settings", screen.title)
    }

    @Test
    fun tmaTestShowsItsMessageAndClosesWithoutOne() {
        val shown = start.handle("open com.tt.miniapp.tmatest.TmaTestActivity {\"message\":\"hello\"}")
        assertTrue(shown, shown.contains("text hello\n") && !shown.contains("(finished)"))
        assertTrue(start.handle("open com.tt.miniapp.tmatest.TmaTestActivity").contains("(finished)"))
    }

    @Test
    fun schemaRelaysOpenTheSchemaAndOnlyTheHostStackRelayStays() {
        val schema = "\"schema\":\"sslocal://microapp?app_id=tt0123456789abcd\""
        val relay = start.handle("open com.tt.miniapp.activity.OpenSchemaRelayActivity {$schema}")
        assertTrue(relay, relay.startsWith("opened com.tt.miniapp.activity.OpenSchemaRelayActivity (finished)"))
        val hostStack = start.handle("open com.tt.miniapp.activity.OpenSchemaHostStackRelayActivity {$schema,\"from_app_id\":\"tt1\"}")
        assertEquals("opened com.tt.miniapp.activity.OpenSchemaHostStackRelayActivity\n", hostStack)
    }
}
