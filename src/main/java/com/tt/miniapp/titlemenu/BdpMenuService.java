/*
 * Declares the service a host uses to customize the mini-app title menu. It can rewrite the item
 * list, react when the menu dialog shows, choose between the old and new dialog UI, and supply the
 * bottom-button configuration. MenuItemName holds the raw string ids of built-in items.
 */
package com.tt.miniapp.titlemenu;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.bdpbase.service.IBdpService;

import java.util.List;

/**
 * menu 相关服务类
 */
public interface BdpMenuService extends IBdpService {


    /**
     * menu item 原始id
     */
    class MenuItemName {
        /**
         * The ids are plain string constants, so changing a value here changes the id seen by any
         * code that compares against these fields.
         */
        public static final String MENU_SHARE = "share";
        public static final String MENU_SETTINGS = "settings";
        public static final String MENU_ABOUT = "about";
        public static final String MENU_BACK_HOME = "back_home";
        public static final String MENU_PROJECT_MODE = "project_mode";
        public static final String MENU_GENERATE_SHORTCUT = "generate_shortcut";
        public static final String MENU_RESTART_MINIAPP = "restart_mini_app";
        public static final String MENU_TIMELINE_GRAPH = "timeline_graph";
        public static final String MENU_FAVORITE_MINIAPP = "favorite_mini_app";
        public static final String MENU_RECORD_PROBLEM = "record_problem";
        public static final String MENU_SEE_PROFILE = "see_profile";
        public static final String MENU_FEEDBACK_AND_HELPER = "feedback_and_helper";
        public static final String MENU_V_CONSONLE = "v_consonle";

    }
    /**
     * 创建的菜单列表，可以在这里客制化
     *
     * @param appContext  App context
     * @param menu 菜单列表
     * @return 创建的新的列表
     */
    List<BdpMenuItem> createMenuItems(BdpAppContext appContext, List<BdpMenuItem> menu);


    /**
     * 关心 menu dialog onShow事件的service
     */
    void menuDialogOnShow(BdpAppContext appContext);

    /**
     * 菜单是否使用新版本ui
     * @return 是否使用新ui
     */
    boolean useNewMenuDialog(BdpAppContext appContext);

    /**
     * 获取菜单底部按钮的配置
     * @return 菜单底部按钮的配置
     */
    BdpMenuDialogBottomButtonConfig getMenuDialogBottomButtonConfig(BdpAppContext appContext);

}
