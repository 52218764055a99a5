/*
 * Builds the consent panel that lists several requested permissions, each as a checkable row, and
 * reports the user's choices through the Allow and Cancel buttons inherited from the base view.
 * renderSub copies the requested permissions, preselects the default-chosen and required ones,
 * builds a ListView whose adapter reads that same list, and wires both buttons. Each row binding
 * in getItemView reads and edits two shared sets: the chosen permissions, which drive the Allow
 * button and the granted flags, and the permissions whose suffix text is expanded. When the
 * container width changes, updateMultiItemWidth rebinds the rows, so long names with a suffix
 * collapse behind an expand arrow.
 */
package com.bytedance.bdp.appbase.auth.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.auth.ui.entity.AppAuthResultListener
import com.bytedance.bdp.appbase.auth.ui.entity.AuthViewProperty
import com.bytedance.bdp.appbase.auth.ui.entity.PermissionInfoEntity
import com.bytedance.bdp.bdpbase.util.UIUtils

class MultipleAuthView : BaseAuthView {

    /**
     * Permissions currently selected; it decides whether Allow is enabled and which entries are
     * reported as granted, and membership follows PermissionInfoEntity equality.
     */
    private val chosenPermissionSet = LinkedHashSet<PermissionInfoEntity>()
    /**
     * Rows whose suffix is expanded; keeping this outside the row views lets a recycled row show
     * the right expanded state when it is bound again.
     */
    private val expandPermissionSet = LinkedHashSet<PermissionInfoEntity>()
    private val mRequestPermissions: MutableList<PermissionInfoEntity> = mutableListOf()
    private var mAdapter: BaseAdapter? = null
    private var mListView: ListView? = null
    /**
     * Available width for the permission text; 0 means no width has been set yet, and then the
     * suffix is never collapsed.
     */
    var permissionInfoContainerFlWidth = 0

    constructor(activity: Activity, property: AuthViewProperty) : super(activity, property) {}

    /**
     * listView 目前是用在多权限页面上的
     */
    private fun initListView(): ListView {
        mListView = ListView(activity)
        // Built-in dividers are turned off, and a single 0.5dp footer line is drawn after the last
        // row instead.
        mListView?.run {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            dividerHeight = 0
            val dividerLine = View(activity)
            val layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2Px(activity, 0.5f).toInt())
            dividerLine.layoutParams = layoutParams
            dividerLine.setBackgroundColor(activity.resources.getColor(R.color.bdp_auth_black_7))
            addFooterView(dividerLine)
        }

        // The adapter reads mRequestPermissions each time it is asked, so the list shows whatever
        // that list holds when notifyDataSetChanged is called.
        mAdapter = object : BaseAdapter() {

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                return getItemView(position, convertView, parent)
            }

            override fun getItem(position: Int): Any {
                return mRequestPermissions[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getCount(): Int {
                return mRequestPermissions.size
            }
        }

        mListView!!.adapter = mAdapter
        return mListView!!
    }

    /**
     * 当属性面板宽度变化的时候会走这个方面，需要重新渲染items
     */
    override fun updateMultiItemWidth(width: Int) {
        // Skipping an unchanged width avoids rebinding every visible row for nothing.
        if (permissionInfoContainerFlWidth == width) {
            return
        }
        permissionInfoContainerFlWidth = width
        // Rebinding makes getItemView compare each row's text against the new width again.
        mAdapter?.notifyDataSetChanged()
    }

