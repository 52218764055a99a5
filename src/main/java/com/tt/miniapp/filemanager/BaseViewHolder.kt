/*
 * Gives RecyclerView holders a fixed long-press context menu whose items all share one click
 * listener. The listener is attached to each item as the menu is built, so it must be set with
 * setMenuItemClickListener beforehand; a later change only reaches menus built afterwards.
 */
package com.tt.miniapp.filemanager

import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view),
    View.OnCreateContextMenuListener {
    var mMenuItemClickListener: MenuItem.OnMenuItemClickListener? = null

    fun setMenuItemClickListener(menuItemClickListener: MenuItem.OnMenuItemClickListener?) {
        mMenuItemClickListener = menuItemClickListener
    }

    fun newMenuItem(contextMenu: ContextMenu, itemID: Int, menuItemTitle: String) {
        contextMenu.add(Menu.NONE, itemID, Menu.NONE, menuItemTitle)
            .setOnMenuItemClickListener(mMenuItemClickListener)
    }

    companion object {
        /**
         * The shared listener reads these item IDs from the clicked MenuItem to tell which entry
         * was chosen.
         */
        const val MENU_ITEM_INFO = 100
        const val MENU_ITEM_DELETE = 101
        const val MENU_ITEM_COPY_PATH = 102
        const val MENU_ITEM_RENAME = 103
        const val MENU_ITEM_SAVE = 104
    }

    /**
     * Final, so subclasses cannot alter the entries, added in this order: info, copy path, save
     * to, delete; a null menu adds nothing.
     */
    final override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (menu != null){
            newMenuItem(menu, MENU_ITEM_INFO, "info")
            newMenuItem(menu, MENU_ITEM_COPY_PATH, "copy path")
            newMenuItem(menu, MENU_ITEM_SAVE, "save to")
            newMenuItem(menu, MENU_ITEM_DELETE, "delete")
        }

    }

}
