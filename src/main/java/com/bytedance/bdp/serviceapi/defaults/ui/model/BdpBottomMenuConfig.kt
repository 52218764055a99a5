/*
 * Collects bottom-menu items in insertion order, with cancelling enabled by default and an
 * optional click listener for the cancel button.
 */
package com.bytedance.bdp.serviceapi.defaults.ui.model

import android.view.View
import java.util.ArrayList

/**
 * 底部弹出风格的菜单配置类
 */
class BdpBottomMenuConfig {

    var bottomMenuItems: ArrayList<BdpBottomMenuItem> = arrayListOf() //弹窗中的每个菜单项

    var hasCancel: Boolean = true //是否可取消

    var onCancelClickListener: View.OnClickListener? = null //取消按钮的点击事件回调

    fun addItem(bottomMenuItem: BdpBottomMenuItem) {
        bottomMenuItems.add(bottomMenuItem)
    }
}
