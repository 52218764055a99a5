/*
 * Builds the body of a phone-number authorization dialog. renderSub inflates the layout, binds the
 * views and then calls initView, which shows the first permission entry's name and a masked phone
 * number taken from that entry's extra data.
 */
package com.bytedance.bdp.appbase.auth.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewProperty
import com.bytedance.bdp.appbase.ui.image.RoundedImageView

class PhoneNumberAuthView(
    activity: Activity,
    property: AuthViewProperty
) : BaseAuthView(activity, property) {
    private lateinit var mPhoneNumberView: TextView
    private lateinit var mPermissionNameView: TextView
    private lateinit var mPhoneIcon: RoundedImageView

    private fun initView() {
        // An empty permission list stops rendering with an exception instead of producing a blank
        // dialog.
        if (property.permissionInfo.isEmpty()) {
            throw RuntimeException("permission info is null")
        }
        val permissionInfo = property.permissionInfo[0]
        mPermissionNameView.setText(permissionInfo.permissionName)
        // When there is no extra data, only the permission name is filled in and the number view
        // keeps its inflated content.
        val data = permissionInfo.extraData ?: return
        val fullPhoneNumber = data.getString("phoneNumber")
        // Mask the middle four digits of the phone number
        val halfPhoneNumber = if (fullPhoneNumber.length >= 4) {
            // Replaces the four characters centred on the midpoint. For the 11 characters of
            // 12345678901, the range is 3 until 7, giving 123****8901. A 4-character value becomes
            // ****.
            fullPhoneNumber.replaceRange(
                (fullPhoneNumber.length / 2) - 2,
                (fullPhoneNumber.length / 2) + 2,
                "****"
            ).toString()
        } else {
            fullPhoneNumber
        }
        mPhoneNumberView.setText(halfPhoneNumber)
    }

    override fun renderSub(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.bdp_auth_dialog_fragment_phone_num, null)
        mPhoneNumberView = view.findViewById(R.id.bdp_auth_phone_num)
        mPermissionNameView = view.findViewById(R.id.bdp_auth_phone_permission_name)
        mPhoneIcon = view.findViewById(R.id.bdp_auth_phone_icon)
        // initView must run after the lateinit views are bound, because reading an unbound one
        // throws.
        initView()
        return view
    }
}
