package com.bytedance.bdp.appbase.service.shortcut.supprot

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon

/** A desktop shortcut to be pinned or updated: id, label, and the intent that launches the app. */
class CustomShortcutInfoCompat(val id: String, val label: String, val intent: Intent) {
    /** The platform shortcut; its icon is the host app's own. */
    fun toShortcutInfo(context: Context): ShortcutInfo =
        ShortcutInfo.Builder(context, id)
            .setShortLabel(label.ifEmpty { id })
            .setIcon(Icon.createWithResource(context, context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.sym_def_app_icon))
            .setIntent(intent)
            .build()
}
