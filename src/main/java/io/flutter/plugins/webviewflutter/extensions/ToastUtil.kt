/*
 * Shows a short toast built from a custom inflated layout, with the text written into that
 * layout's msg TextView, which replaces the default toast view.
 */
package io.flutter.plugins.webviewflutter.extensions

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import io.flutter.plugins.webviewflutter.R

/** @suppress */
object ToastUtil {

    @JvmStatic
    fun show(context: Context, text: String) {
        var toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        var view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null)

        var tv = view.findViewById<TextView>(R.id.msg)
        tv.text = text
        toast.view = view
        // The y offset goes through DpUtils.dpToPx, so the gap above the bottom stays 100 dp on
        // any screen density.
        toast.setGravity(Gravity.BOTTOM, 0, DpUtils.dpToPx(100, context))
        toast.show()
    }
}
