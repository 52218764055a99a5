/*
 * Coordinates the more-games entrance of a game. It tracks two one-way flags, one for package
 * metadata being ready and one for the box environment being preloaded, and holds weak references
 * to the game activity and the fixed top views. The fixed entrance is shown only when both flags
 * are set and the image view is still alive. Whichever of initFixedView, initOnMetaReady or
 * onBoxEnvPreloaded completes that set makes the showEntrance call. When the setting's
 * specialCenter is false, triggers go through DialogHelper instead of BoxHelper. Both flags are
 * set inside UI-thread runnables, and the two helpers are created lazily under one shared lock.
 */
package com.tt.miniapp.game.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ParamDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc;
import com.tt.frontendapiinterface.IJsBridge;
import com.tt.miniapp.game.more.common.MGDataManager;
import com.tt.miniapp.game.more.common.MGUtil;
import com.tt.miniapp.game.more.common.entity.MGSetting;
import com.tt.miniapp.game.more.common.listener.EntranceListener;
import com.tt.miniapp.game.more.dialog.DialogHelper;
import com.tt.miniapp.game.more.v2.BoxHelper;
import com.tt.miniapp.jsbridge.JsRuntimeManager;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapphost.HostLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MoreGameManager extends ContextService<BdpAppContext> {
    /**
     * Only ever changes from false to true; nothing here resets it.
     */
    private volatile boolean metaReady;//包元信息下载完成 标识
    private volatile boolean boxEnvPreloaded;//盒子空进程预加载后 标识
    private volatile boolean guideRefreshed;//盒子入口引导是否激活 标识
    /**
     * Stored by setCallbackApiRuntime; while it is null, the getter falls back to the JS bridge's
     * runtime.
     */
    private volatile IApiRuntime callbackApiRuntime;
    /**
     * These weak references do not keep the activity or views alive, so each may read as null
     * later. Every reader here checks for that.
     */
    private WeakReference<FragmentActivity> gameActivityRef;
    private WeakReference<FrameLayout> fixedLayoutRef;
    private WeakReference<View> fixedViewRef;
    private WeakReference<ImageView> fixedImageRef;
    /**
     * The pending delayed preload task. The task clears this field after it runs, and a repeated
     * initOnGameFirstPaint call cancels it.
     */
    private volatile Runnable firstPaintTask;
    private volatile BoxHelper boxHelper;
    private volatile DialogHelper dialogHelper;

    public MoreGameManager(BdpAppContext context) {
        super(context);
    }

    @MethodDoc(desc = "")
    @ReturnDoc(desc = "")
    public BoxHelper getBoxHelper() {
        // Fast path without the lock; the field is volatile, so a helper published by another
        // thread is seen fully built.
        if (boxHelper != null) {
            return boxHelper;
        }
        //双重检验锁
        synchronized ("_MG_Mgr") {
            // The second check inside the lock ensures that two racing callers create only one
            // BoxHelper.
            return boxHelper != null ? boxHelper
                    : (boxHelper = new BoxHelper(getAppContext()));
        }
    }

    @MethodDoc(desc = "")
    @ReturnDoc(desc = "")
    public IApiRuntime getCallbackApiRuntime() {
        // Reads the volatile field once into a local, so the null check and the return see the
        // same value.
        IApiRuntime runtime = callbackApiRuntime;
        if (runtime != null) return runtime;
        // Falls back to the JS bridge's core runtime, and returns null while no bridge exists yet.
        IJsBridge jsBridge = getAppContext().getService(JsRuntimeManager.class).getJsBridge();
        if (jsBridge == null) return null;
        return jsBridge.getJSCoreApiRuntime();
    }

    @MethodDoc(desc = "")
    @ReturnDoc(desc = "")
    public DialogHelper getDialogHelper() {
        if (dialogHelper != null) {
            return dialogHelper;
        }
        synchronized ("_MG_Mgr") {
            return dialogHelper != null ? dialogHelper
                    : (dialogHelper = new DialogHelper(getAppContext()));
        }
    }

    @MethodDoc(desc = "")
    @ReturnDoc(desc = "")
    public FragmentActivity getGameActivity() {
        // Prefers the cached activity. Otherwise it takes the context's current activity and
        // caches it when that is non-null.
        FragmentActivity activity = gameActivityRef == null ? null : gameActivityRef.get();
        if (activity != null) return activity;
        activity = (FragmentActivity) getAppContext().getCurrentActivity();
        if (activity != null) gameActivityRef = new WeakReference<>(activity);
        return activity;
    }

    @MethodDoc(desc = "（1）顶部View初始化")
    public void initFixedView(
            @ParamDoc(desc = "")
                    FrameLayout fixedLayout, @ParamDoc(desc = "")
                    View fixedView, @ParamDoc(desc = "")
                    ImageView fixedImage) {
        HostLogger.info("_MG_Mgr", "initFixedView: isMetaReady?", metaReady, "isBoxEnvPreloaded?", boxEnvPreloaded);

        fixedLayoutRef = new WeakReference<>(fixedLayout);
        fixedViewRef = new WeakReference<>(fixedView);
        fixedImageRef = new WeakReference<>(fixedImage);

        // Shows the entrance only if both flags are already set. Otherwise the later of
        // initOnMetaReady and onBoxEnvPreloaded shows it, using the image stored just above.
        if (metaReady && boxEnvPreloaded) {
            getBoxHelper().showEntrance(fixedImage);
        }
    }

    @MethodDoc(desc = "")
    public void initOnActivityReady(
            @ParamDoc(desc = "")
                    FragmentActivity activity) {
        gameActivityRef = new WeakReference<>(activity);
    }

    @MethodDoc(desc = "（4）游戏首帧渲染（开始预加载空进程）")
    public void initOnGameFirstPaint() {
        // Cancelling the earlier task leaves one run scheduled. For example, with delayMs 2000,
        // calls at 0 ms and 100 ms give a single onBoxEnvPreloaded at about 2100 ms.
        Runnable it = firstPaintTask;
        if (it != null) ThreadUtil.cancelUIRunnable(it);

        firstPaintTask = new Runnable() {
            @Override
            public void run() {
                onBoxEnvPreloaded();
                // Clearing the field after running means a later call finds nothing to cancel.
                firstPaintTask = null;
            }
        };
        MGSetting setting = getAppContext().getService(MGDataManager.class).getSetting();
        ThreadUtil.runOnUIThreadDelayed(firstPaintTask, setting.delayMs);
        HostLogger.info("_MG_Mgr", "initOnGameFirstPaint: delay", setting.delayMs, "ms show box entrance");
    }

    @MethodDoc(desc = "（5）game.js执行完毕后初始化")
    public void initOnGameRendered() {
        HostLogger.info("_MG_Mgr", "initOnGameRendered: preload start...");
        // The data preload runs in both modes; only the entrance preload below is skipped in
        // dialog-only mode.
        getAppContext().getService(MGDataManager.class).preload();

        if (isMGOnlyDialog()) {
            return;
        }
        HostLogger.info("_MG_Mgr", "initOnGameRendered: preload boxMoreGame");
        // The image is null if initFixedView has not run or the view was collected, and it is
        // passed on as it is.
        ImageView image = fixedImageRef == null ? null : fixedImageRef.get();
        getBoxHelper().preloadEntrance(image);
    }

    @MethodDoc(desc = "（2）MetaReady后初始化")
    public void initOnMetaReady() {
        // Cheap early exit off the UI thread. The check is repeated inside the runnable because
        // several posts can be queued before the first one runs.
        if (metaReady) {
            return;
        }
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (metaReady) {
                    return;
                }
                metaReady = true;

                ImageView mgFixedImage = fixedImageRef == null ? null : fixedImageRef.get();
                HostLogger.info("_MG_Mgr", "initOnMetaReady: isViewReady?", mgFixedImage != null, "isBoxEnvPreloaded?", boxEnvPreloaded);
                // The entrance stays hidden until the other flag arrives; that later path makes
                // the showEntrance call.
                if (mgFixedImage == null || !boxEnvPreloaded) return;
                getBoxHelper().showEntrance(mgFixedImage);
            }
        });
    }

    @MethodDoc(desc = "（3）包下载完成，解析出更多游戏配置")
    public void initOnPkgInstalled(
            @ParamDoc(desc = "")
                    JSONArray servArr) {
        MGSetting setting = getAppContext().getService(MGDataManager.class).getSetting();

        // Builds the id list: the settings' ids come first, then the server's ids, and the current
        // app's id is skipped in both. Duplicates are kept. For example, current id a, moreAppIds
        // [a, b], servArr [c, a, d] and maxCount 2 give [b, c].
        List<String> safeArr = new ArrayList<>();
        String curAppId = getAppContext().getAppInfo().getAppId();

        List<String> whiteArr = setting.moreAppIds;
        if (whiteArr != null && !whiteArr.isEmpty()) {
            for (String str : setting.moreAppIds) {
                if (TextUtils.equals(curAppId, str)) {
                    continue;
                }
                safeArr.add(str);
            }
        }

        if (servArr != null && servArr.length() > 0) {
            // The limit caps how many server entries are examined, not how many are added, so a
            // skipped current id still uses up a slot.
            int maxCount = Math.min(servArr.length(), setting.maxCount());
            for (int i = 0; i < maxCount; i++) {
                if (TextUtils.equals(curAppId, servArr.optString(i))) {
                    continue;
                }
                safeArr.add(servArr.optString(i));
            }
        }
        BdpLogger.d("_MG_Mgr", "onPkgInstalled: config BatchMeta");
        getAppContext().getService(MGDataManager.class).setAppIds(safeArr);
    }

    @MethodDoc(desc = "")
    @ReturnDoc(desc = "")
    public boolean isMGOnlyDialog() {
        MGDataManager dataManger = getAppContext().getService(MGDataManager.class);
        MGSetting setting = dataManger.getSetting();
        // Dialog-only whenever specialCenter is false. Every trigger and refresh below branches on
        // this answer.
        if (!setting.specialCenter) {
            HostLogger.warn("_MG_Mgr", "initBoxHelper: not isSpecialCenter");
            return true;
        }
        return false;
    }

    @MethodDoc(desc = "拉起盒子的环境就绪（空进程充分预加载，用于提高盒子拉起优化）")
    public void onBoxEnvPreloaded() {
        // Same double-checked pattern as initOnMetaReady, with the flag set on the UI thread.
        if (boxEnvPreloaded) {
            return;
        }
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (boxEnvPreloaded) {
                    return;
                }
                boxEnvPreloaded = true;

                ImageView mgFixedImage = fixedImageRef == null ? null : fixedImageRef.get();
                HostLogger.info("_MG_Mgr", "onBoxEnvPreloaded: isViewReady?", mgFixedImage != null, "isMetaReady?", metaReady);
                // Without a live image or metadata this only records the flag, and initOnMetaReady
                // or initFixedView shows the entrance later.
                if (mgFixedImage == null || !metaReady) return;
                getBoxHelper().showEntrance(mgFixedImage);
            }
        });
    }

    @MethodDoc(desc = "旧版更多游戏入口被触发")
    @ReturnDoc(desc = "")
    public String onV1EntranceTrigger(
            @ParamDoc(desc = "")
                    FragmentActivity activity, @ParamDoc(desc = "")
                    JSONArray optArr, @ParamDoc(desc = "")
                    boolean force, @ParamDoc(desc = "")
                    EntranceListener v1Listener) {
        // Dialog mode returns the helper's message. Otherwise this stores the launch options and
        // hands off to the V2 path with guide type "define".
        if (isMGOnlyDialog()) {
            return getDialogHelper().showDialog(activity, optArr, force, v1Listener);
        }

        getAppContext().getService(MGDataManager.class).initLaunchOptions(optArr);

        onV2EntranceTrigger("define", v1Listener);
        // Box mode returns this success message whatever the V2 path does next.
        return MGUtil.mkMsg(true, "jumping to game center");
    }

    @MethodDoc(desc = "新版更多游戏入口被点击1.顶部固定按钮2.CP自定义位置按钮3.Banner")
    public void onV2EntranceTrigger(
            @ParamDoc(desc = "")
                    String guideType, @ParamDoc(desc = "")
                    EntranceListener v2Listener) {
        // Only the fixed and tips entrances clear the guide, and the refresh runs only when
        // removeGuide reports true.
        if (("fixed".equals(guideType) || "tips".equals(guideType))
                && getAppContext().getService(MGDataManager.class).removeGuide()) {
            refreshBoxGuide(false);
        }

        //isMGOnlyDialog 使用v1方式显示对话框，且必拉起对话框
        if (isMGOnlyDialog()) {
            // V2 calls V1 only in dialog mode, and V1 calls V2 only in box mode. With no activity
            // available, nothing is shown and the listener is not called from here.
            FragmentActivity gameActivity = getGameActivity();
            if (gameActivity != null) onV1EntranceTrigger(gameActivity,
                    getAppContext().getService(MGDataManager.class).getLaunchOptionsOrigin(), true, v2Listener);
            return;
        }
        //BoxHelper v2入口新方式
        getBoxHelper().onEntranceTrigger(guideType, v2Listener);
    }

    @MethodDoc(desc = "刷新引导,时机" +
            "1. 盒子入口展示（Loading组件移除uiReady=true、空进程预加载充分）" +
            "2. 游戏Activity#onResume" +
            "3. 盒子入口或引导被点击后")
    public void refreshBoxGuide(
            @ParamDoc(desc = "")
                    boolean forceRefresh) {
        // The first refresh has to be forced; once guideRefreshed is true, any later call
        // proceeds. The flag is set before the mode checks, so it stays set even when those checks
        // return early.
        if (!forceRefresh && !guideRefreshed) return;
        guideRefreshed = true;//激活引导

        if (isMGOnlyDialog() || getAppContext().getService(MGDataManager.class).isFixedEntranceHidden()) {
            HostLogger.info("_MG_Mgr", "refreshBoxGuide: onlyDialog or no Box Entrance");
            return;
        }

        FrameLayout boxFixedLayout = fixedLayoutRef == null ? null : fixedLayoutRef.get();
        View boxFixedView = fixedViewRef == null ? null : fixedViewRef.get();
        ImageView boxFixedImage = fixedImageRef == null ? null : fixedImageRef.get();

        // All three views must be alive and the fixed view visible. After
        // updateFixedEntrance(false) the view is INVISIBLE, so no refresh happens.
        boolean shouldRefresh = boxFixedLayout != null
                && boxFixedView != null
                && boxFixedImage != null
                && boxFixedView.getVisibility() == View.VISIBLE;
        HostLogger.info("_MG_Mgr", "refreshBoxGuide:"
                , shouldRefresh, "view?", boxFixedLayout != null && boxFixedView != null && boxFixedImage != null);

        if (!shouldRefresh) {
            return;
        }
        getBoxHelper().refreshGuide(boxFixedLayout, boxFixedView, boxFixedImage);
    }

    @MethodDoc(desc = "")
    public void setCallbackApiRuntime(
            @ParamDoc(desc = "")
                    IApiRuntime iApiRuntime) {
        this.callbackApiRuntime = iApiRuntime;
    }

    @MethodDoc(desc = "隐藏顶部固定入口")
    public void updateFixedEntrance(
            @ParamDoc(desc = "")
                    boolean visibility) {
        //确保在主线程执行判断，开启、关闭更多游戏入口
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (visibility) {
                    // Showing respects dialog-only mode and the hidden-entrance setting; hiding
                    // below is unconditional.
                    if (isMGOnlyDialog() || getAppContext().getService(MGDataManager.class).isFixedEntranceHidden()) {
                        HostLogger.info("_MG_Mgr", "updateFixedEntrance: onlyDialog or no Box Entrance");
                        return;
                    }
                    View mgFixedView = fixedViewRef == null ? null : fixedViewRef.get();
                    if (mgFixedView != null) {
                        mgFixedView.setVisibility(View.VISIBLE);
                        // A TRUE tag marks the view as hidden through this method, and showing it
                        // again here clears the tag.
                        mgFixedView.setTag(null);
                    }
                } else {
                    View mgFixedView = fixedViewRef == null ? null : fixedViewRef.get();
                    if (mgFixedView != null) {
                        mgFixedView.setVisibility(View.INVISIBLE);
                        mgFixedView.setTag(Boolean.TRUE);
                    }
                    // BoxHelper is told to hide its entrance even when the fixed view reference is
                    // already gone.
                    getBoxHelper().hideEntrance();
                }
            }
        });
    }

    @MethodDoc(desc = "Service销毁时调用")
    @Override
    public void onDestroy() {
    }
}
