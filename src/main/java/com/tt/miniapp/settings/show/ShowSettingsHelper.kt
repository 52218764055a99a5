/*
 * Holds shared constants and the two actions of the object-row context menu: copying a key with
 * its JSON to the clipboard, or showing it formatted in a dialog that can also copy it. Failures
 * while copying are logged, not rethrown.
 */
package com.tt.miniapp.settings.show

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.tt.miniapp.util.ClipboardManagerUtil
import org.json.JSONObject

const val TYPE_JSON_OBJ = 1
const val TYPE_KV_PAIR = 2
const val TAG = "ShowSettings"
const val ARROW_HORIZONTAL = 0f
const val ARROW_VERTICAL = 90f
const val MENU_ITEM_COPY = 100
const val MENU_ITEM_FORMAT_STR = 101
const val SWITCH_SETTINGS_SOURCE_ITEM_ID = 998
const val COPY_FULL_SETTINGS_ITEM_ID = 999

fun copyToClipboard(
    jsonObj: JSONObject,
    jsonKey: String,
    context: Context
) {
    try {
        // Produces compact output: key a with {"b":1} copies "a":{"b":1}.
        val copyStr = "\"$jsonKey\":$jsonObj"
        ClipboardManagerUtil.set(copyStr, context)
        Toast.makeText(context.applicationContext, "Copied to clipboard", Toast.LENGTH_SHORT).show()
    } catch (e:Exception) {
        BdpLogger.d(TAG, "copy error", e)
    }
}

fun showFormatJson(jsonObj: JSONObject, jsonKey: String, context: Context) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle("JSON string of: $jsonKey")
    // Indents nested levels by four spaces; the copy button reuses this text after the key, a
    // colon and a space.
    val formatJson = jsonObj.toString(4)
    builder.setMessage(formatJson)
    builder.setNegativeButton("ok") { dialog, _ ->
        dialog.dismiss()
    }
    builder.setNeutralButton("copy") { _, _ ->
        try {
            val copyStr = "\"$jsonKey\": $formatJson"
            ClipboardManagerUtil.set(copyStr, context)
            Toast.makeText(context.applicationContext, "Copied json to clipboard", Toast.LENGTH_SHORT).show()
        } catch (e:Exception) {
            BdpLogger.d(TAG, "copy error", e)
        }
    }
    builder.show()
}
