/*
 * Turns launch schema data into the ordered name/value pairs that ShowSchemaAdapter displays. The
 * same code formats JSONObject values for display and copies a row's text to the clipboard with a
 * toast.
 */
package com.tt.miniapp.settings.schema

import android.content.Context
import android.widget.Toast
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.util.ClipboardManagerUtil
import org.json.JSONObject

/**
 * Writes one tab-indented "key : value" line per key, in the object's key order; nested values
 * appear as their own toString text.
 */
fun jsonToString(jsonObject: JSONObject): String {
  val schemaBuffer = StringBuffer()
  val tokenIt = jsonObject.keys()
  if (tokenIt != null) {
    while (tokenIt.hasNext()) {
      val key = tokenIt.next()
      schemaBuffer.append("\t\t" + key + " : " + jsonObject.opt(key) + "\n")
    }
  }
  // drop the trailing line break
  if (schemaBuffer.isNotEmpty()) {
    // For {"a":1,"b":2} the buffer holds "\t\ta : 1\n\t\tb : 2\n" and this leaves "\t\ta :
    // 1\n\t\tb : 2"; an empty object stays empty.
    schemaBuffer.deleteCharAt(schemaBuffer.length - 1)
  }
  return schemaBuffer.toString()
}

fun copyToClipboard(str: String, context: Context): Boolean {
  ClipboardManagerUtil.set(str, context)
  Toast.makeText(context.applicationContext, "Copied to clipboard", Toast.LENGTH_LONG).show()
  // Always true, which lets a long-click listener return it as handled.
  return true
}

/**
 * app_id, protocol, host, version_type, scene and launch_from are always listed, even when null.
 * The other fields appear only when present, keeping their place in this order.
 */
fun getSchemaInfo(schemaInfo: SchemaInfo): List<Pair<String, Any?>> {
  val infoList = mutableListOf<Pair<String, Any?>>()
  infoList.add(Pair("app_id", schemaInfo.appId))
  infoList.add(Pair("protocol", schemaInfo.protocol))
  infoList.add(Pair("host", schemaInfo.host))
  infoList.add(Pair("version_type", schemaInfo.versionType))

  schemaInfo.token?.let {
    infoList.add(Pair("token", it))
  }
  schemaInfo.meta?.let {
    infoList.add(Pair("meta", it))
  }
  infoList.add(Pair("scene", schemaInfo.scene))

  schemaInfo.launchMode?.let {
    infoList.add(Pair("launch_mode", it))
  }

  schemaInfo.refererInfo?.let {
    infoList.add(Pair("referer_info", it))
  }

  schemaInfo.bdpLog?.let {
    infoList.add(Pair("bdp_log", it))
  }

  schemaInfo.startPage?.let {
    infoList.add(Pair("start_page", it))
  }

  // Location is added only when non-empty, so an empty location is left out.
  schemaInfo.location.takeIf { it.isNotEmpty() }?.let {
    infoList.add(Pair("location", schemaInfo.location))
  }
  infoList.add(Pair("launch_from",schemaInfo.launchFrom))

  schemaInfo.inspect?.let {
    infoList.add(Pair("inspect", it))
  }

  // The rebuilt schema string is always the last entry.
  infoList.add(Pair("SCHEMA", schemaInfo.toSchema()))

  return infoList
}