    override fun renderSub(inflater: LayoutInflater): View {
        val permissionInfo = property.permissionInfo
        if (permissionInfo != null) {
            mRequestPermissions.clear()
            mRequestPermissions.addAll(property.permissionInfo)
        } else {
            // A multi-permission panel cannot be built without permissions, so a null list fails
            // rendering at once.
            throw RuntimeException("permission info is null")
        }

        // Required and default-chosen entries start selected, so Allow is enabled at first only if
        // at least one such entry exists.
        mRequestPermissions.forEach {
            if (it.permissionType == PermissionInfoEntity.PermissionType.DEFAULT_CHOSEN
                || it.permissionType == PermissionInfoEntity.PermissionType.REQUIRED) {
                chosenPermissionSet.add(it)
            }
        }

        mAllowButton.isEnabled = (chosenPermissionSet.size != 0)
        val view = initListView()
        mAdapter?.notifyDataSetChanged()
        mAllowButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val permissionList = ArrayList<AppAuthResultListener.PermissionEntity>()
                // Every requested permission is reported in request order, granted exactly when it
                // is in the chosen set; required ones are always in it because row clicks never
                // remove them.
                mRequestPermissions.forEach {
                    permissionList.add(AppAuthResultListener.PermissionEntity(it.permissionKey, chosenPermissionSet.contains(it)))
                }
                mResultListener?.onGranted(permissionList, null)
            }
        })
        mCancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val permissionList = ArrayList<AppAuthResultListener.PermissionEntity>()
                // Cancel denies every requested permission whatever has been checked.
                mRequestPermissions.forEach {
                    permissionList.add(AppAuthResultListener.PermissionEntity(it.permissionKey, false))
                }
                mResultListener?.onDenied(permissionList, null)
            }
        })
        return view
    }

    /**
     * 多权限页面的Item
     */
    private fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val permission = mRequestPermissions[position]
        // Rows are recycled, so every property and listener below is set again on each bind, or a
        // reused view would keep the previous permission's state.
        val rootView: View = convertView
            ?: LayoutInflater.from(activity).inflate(R.layout.bdp_auth_multi_permission_item_view, null)

        val fgCheckBox = rootView.findViewById<ImageView>(R.id.bdp_auth_checkbox_fg)
        val hintIv = rootView.findViewById<ImageView>(R.id.bdp_auth_permission_hint)
        val permissionTV = rootView.findViewById<TextView>(R.id.bdp_auth_permission_name)
        val hintTV = rootView.findViewById<TextView>(R.id.bdp_auth_tv_permission_suffix)
        val checkContainer = rootView.findViewById<FrameLayout>(R.id.bdp_auth_check_container)
        val checkBox = rootView.findViewById<CheckBox>(R.id.bdp_auth_cb)

        /**
         * check的状态变化的前后背景设置
         */
        val borderWidth = UIUtils.dip2Px(activity, 1f)
        val styleConfig = mStyle.color
        // Required rows get a single fixed fill and show the foreground check mark, because they
        // cannot be toggled.
        if (permission.permissionType == PermissionInfoEntity.PermissionType.REQUIRED) {
            //必须同意的权限
            fgCheckBox.visibility = View.VISIBLE
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(styleConfig.requiredCheckBoxColor)
            drawable.setStroke(
                borderWidth.toInt(),
                styleConfig.transparentColor
            )
            checkBox.background = drawable
            permissionTV.setTextColor(styleConfig.getBlackColor(4))
        } else {
            //选中状态的样式
            val selectedDrawable = GradientDrawable()
            selectedDrawable.shape = GradientDrawable.OVAL
            selectedDrawable.setColor(styleConfig.positiveColor)
            selectedDrawable.setStroke(
                borderWidth.toInt(),
                styleConfig.transparentColor
            )
            //未选中状态的样式，灰色描边
            val unSelectedDrawable = GradientDrawable()
            unSelectedDrawable.shape = GradientDrawable.OVAL
            unSelectedDrawable.setColor(styleConfig.negativeCheckBoxColor)
            unSelectedDrawable.setStroke(
                borderWidth.toInt(),
                Color.parseColor("#E8E8E8")
            )
            // Other rows switch between the selected and unselected ovals through the checkbox's
            // checked state.
            val stateListDrawable = StateListDrawable()
            stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), selectedDrawable)
            stateListDrawable.addState(
                intArrayOf(-android.R.attr.state_checked),
                unSelectedDrawable
            )
            checkBox.background = stateListDrawable
            permissionTV.setTextColor(styleConfig.getBlackColor(1))
        }

        val permissionName = permission.permissionName
        val permissionSuffix = permission.permissionSuffix
        val isHintEmpty = TextUtils.isEmpty(permissionSuffix)
        val extraMargin = UIUtils.dip2Px(activity, 23f)
        // A view that has not been measured yet reports 0, so a 24dp fallback stands in for the
        // check area and the hint icon.
        val checkedWidth =
            if (checkContainer.measuredWidth == 0) UIUtils.dip2Px(activity, 24f) else checkContainer.measuredWidth.toFloat()
        val ivWidth =
            if (hintIv.measuredWidth == 0) UIUtils.dip2Px(activity, 24f) else hintIv.measuredWidth.toFloat()
        var appendText =
            if (isHintEmpty) permissionName else "$permissionName（$permissionSuffix）"

        //仅仅当注入了可用的文案宽度和描述不为空的时候才做hint的处理
        var showSuffixSelector =
            if (permissionInfoContainerFlWidth != 0 && !isHintEmpty) (permissionTV.paint.measureText(
                appendText
            ) > (permissionInfoContainerFlWidth - checkedWidth.toInt() - extraMargin)) else false

        if (showSuffixSelector) {
            permissionTV.maxWidth = permissionInfoContainerFlWidth - (checkedWidth + ivWidth).toInt()
            permissionTV.text = permissionName
            hintTV.text = permissionSuffix
            hintIv.visibility = View.VISIBLE
            if (expandPermissionSet.contains(permission)) {
                hintIv.rotation = 180f
                hintTV.visibility = View.VISIBLE
            } else {
                hintIv.rotation = 0f
                hintTV.visibility = View.GONE
            }

            // Tapping the arrow toggles the suffix and records the change in expandPermissionSet,
            // so the state survives scrolling.
            hintIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (hintTV.visibility == View.VISIBLE) {
                        hintTV.visibility = View.GONE
                        hintIv.rotation = 0f
                        expandPermissionSet.remove(permission)
                    } else {
                        hintTV.visibility = View.VISIBLE
                        hintIv.rotation = 180f
                        expandPermissionSet.add(permission)
                    }
                }
            })
        } else {
            permissionTV.maxWidth = permissionInfoContainerFlWidth - checkedWidth.toInt()
            hintIv.visibility = View.GONE
            hintTV.visibility = View.GONE

            // The suffix part, from the end of the name to the end of the text, gets a lighter
            // colour; with no suffix the span covers nothing.
            val spBuilder = SpannableStringBuilder(appendText)
            val color = ForegroundColorSpan(
                activity.resources
                    .getColor(R.color.bdp_auth_black_4)
            )
            spBuilder.setSpan(color, permissionName.length, appendText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            permissionTV.text = spBuilder
        }

        // The listener is attached before the checked state is assigned below, so the foreground
        // mark follows that state when it changes during this bind.
        checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    fgCheckBox.visibility = View.VISIBLE
                } else {
                    fgCheckBox.visibility = View.GONE
                }
            }
        })
        // The checkbox itself ignores touches; the whole row handles toggling instead.
        checkBox.isClickable = false
        rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Required permissions cannot be unchecked, so they stay in the chosen set.
                if (permission.permissionType == PermissionInfoEntity.PermissionType.REQUIRED) {
                    return
                }
                checkBox.isChecked = !checkBox.isChecked
                if (checkBox.isChecked) {
                    chosenPermissionSet.add(permission)
                } else {
                    chosenPermissionSet.remove(permission)
                }
                // Allow is enabled only while at least one permission is chosen.
                mAllowButton.isEnabled = chosenPermissionSet.size != 0
            }
        })
        checkBox.isChecked = chosenPermissionSet.contains(permission)
        return rootView
    }
}
