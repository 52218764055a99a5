/*
 * Shows a list of name/value pairs in a RecyclerView, with one row layout for JSONObject values
 * and another for everything else. getItemViewType picks the type from the value,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, formatting JSON
 * values through jsonToString. Long-pressing a row copies the value's plain toString text through
 * copyToClipboard.
 */
package com.tt.miniapp.settings.schema

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tt.miniapp.R
import org.json.JSONObject

class ShowSchemaAdapter(private val context: Context, private val schemaInfoList: List<Pair<String, Any?>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemCount(): Int {
    return schemaInfoList.size
  }

  /**
   * Type 1 marks JSONObject values and 2 all others, including null; the other methods rely on
   * this pairing.
   */
  override fun getItemViewType(position: Int): Int {
    return if (schemaInfoList[position].second is JSONObject) {
      1
    } else {
      2
    }
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Any type other than 2 gets the JSON layout.
    return if (viewType == 2) {
      val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.microapp_m_recycle_item_schema_kv_pair, viewGroup, false)
      SchemaKVViewHolder(view)
    } else {
      val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.microapp_m_recycle_item_schema_json_object, viewGroup, false)
      SchemaJSONViewHolder(view)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val schemaInfoItem = schemaInfoList[position]
    if (holder is SchemaKVViewHolder) {
      holder.schemaKey.text = schemaInfoItem.first + " : "
      // A null value shows as the text "null".
      holder.schemaValue.text = schemaInfoItem.second.toString()
      holder.layoutContent.setOnLongClickListener {
        // copyToClipboard always returns true, so the long press counts as handled.
        copyToClipboard(schemaInfoItem.second.toString(), context)
      }
    } else if (holder is SchemaJSONViewHolder) {
      holder.schemaJsonName.text = schemaInfoItem.first + " : "
      // The cast holds because only JSONObject values get type 1 and thus this holder.
      holder.schemaJsonObject.text = jsonToString(schemaInfoItem.second as JSONObject)
      holder.layoutContent.setOnLongClickListener {
        // The copied text is the object's compact JSON, not the indented lines shown.
        copyToClipboard(schemaInfoItem.second.toString(), context)
      }
    }
  }

  /**
   * Holds the key/value row's views, looked up once per holder.
   */
  inner class SchemaKVViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val schemaKey: TextView = view.findViewById(R.id.microapp_m_show_schema_key)
    val schemaValue: TextView = view.findViewById(R.id.microapp_m_show_schema_value)
    val layoutContent: LinearLayout = view.findViewById(R.id.microapp_m_show_schema_kv_content)
  }

  inner class SchemaJSONViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val schemaJsonName: TextView = view.findViewById(R.id.microapp_m_show_schema_json_name)
    val schemaJsonObject: TextView = view.findViewById(R.id.microapp_m_show_schema_json_object)
    val layoutContent: LinearLayout = view.findViewById(R.id.microapp_m_show_schema_json_content)
  }
}
