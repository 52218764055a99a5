/*
 * Declares the hooks a host supplies to the mini-app runtime. They cover initialization with a
 * completion listener, getters for configuration objects such as AppContextConfig and
 * StartModeConfig, and on/off switches for features and menus. Interception points return true to
 * take over handling. UI entry points cover a region picker, a map view and a location chooser
 * whose outcome comes back through ChooseLocationCallback. BdpMiniAppServiceImpl answers every
 * method declared here with a default, and a host changes behaviour by supplying its own
 * implementation.
 */
package com.bytedance.bdp.app.miniapp.bdpservice;

import android.app.Activity;
import android.content.Context;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.module.AppBaseModule;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpRegionPickerCallback;
import com.bytedance.bdp.serviceapi.defaults.ui.model.PickerStyleConfig;
import com.bytedance.bdp.serviceapi.hostimpl.helo.BdpHeloFeedBackAppInfo;
import com.tt.auth.AuthPermissionInfo;
import com.tt.miniapp.business.media.cut.AbsClipManager;
import com.tt.miniapp.titlemenu.BdpMenuItem;
import com.tt.miniapphost.entity.AppLaunchInfo;
import com.tt.miniapphost.entity.ChooseLocationResultEntity;
import com.tt.miniapphost.entity.DisableStateEntity;

import java.io.File;
import java.util.List;

public interface BdpMiniAppService extends IBdpService {

    int NO_REWARD = -1;

    int FAIL = 0;
    int SUCCESS = 1;


    /**
     * Receives an int result code together with a count of coins.
     */
    interface BdpIncentiveCardResultListener {
        void onResult(int resultCode, int coins);
    }

    interface InitCompleteListener {
        /**
         * 初始化完成回调
         */
        void onComplete();
    }

    /**
     * The default implementation returns without ever calling initCompleteListener, so onComplete
     * only fires if a host implementation calls it.
     */
    void initMiniApp(InitCompleteListener initCompleteListener);

    AbsClipManager getClipManager();

    /**
     * 获取应用上下文配置
     */
    AppContextConfig getAppContextConfig();

    /**
     * 外部扩展的app base module
     */
    List<AppBaseModule> getExpandAppBaseModuleList();

    // region override begin

    /**
     * 是否预加载空进程, 默认预加载
     */
    boolean preloadEmptyProcessOnInit();

    /**
     * 是否显示隐私信息收集报告链接
     */
    boolean showPrivacyCollectReportLink();

    /**
     * 是否显示标题栏右上角更多菜单
     */
    boolean isTitleBarMoreMenuVisible();

    /**
     * 小游戏用户目录
     */
    File getMiniGameUserDir(Context context, String appId);

    /**
     *  是否强制在打开小程序前检查用户登录态
     */
    boolean forceLoginBeforeOpenMiniApp();

    /**
     * Both list getters return null in the default implementation, so callers must accept a null
     * list.
     */
    List<AppLaunchInfo> getAppLaunchInfo();
    List<AppLaunchInfo> getRecommendList();

    /**
     * 权限自定义弹窗文案
     */
    AuthPermissionInfo getPermissionCustomDialogMsgEntity();

    /**
     * The default implementation returns false and does not run callback.
     */
    boolean showReenterDialog(BdpAppContext appContext, Activity activity, String path, Runnable callback);

    /**
     * 是否开启支付
     */
    boolean getPayEnable();

    /**
     * 小程序升级
     * @return true : 升级, false: 不升级
     */
    boolean checkUpdateOfflineZip();

    /**
     *  小程序状态检查-扩展部分
     */
    DisableStateEntity checkExtraAppbrandDisableState(int bizErrCode);

    /**
     * 判断该 Activity 是否为侧滑 Activity
     */
    boolean isSlideActivity(String className);

    /**
     * 域名拦截
     * @return 是否拦截
     */
    boolean interceptOpenWebUrl(Context context, String url);

    /**
     *  小程序反馈信息拦截
     * @return 是否拦截, true为拦截, false为不拦截.
     */
    boolean feedbackIntercept(Activity activity, BdpHeloFeedBackAppInfo appInfo);

    /**
     * Receives the current menu items and returns the list to show. The default returns the same
     * list object unchanged, so an implementation can add, remove or reorder entries.
     */
    List<BdpMenuItem> createMenuItems(BdpAppContext context, List<BdpMenuItem> list);

    boolean isHideTitleMenuAboutItem();

    /**
     * 宿主响应小程序窗口恢复事件
     */
    void adaptHostWindowResume();

    // endregion override end

    // region baseLib begin

    void showRegionPickerView(final Activity activity, final String wheelHead, final String[] initItemText, final PickerStyleConfig pickerStyleConfig, final com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpRegionPickerCallback pickerCallback);

    /**
     * The default implementation sends micodeBuildVer to the map screen under the extra
     * key_unique_id and returns true as soon as that screen is started.
     */
    boolean openLocation(final Activity activity, String micodeBuildVer, final String name, final String address, final double latitude, final double longitude, final int scale, final String infoUrl);

    /**
     * The default implementation names the second parameter micodeBuildVer and sends it as
     * key_unique_id. It returns true as soon as the chooser is launched, and the chosen place
     * arrives later through chooseLocationCallback, not through the return value.
     */
    boolean chooseLocationActivity(final Activity activity, final String pluginPkgName, final Double latitude, final Double longitude, final ChooseLocationCallback chooseLocationCallback);

    //endregion baseLib end

    //region Extra
    // region Console
    void watchAppContext(BdpAppContext context, String pagePath);
    //endregion

    /**
     * 是否忽略客户端小程序接口权限检查，直接调用
     */
    boolean ignoreWhiteListApiPermissionCheck();

    /**
     * 处理小程序不可用页面
     */
    boolean handleAppDisablePage(BdpAppContext context, Context activity, String path);

    /**
     * 获取启动模式配置
     */
    StartModeConfig getStartModeConfig(SchemaInfo schemaInfo);

    boolean supportRequestCommonParamsInChildProcess();
    //endregion

    interface ChooseLocationCallback {
        /**
         * open 成功后选择地址
         */
        void onResult(ChooseLocationResultEntity poiInfo);

        /**
         * 获取地址失败
         *
         * @param reason 失败原因
         */
        void onFailed(String reason);

        /**
         * 用户取消
         */
        void onCancel();
    }

    /**
     * Both live-window hooks do nothing in the default implementation. liveId identifies which
     * window to show or dismiss.
     */
    void showLiveWindowView(Activity activity, String liveId);

    void dismissLiveWindowView(Activity activity, String liveId, boolean force);
}
