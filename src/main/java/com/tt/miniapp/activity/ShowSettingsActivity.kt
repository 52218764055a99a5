/*
 * Lists the key/value pairs of one of two settings JSON objects, with a search box that filters by
 * key and menu items that switch the source or copy the whole JSON. createSettingsData turns
 * settingsJson into settingsList sorted by key. The adapter shows either that list or a filtered
 * copy of it. currentSettingsSource selects which helper supplies settingsJson, and switching
 * clears the list and rebuilds it.
 */
package com.tt.miniapp.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper
import com.tt.miniapp.R
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import com.tt.miniapp.settings.show.JsonData
import com.tt.miniapp.settings.show.ShowSettingsAdapter
import com.tt.miniapp.util.ClipboardManagerUtil
import org.json.JSONObject
import java.util.ArrayList

class ShowSettingsActivity : AppCompatActivity() {

    private val settingsList: MutableList<JsonData> = ArrayList()
    /**
     * 0 selects MiniAppSettingsHelper and 1 selects BdpInnerSettingsHelper.
     */
    private var currentSettingsSource: Int = 0
    /**
     * Read when the activity object is constructed; the !! throws if getSettings returns null,
     * before onCreate runs.
     */
    private var settingsJson: JSONObject = MiniAppSettingsHelper.getSettings()!!
    /**
     * Set in onCreateOptionsMenu; only the 998 handler uses it, and that handler can only fire
     * after the menu exists.
     */
    private lateinit var switchItem: MenuItem

    private val settingsAdapter: ShowSettingsAdapter by lazy {
        ShowSettingsAdapter(this)
    }

    /**
     * Appends to settingsList without clearing it, so callers that rebuild must clear first. Keys
     * use String natural order, so "b", "a", "B" become "B", "a", "b".
     */
    private fun createSettingsData() {
        val iterator = settingsJson.keys()
        val tempKeysList = mutableListOf<String>()
        while (iterator.hasNext()) {
            tempKeysList.add(iterator.next())
        }
        tempKeysList.sort()
        for (key in tempKeysList) {
            if (null != settingsJson.opt(key)) {
                settingsList.add(JsonData(key, settingsJson.opt(key)))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.microapp_m_activity_show_settings)
        title = "MiniApp Settings"

        createSettingsData()
        BdpLogger.d("ShowSettings", "in ShowSettings activity")

        val recyclerView = findViewById<RecyclerView>(R.id.microapp_m_show_settings_recycler_view)
        settingsAdapter.setData(settingsList)
        recyclerView.adapter = settingsAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<SearchView>(R.id.microapp_m_show_settings_search_view).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit handling to SearchView's default.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Always filters the full settingsList with a case-sensitive substring match on
                // the key, so deleting characters widens the result again; empty text matches
                // every key.
                return if (newText != null) { // Used the filter retain JsonData that matched input
                    val filterList = settingsList.filter { data ->
                        data.key.contains(newText)
                    }
                    settingsAdapter.setData(filterList)
                    true
                } else {
                    false
                }
            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            menu.add(0, 999, 0, "copy full Settings")
            menu.add(0, 998, 0, "switch to Bdp Settings")
            switchItem = menu.findItem(998)
        }
        // The super call's return value decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            998 -> {
                settingsList.clear()
                // Toggles 0 to 1 and 1 back to 0.
                currentSettingsSource = 1 - currentSettingsSource
                if (currentSettingsSource == 0) {
                    settingsJson = MiniAppSettingsHelper.getSettings()!!
                    switchItem.title = "switch to Bdp Settings"
                    title = "MiniApp Settings"
                } else {
                    settingsJson = BdpInnerSettingsHelper.settings
                    switchItem.title = "switch to MiniApp Settings"
                    title = "Bdp Settings"
                }
                createSettingsData()
                // The list is reset to all entries of the new source; any text still in the search
                // box is not reapplied.
                settingsAdapter.setData(settingsList)
            }
            999 -> {
                try {
                    // Copies the whole JSON of the current source, not the filtered view; on
                    // failure the error is only logged and no toast appears.
                    ClipboardManagerUtil.set(settingsJson.toString(), this)
                    Toast.makeText(this, "Copied to clipboard", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    BdpLogger.d("ShowSettings", "copy error", e)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
