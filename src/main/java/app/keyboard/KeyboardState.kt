/*
 * Holds a keyboard-open flag and height, and serialises them to JSON under isKeyboardOpen and
 * keyboardHeight.
 */
package app.keyboard

import org.json.JSONObject

class KeyboardState(private val keyboardOpen: Boolean, private val keyboardHeight: Int) {
    fun toJson(): String {
        val json = JSONObject()
        json.put("isKeyboardOpen", keyboardOpen)
        json.put("keyboardHeight", keyboardHeight)
        return json.toString()
    }
}
