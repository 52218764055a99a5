/*
 * Holds the views of an expandable JSON object row and builds its long-press context menu with a
 * format item and a copy item.
 */
package com.tt.miniapp.settings.show

import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tt.miniapp.R

class SettingsJsonViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnCreateContextMenuListener {
    val arrowIcon = view.findViewById<ImageView>(R.id.microapp_m_settings_json_arrow)
    val settingsJsonKey = view.findViewById<TextView>(R.id.microapp_m_settings_json_key)
    val layoutContent = view.findViewById<LinearLayout>(R.id.microapp_m_show_settings_json_content)
    /**
     * Assigned by the adapter at bind time; onCreateContextMenu reads it each time the menu opens,
     * so both items share whichever listener is set then, and with null they do nothing when
     * tapped.
     */
    var menuItemClickListener: MenuItem.OnMenuItemClickListener? = null
    override fun onCreateContextMenu(
        menu: ContextMenu?,
        view: View?,
        info: ContextMenu.ContextMenuInfo?
    ) {
        menu?.add(0, MENU_ITEM_FORMAT_STR, 0, "format json")?.
            setOnMenuItemClickListener(menuItemClickListener)
        menu?.add(0, MENU_ITEM_COPY, 0, "copy json")?.
            setOnMenuItemClickListener(menuItemClickListener)
    }
}
