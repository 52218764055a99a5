/*
 * Builds the body of an authorization dialog for facial verification. renderSub inflates the
 * layout and binds the lateinit views, then initView fills them from the first entry of
 * property.permissionInfo. It sets a title and a subtitle formatted with the user's name from
 * extraData. It also sets a protocol line whose last four characters are a link that reports
 * AuthEvent.EVENT_FACIAL_VERIFY_PROTOCOL_CLICK to the inherited listener. A checkbox gates the
 * inherited allow button, which stays disabled until the box is ticked.
 */
package com.bytedance.bdp.appbase.auth.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.auth.constant.AuthEvent
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewProperty
import com.bytedance.bdp.bdpbase.util.UIUtils

class FacialVerifyAuthView(activity: Activity, property: AuthViewProperty) :
    BaseAuthView(activity, property) {
    private lateinit var mTvPermissionName: TextView
    private lateinit var mTvPermissionSubTitle: TextView
    private lateinit var mFlCheckbox: FrameLayout
    private lateinit var mCheckBox: CheckBox
    private lateinit var mIvCheckBox: ImageView
    private lateinit var mTvProtocol: TextView

    private fun initView() {
        // A null or empty list throws, so the dialog cannot render without at least one entry; any
        // entries after the first are ignored.
        if (property.permissionInfo.isNullOrEmpty()) {
            throw RuntimeException("permission info is null")
        } else {
            val permissionInfoEntity = property.permissionInfo[0]

            var permissionName = permissionInfoEntity.permissionName

            // Falls back to the built-in title string when the entry gives none.
            if (TextUtils.isEmpty(permissionName)) {
                permissionName =
                    activity.resources.getString(R.string.bdp_auth_facial_verify)
            }

            mTvPermissionName.text = permissionName


            val extraData = permissionInfoEntity.extraData
            // With no extraData the name is empty, so the subtitle is formatted with an empty
            // argument.
            val userName = if (extraData != null) extraData.getString("name") else ""

            var permissionSubTitle = permissionInfoEntity.permissionSuffix
            if (TextUtils.isEmpty(permissionSubTitle)) {
                permissionSubTitle =
                    activity.resources.getString(R.string.bdp_auth_facial_verify_desc)
            }

            // Both branches above leave a non-empty string. The format string is expected to
            // take the user name as its argument.
            permissionSubTitle = String.format(permissionSubTitle, userName)

            mTvPermissionSubTitle.text = permissionSubTitle


            // 协议点击处理
            val fullText = UIUtils.getString(
                activity,
                R.string.bdp_auth_facial_verify_protocol_text
            )
            val span = SpannableString.valueOf(fullText)

            val clickSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mEventListener?.onAuthEvent(AuthEvent.EVENT_FACIAL_VERIFY_PROTOCOL_CLICK, null)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#66000000")
                    ds.isUnderlineText = true
                }
            }
            // Makes only the last four characters clickable, e.g. a 20-character text gets a span
            // over indexes 16 to 20; a text shorter than four characters would give a negative
            // start and setSpan would throw.
            span.setSpan(
                clickSpan,
                fullText.length - 4,
                fullText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan;
            // the transparent highlight color on the next line hides the tint shown while the link
            // is pressed.
            mTvProtocol.movementMethod = LinkMovementMethod.getInstance()
            mTvProtocol.highlightColor = activity.resources.getColor(R.color.bdp_auth_transparent)

            mTvProtocol.text = span

            // When checked the box shows an oval filled with the style's positive color; otherwise
            // it shows the unchecked drawable resource.
            val mCheckedDrawable = GradientDrawable()
            mCheckedDrawable.shape = GradientDrawable.OVAL
            mCheckedDrawable.setColor(mStyle.color.positiveColor)
            val mUnCheckedDrawable =
                activity.resources.getDrawable(R.drawable.bdp_auth_cb_unchecked_black)
            val mSelector = StateListDrawable()
            mSelector.addState(
                intArrayOf(android.R.attr.state_checked),
                mCheckedDrawable
            )
            mSelector.addState(
                intArrayOf(-android.R.attr.state_checked),
                mUnCheckedDrawable
            )
            mCheckBox.background = mSelector
            // Set before the listener is attached, so this initial uncheck fires no callback; the
            // allow button starts disabled to match.
            mCheckBox.isChecked = false

            mAllowButton.isEnabled = false

            // Taps anywhere on the frame toggle the box through performClick, which runs the
            // listener below.
            mFlCheckbox.setOnClickListener { mCheckBox.performClick() }
            mCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    mIvCheckBox.visibility = View.VISIBLE
                    mAllowButton.isEnabled = true
                } else {
                    // INVISIBLE rather than GONE keeps the tick's space so the layout does not
                    // shift.
                    mIvCheckBox.visibility = View.INVISIBLE
                    mAllowButton.isEnabled = false
                }
            }
        }
    }

    override fun renderSub(inflater: LayoutInflater): View {
        val bdpAuthFacialVerifyDialogFragment = inflater.inflate(
            R.layout.bdp_auth_dialog_fragment_facial_verify,
            null
        )

        mTvPermissionName =
            bdpAuthFacialVerifyDialogFragment.findViewById(R.id.bdp_auth_tv_permission_name)
        mTvPermissionSubTitle =
            bdpAuthFacialVerifyDialogFragment.findViewById(R.id.bdp_auth_tv_permission_subtitle)

        mFlCheckbox = bdpAuthFacialVerifyDialogFragment.findViewById(R.id.bdp_auth_fl_checkbox_select)
        mCheckBox = bdpAuthFacialVerifyDialogFragment.findViewById(R.id.bdp_auth_cb)
        mIvCheckBox = bdpAuthFacialVerifyDialogFragment.findViewById(R.id.bdp_auth_iv_checkbox)
        mTvProtocol =
            bdpAuthFacialVerifyDialogFragment.findViewById(R.id.bdp_auth_tv_facial_verify_protocol)

        // Must run after all findViewById assignments, since initView reads the lateinit fields
        // and would throw if any were unset.
        initView()

        return bdpAuthFacialVerifyDialogFragment
    }
}
