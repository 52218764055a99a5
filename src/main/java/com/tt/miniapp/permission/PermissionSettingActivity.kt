/*
 * genIntent collects the user-definable permissions that were requested before and packs their
 * ids, names and grant states into three parallel intent arrays. onCreate rebuilds one switch per
 * id from those arrays. Each switch records only differences from its starting state in mChanged,
 * and finish returns that map.
 */
package com.tt.miniapp.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.context.BdpAppContext

/**
 * The mini app's settings screen (openSetting): a switch for every permission the app has asked
 * for. Leaving it returns result 51 with the switches the user changed (permission id to granted)
 * under "extra_change_permission_map".
 */
class PermissionSettingActivity : Activity() {
    companion object {
        const val RESULT_CODE_CHANGED = 51
        const val EXTRA_CHANGE_PERMISSION_MAP = "extra_change_permission_map"
        private const val EXTRA_IDS = "extra_permission_ids"
        private const val EXTRA_NAMES = "extra_permission_names"
        private const val EXTRA_GRANTED = "extra_permission_granted"

        /** The permissions the app has asked for go with the intent: the screen may run in another process. */
        @JvmStatic
        fun genIntent(appContext: BdpAppContext, context: Context): Intent {
            val authorizeManager = appContext.getService(AuthorizationService::class.java).authorizeManager
            // A permission that was never requested gets no switch, even if the user could change
            // it.
            val asked = authorizeManager.getUserDefinablePermissionList().filter { authorizeManager.hasRequestedBefore(it) }
            // All three arrays are built from the same list in the same order, so index i in each
            // describes one permission.
            return Intent(context, PermissionSettingActivity::class.java)
                .putExtra(EXTRA_IDS, asked.map { it.permissionId }.toIntArray())
                .putExtra(EXTRA_NAMES, asked.map { it.getPermissionName(context) }.toTypedArray())
                .putExtra(EXTRA_GRANTED, asked.map { authorizeManager.isGranted(it) }.toBooleanArray())
        }
    }

    /**
     * Holds only switches whose state differs from the one shown at start. Example: id 3 shown
     * granted and turned off gives {3=false}; turned on again, the entry is removed and the map is
     * {}.
     */
    private val mChanged = HashMap<Int, Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty array, so the screen shows no switches instead of
        // failing.
        val ids = intent.getIntArrayExtra(EXTRA_IDS) ?: IntArray(0)
        val names = intent.getStringArrayExtra(EXTRA_NAMES) ?: emptyArray()
        val grantedList = intent.getBooleanArrayExtra(EXTRA_GRANTED) ?: BooleanArray(0)
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        for (i in ids.indices) {
            val permissionId = ids[i]
            // If the names or grant arrays are shorter than ids, the fallbacks are "" and not
            // granted.
            val granted = grantedList.getOrElse(i) { false }
            val item = Switch(this)
            item.text = names.getOrElse(i) { "" }
            item.isChecked = granted
            // Compares with the granted value captured for this switch, not with the switch's
            // previous position.
            item.setOnCheckedChangeListener { _, checked ->
                if (checked == granted) mChanged.remove(permissionId) else mChanged[permissionId] = checked
            }
            list.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val scroll = ScrollView(this)
        scroll.addView(list)
        setContentView(scroll)
    }

    override fun finish() {
        // Runs on every exit, so the caller always gets code 51, with an empty map when nothing
        // changed; HashMap travels as a Serializable extra.
        setResult(RESULT_CODE_CHANGED, Intent().putExtra(EXTRA_CHANGE_PERMISSION_MAP, mChanged))
        super.finish()
    }
}
