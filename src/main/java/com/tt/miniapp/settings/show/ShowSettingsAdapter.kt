/*
 * Shows settings JSON as a flat, collapsible tree in a RecyclerView, with dataList as the only
 * list of visible rows. setData loads top-level nodes; tapping an object row either splices its
 * direct children in right after it or removes all its visible descendants, then notifies that
 * item range. Each JsonNode keeps its expand flag and cached childList across collapses. Object
 * rows also get a context menu that formats or copies their JSON through the helper functions.
 */
package com.tt.miniapp.settings.show

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.R
import android.view.MenuItem
import org.json.JSONObject

class ShowSettingsAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context = context
    private val dataList = mutableListOf<JsonNode>()
    /**
     * Indent per nesting level in pixels; rows are padded shiftPadding times their level.
     */
    private val shiftPadding = context.resources.getDimension(R.dimen.bdpapp_m_activity_horizontal_margin).toInt()

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The node's type selects the layout in onCreateViewHolder.
        return dataList[position].type
    }

    /**
     * 移除二级及以下的
     * 用来当前展开item折叠时
     */
    private fun removeChild(node: JsonNode): Int {
        // Counts the direct children plus, recursively, the rows of each expanded child,
        // collapsing those children so a later expand shows only direct children. Example: 2
        // children, one expanded with 4 children of its own, returns 6.
        if (node.childList.isEmpty()) return 0
        BdpLogger.d(TAG, "${node.key} removing child")
        val removeList = node.childList
        var removedCnt = removeList.size
        // removeAll matches nodes by identity, since JsonNode does not override equals.
        dataList.removeAll(removeList)
        for (childNode in removeList) {
            if (childNode.expand) {
                childNode.switch()
                removedCnt += removeChild(childNode)
            }
        }
        return removedCnt
    }

    /**
     * Resets to level-0 nodes only; the caller's list order becomes the row order.
     */
    fun setData(jsonDataList: List<JsonData>) {
        dataList.clear()
        for(jsonData in jsonDataList) {
            dataList.add(JsonNode(jsonData.key, jsonData.data, 0))
        }
        notifyDataSetChanged()
    }

    /**
     * 吧当前点击的节点中的直接子节点加入 datalist 中
     * 但不包含二级及以下的
     */
    private fun addChild(node: JsonNode, position: Int): Int {
        var insertCnt = 0
        // Children are built once and reused on later expands.
        if (node.childList.isEmpty()) {
            BdpLogger.d(TAG, "${node.key} adding child")
            node.addDirectChild()
        }
        for (childNode in node.childList) {
            // Inserting at position plus insertCnt keeps the children in iteration order directly
            // below the parent.
            dataList.add(position + insertCnt, childNode)
            ++insertCnt
        }
        return insertCnt
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_JSON_OBJ) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.microapp_m_recycle_item_settings_json, parent, false)
            SettingsJsonViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.microapp_m_recycle_item_settings_kv_pair, parent, false)
            SettingsKvViewHolder(view)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        if (viewHolder is SettingsJsonViewHolder) {
            viewHolder.settingsJsonKey.text = item.key
            val icon_angle = if (item.expand) {
                ARROW_VERTICAL
            } else {
                ARROW_HORIZONTAL
            }
            viewHolder.arrowIcon.rotation = icon_angle
            viewHolder.itemView.setPaddingRelative(shiftPadding * item.level, 0, 0, 0)
            viewHolder.layoutContent.setOnClickListener {
                // Looked up at click time because rows shift after bind as other nodes expand or
                // collapse.
                val node = dataList[viewHolder.layoutPosition]
                val curPosition = dataList.indexOf(node)
                if (!node.expand) {
                    // Example: a node at 3 with 2 children inserts them at 4 and 5 and notifies
                    // the range starting at 4 with count 2.
                    val insertCnt = addChild(node, curPosition + 1)
                    notifyItemRangeInserted(curPosition + 1, insertCnt)
                    viewHolder.arrowIcon.rotation = ARROW_VERTICAL
                } else {
                    // Removed rows start just below the node; the count includes nested expanded
                    // descendants.
                    val removeCnt = removeChild(node)
                    notifyItemRangeRemoved(curPosition + 1, removeCnt)
                    viewHolder.arrowIcon.rotation = ARROW_HORIZONTAL
                }
                node.switch()
            }
            viewHolder.menuItemClickListener = MenuItem.OnMenuItemClickListener {
                val node = dataList[viewHolder.layoutPosition]
                // The cast holds because only TYPE_JSON_OBJ rows, whose content is a non-empty
                // JSONObject, get this holder.
                val jsonObj = node.content as JSONObject
                val jsonKey = node.key
                when(it.itemId) {
                    MENU_ITEM_FORMAT_STR -> {
                        showFormatJson(jsonObj, jsonKey, context)
                    }
                    MENU_ITEM_COPY -> {
                        copyToClipboard(jsonObj, jsonKey, context)
                    }
                }
                // Returning true marks the menu click as handled.
                true
            }
            // Long-pressing the content area opens the menu built by
            // SettingsJsonViewHolder.onCreateContextMenu.
            viewHolder.layoutContent.setOnCreateContextMenuListener(viewHolder)
        } else if (viewHolder is SettingsKvViewHolder) {
            val spStr = SpannableStringBuilder(item.key + ": " + item.content)
            // The bold span covers the key plus the colon. For example, key "ab"
            // bolds "ab:".
            spStr.setSpan(StyleSpan(Typeface.BOLD), 0, item.key.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            viewHolder.settingsKeyValue.text = spStr
            // Key-value rows sit one indent step deeper than an object row of the same level.
            viewHolder.itemView.setPaddingRelative(shiftPadding * (item.level + 1), 0, 0, 0)
        }
    }

    inner class SettingsKvViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val settingsKeyValue = view.findViewById<TextView>(R.id.microapp_m_show_settings_key_value)
    }

}
