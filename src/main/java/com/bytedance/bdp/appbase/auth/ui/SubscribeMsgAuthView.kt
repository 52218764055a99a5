/*
 * Builds the body of a subscribe-message authorization dialog. renderSub binds the views and calls
 * initView, which reads a Request entity from the first permission's extra data. initView sets the
 * title and description, adds one checkable row per template and wires the allow, cancel and
 * remember-choice controls. Each control reports the checked state of every template row through
 * the inherited result listener. All three handlers share one result object and one row list, both
 * captured when they are created.
 */
package com.bytedance.bdp.appbase.auth.ui

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.auth.ui.entity.AppAuthResultListener
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewProperty
import com.bytedance.bdp.appbase.auth.ui.entity.SubscribeMessageEntity
import com.bytedance.bdp.appbase.auth.ui.view.CheckItemView
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.bdpbase.util.UIUtils
import java.util.LinkedHashMap

class SubscribeMsgAuthView(activity: Activity, property: AuthViewProperty) : BaseAuthView(activity, property) {
    private lateinit var mTvPermissionName: TextView
    private lateinit var mTvPermissionDesc: TextView
    private lateinit var mLlTemplateLayout: LinearLayout

    private fun initView() {
        if (property.permissionInfo.isEmpty()) {
            throw RuntimeException("permission info is null")
        }
        val permissionInfo = property.permissionInfo[0]
        val data = permissionInfo.extraData
        // When extra data is missing, or its subscribe_entity is not a Request, nothing is set and
        // the layout stays as inflated.
        data?.let {
            val entity = it.get("subscribe_entity")
            when (entity) {
                is SubscribeMessageEntity.Request -> {
                    // Only the exact string permanent switches the remember-choice control into
                    // its reject-without-asking mode below. Any other templateType, including
                    // null, takes the else branch.
                    val isPermanent = entity.templateType == "permanent"
                    val title = entity.title
                    val desc = entity.subTitle
                    val showRememberChoiceButton = entity.showRememberChoiceButton
                    mTvPermissionName.text = title ?: ""
                    // A null or empty subtitle hides the description line instead of showing blank
                    // text.
                    if (TextUtils.isEmpty(desc)) {
                        mTvPermissionDesc.visibility = View.GONE
                    } else {
                        mTvPermissionDesc.text = desc
                    }

                    // The container is only made visible here and is never hidden, so otherwise it
                    // keeps whatever visibility it already had.
                    if (showRememberChoiceButton) {
                        mRememberChoiceContainer.visibility = View.VISIBLE
                    }
                    // The checkbox starts unchecked, and its state becomes the remember flag in
                    // the allow and cancel results.
                    mRememberChoiceCb.isChecked = false

                    // One result object is shared by all three handlers. Each writes
                    // subscribe_result, so the most recent handler to fire decides the stored
                    // value.
                    val result = SandboxJsonObject()
                    // The template loop further down fills this list, and the handlers read it
                    // only when clicked, so they see every row even though they are wired first.
                    val checkItemViewList: MutableList<CheckItemView> = mutableListOf()
                    // Result status: 0 = allowed, 1 = denied, 2 = rejected without asking again
                    mAllowButton.setOnClickListener {
                        // LinkedHashMap keeps the template ids in row order. Each row's tag holds
                        // the template key set in the template loop, which the String cast relies
                        // on.
                        val resultMap: LinkedHashMap<String, Boolean> = LinkedHashMap()
                        checkItemViewList.forEach {
                            val id = it.tag as String
                            val checked = it.isChecked
                            resultMap[id] = checked
                        }
                        val data = SubscribeMessageEntity.Result(
                            mRememberChoiceCb.isChecked,
                            0,
                            entity.templateType,
                            resultMap
                        )
                        result.put("subscribe_result", data)
                        val list = mutableListOf(AppAuthResultListener.PermissionEntity(permissionInfo.permissionKey, true))
                        mResultListener?.onGranted(list, result)
                        // Clearing the list after reporting means a repeated click would report an
                        // empty map.
                        checkItemViewList.clear()
                    }

                    mCancelButton.setOnClickListener {
                        val resultMap: LinkedHashMap<String, Boolean> = LinkedHashMap()
                        checkItemViewList.forEach {
                            val id = it.tag as String
                            val checked = it.isChecked
                            resultMap[id] = checked
                        }
                        val data = SubscribeMessageEntity.Result(
                            mRememberChoiceCb.isChecked,
                            1,
                            entity.templateType,
                            resultMap
                        )
                        result.put("subscribe_result", data)
                        val list = mutableListOf(AppAuthResultListener.PermissionEntity(permissionInfo.permissionKey, false))
                        mResultListener?.onDenied(list, result)
                        checkItemViewList.clear()
                    }

                    // In permanent mode the checkbox is hidden and its text acts as a button.
                    // Tapping it denies the permission with status 2 and the remember flag forced
                    // to true.
                    if (isPermanent) {
                        mRememberChoiceCb.setCheckBoxVisible(false)
                        mRememberChoiceCb.setItemName(R.string.bdp_auth_reject_no_ask)
                        mRememberChoiceCb.setTextClickListener(View.OnClickListener {
                            val resultMap: LinkedHashMap<String, Boolean> = LinkedHashMap()
                            checkItemViewList.forEach {
                                val id = it.tag as String
                                val checked = it.isChecked
                                resultMap[id] = checked
                            }
                            val data = SubscribeMessageEntity.Result(
                                true,
                                2,
                                entity.templateType,
                                resultMap
                            )
                            result.put("subscribe_result", data)
                            val list = mutableListOf(AppAuthResultListener.PermissionEntity(permissionInfo.permissionKey, false))
                            mResultListener?.onDenied(list, result)
                            checkItemViewList.clear()
                        })
                    } else {
                        // Here tapping the text toggles the checkbox, whose state is then read as
                        // the remember flag.
                        mRememberChoiceCb.setTextClickCheckable(true)
                        mRememberChoiceCb.setItemName(UIUtils.getString(activity, R.string.bdp_auth_always_keep_choice))
                    }

                    // Keeps the allow button enabled only while at least one row is checked. The
                    // count is redone over all rows on every change; for example, unchecking the
                    // last checked row disables the button.
                    val checkItemViewChangeListener = object : CheckItemView.OnCheckedChangedListener {
                        private fun getCheckedItemViewCount(): Int {
                            var count = 0
                            checkItemViewList.forEach {
                                if (it.isChecked) {
                                    count++
                                }
                            }
                            return count
                        }

                        override fun onCheckedChanged(itemView: CheckItemView, checked: Boolean) {
                            mAllowButton.isEnabled = getCheckedItemViewCount() > 0
                        }
                    }

                    val context = mLlTemplateLayout.context
                    // A null templateInfo adds no rows. Each entry's value becomes the row label,
                    // and its key becomes the tag used as the result map key.
                    entity.templateInfo?.forEach {
                        val checkItemView = CheckItemView(context)
                        checkItemView.setItemName(it.value)
                        checkItemView.setTextClickCheckable(true)
                        checkItemView.setCheckBoxBackgroundColor(mStyle.color.positiveColor, activity.resources.getColor(R.color.bdp_auth_white))
                        checkItemView.setOnCheckedChangeListener(checkItemViewChangeListener)
                        checkItemView.tag = it.key
                        mLlTemplateLayout.addView(checkItemView)

                        // A full-width 0.5 dp divider follows every row, including the last one.
                        val divider = View(context)
                        val lp = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            UIUtils.dip2Px(context, 0.5f).toInt()
                        )
                        divider.setBackgroundColor(context.resources.getColor(R.color.bdp_auth_divider))
                        divider.layoutParams = lp
                        mLlTemplateLayout.addView(divider)
                        checkItemViewList.add(checkItemView)
                    }
                }
            }
        }
    }

    /**
     * The lateinit views must be bound before initView runs, because reading an unbound one
     * throws.
     */
    override fun renderSub(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.bdp_auth_dialog_fragment_subscription, null)
        mTvPermissionName = view.findViewById(R.id.bdp_auth_subscribe_title)
        mTvPermissionDesc = view.findViewById(R.id.bdp_auth_subscribe_desc)
        mLlTemplateLayout = view.findViewById(R.id.bdp_auth_subscribe_check_item_container)
        initView()
        return view
    }
}
