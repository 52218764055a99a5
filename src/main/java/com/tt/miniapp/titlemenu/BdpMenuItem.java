package com.tt.miniapp.titlemenu;

import android.graphics.drawable.Drawable;

import com.bytedance.bdp.appbase.context.BdpAppContext;

/**
 * One title-menu entry. T fixes which app context type getAppContext returns for this item.
 */
public interface BdpMenuItem<T extends BdpAppContext> {

    /**
     * 获取菜单id
     *
     * @return Menu id
     */
    String getId();

    /**
     * 获取图标
     *
     * @return Drawable
     */
    Drawable getIcon();

    /**
     * 获取标识
     *
     * @return Label
     */
    String getLabel();

    /**
     * 获取AppContext
     *
     * @return appcontext
     */
    T getAppContext();

    /**
     * item是否可见
     *
     * @return 是否可见
     */
    boolean isItemVisible();

    /**
     * 点击触发
     */
    void onItemClick();

    /**
     * 菜单展示触发
     */
    void onMenuShow();

    /**
     * 菜单关闭触发
     */
    void onMenuDismiss();
}
