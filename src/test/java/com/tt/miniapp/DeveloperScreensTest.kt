package com.tt.miniapp

import android.app.Activity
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/** The engine's developer screens, each opened by intent after the start and the privacy consent. */
@RunWith(RobolectricTestRunner::class)
class DeveloperScreensTest {
    private val start = AppStart.launch(PrintStream(ByteArrayOutputStream())).apply {
        handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}")
    }

    /** The screen the start's `open` line shows. */
    private fun <T : Activity> open(type: Class<T>, extras: String = ""): T {
        start.handle("open ${type.name} $extras")
        return type.cast(start.screens().last())
    }

    @Test
    fun projectSettingsListsDebugToolsAndOpensTheFileManager() {
        val shown = start.handle("open com.tt.miniapp.settings.ProjectSettingsActivity")
        assertTrue(shown, shown.contains("text Debug mode\n") && shown.contains("text File manager\n"))

        assertTrue(start.handle("tap File manager").contains("opened " + ProjectSettingFileManagerActivity::class.java.name))
        assertEquals("bdp", start.screens().last().intent.getStringExtra("BdpPath"))
    }

    @Test
    fun networkToolboxUnfoldsTheCommonParamWhitelist() {
        val screen = open(NetworkToolboxActivity::class.java)
        val list = screen.findViewById<TextView>(R.id.common_param_domain_whitelist_textview)
        assertEquals(View.GONE, list.visibility)
        screen.findViewById<View>(R.id.common_param_domain_whitelist_layout).performClick()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(DomainWhitelist.DomainRules.domains.joinToString("\n"), list.text.toString())
    }

    @Test
    fun fileManagerListsTheFolderUnderFilesDir() {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "bdp/probe")
        File(dir, "sub").mkdirs()
        File(dir, "a.txt").writeText("x")
        File(dir, "sub/b.txt").writeText("y")
        val screen = open(ProjectSettingFileManagerActivity::class.java, "{\"BdpPath\":\"bdp/probe\"}")
        val list = screen.findViewById<RecyclerView>(R.id.microapp_m_bdp_fileTree_recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("bdp/probe", screen.title)
        assertEquals(3, list.adapter!!.itemCount)
        val names = ArrayList<View>()
        list.findViewsWithText(names, "a.txt", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, names.size)
        // The user taps a folder's row: it opens under it.
        assertTrue(start.handle("tap sub").contains("text b.txt\n"))
        // Tapped again, it folds: the print waits for the list's removed rows to fade out.
        val folded = start.handle("tap sub")
        assertTrue(folded, folded.contains("text sub\n") && !folded.contains("text b.txt\n"))
    }

    /** Opened with no folder named, it lists nothing, and its menu's refresh leaves it so. */
    @Test
    fun fileManagerWithoutAFolderRefreshes() {
        val shown = start.handle("open ${ProjectSettingFileManagerActivity::class.java.name}")
        assertTrue(shown, shown.contains("menu Refresh the file list\n"))
        val refreshed = start.handle("tap Refresh the file list")
        assertTrue(refreshed, refreshed.contains("screen ${ProjectSettingFileManagerActivity::class.java.name}\n"))
    }

    /** Its action bar shows the options menu, whose item switches it to the Bdp settings. */
    @Test
    fun showSettingsSwitchesToTheBdpSettings() {
        val shown = start.handle("open ${ShowSettingsActivity::class.java.name}")
        assertTrue(shown, shown.contains("\ntext MiniApp Settings\nmenu copy full Settings\nmenu switch to Bdp Settings\n"))
        val switched = start.handle("tap switch to Bdp Settings")
        assertTrue(switched, switched.contains("\ntext Bdp Settings\nmenu copy full Settings\nmenu switch to MiniApp Settings\n"))
    }

    @Test
    fun tmaTestShowsItsMessageAndClosesWithoutOne() {
        val shown = start.handle("open com.tt.miniapp.tmatest.TmaTestActivity {\"message\":\"hello\"}")
        assertTrue(shown, shown.contains("text hello\n") && !shown.contains("(finished)"))
        assertTrue(start.handle("open com.tt.miniapp.tmatest.TmaTestActivity").contains("(finished)"))
    }

    /** Each relay hands the schema on and closes; the host-stack one once it is on top of the app's task (the phone's task list). */
    @Test
    fun schemaRelaysOpenTheSchemaAndClose() {
        val schema = "\"schema\":\"sslocal://microapp?app_id=tt0123456789abcd\""
        val relay = start.handle("open com.tt.miniapp.activity.OpenSchemaRelayActivity {$schema}")
        assertTrue(relay, relay.contains("opened com.tt.miniapp.activity.OpenSchemaRelayActivity (finished)\n"))
        // A schema that isn't hierarchical (mailto:) carries no callback: the relay still closes.
        assertTrue(start.handle("open com.tt.miniapp.activity.OpenSchemaRelayActivity {\"schema\":\"mailto:a@b\"}").contains("(finished)\n"))
        val hostStack = start.handle("open com.tt.miniapp.activity.OpenSchemaHostStackRelayActivity {$schema,\"from_app_id\":\"tt1\"}")
        assertTrue(hostStack, hostStack.contains("opened com.tt.miniapp.activity.OpenSchemaHostStackRelayActivity (finished)\n"))
    }
}
