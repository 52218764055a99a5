/*
 * Relays the opening of a schema for a mini app from within the host task, showing a snapshot
 * bitmap of that app behind a clickable frame and finishing itself to get back to it. onCreate
 * reads the launch extras and registers itself with HostActivityManager under the source app id.
 * It then sets up the window and either opens the schema or forwards to OpenSchemaRelayActivity.
 * It loads the snapshot from a file path extra on a worker pool or asks the app's process for it
 * over IPC. The loader and onCreate share mGotSnapshot under mWaitSnapshotLock, so onCreate waits
 * briefly for the bitmap. Later resumes, back presses, the end of the enter animation, clicks and
 * timers all lead to tryShowMiniAppActivity, which acts only when this activity is at the top of
 * the host stack.
 */
package com.tt.miniapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.process.BdpProcessInfo;
import com.bytedance.bdp.appbase.process.BdpProcessManager;
import com.bytedance.bdp.bdpbase.util.DevicesUtil;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.container.ImmersedStatusBarHelper;
import com.tt.miniapp.manager.HostActivityManager;
import com.tt.miniapp.manager.SnapshotManager;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;
import com.tt.miniapp.process.bridge.InnerMiniAppProcessBridge;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.util.ActivityUtil;
import com.tt.miniapp.util.BaseNavBarUtils;

public class OpenSchemaHostStackRelayActivity extends AbsOpenSchemaRelayActivity {
    public static final String INTENT_TYPE_GAME_LIVE = "intent_type_game_live";
    /**
     * Intent extra keys; onCreate reads the same keys as string literals, so a changed value here
     * must also be changed there.
     */
    public static final String PARAMS_DELAY_TIME = "delay_time";
    public static final String PARAMS_FROM_APP_ID = "from_app_id";
    public static final String PARAMS_FROM_UNIQUE_ID = "from_unique_id";
    public static final String PARAMS_INTENT_TYPE = "intent_type";
    public static final String PARAMS_IS_FROM_APP_IN_HOST_STACK = "is_from_app_in_host_stack";
    public static final String PARAMS_IS_GAME = "is_game";
    public static final String PARAMS_IS_LANDSCAPE = "is_landScape";
    public static final String PARAMS_LAUNCH_FLAG = "launch_flag";
    public static final String PARAMS_SS_FILE_PATH = "ss_file_path";
    public static final String PARAMS_STATUS_BAR_USE_DARK_RESOURCE = "status_bar_use_dark_resource";
    private static final String TAG = "OpenSchemaHostStackRelayActivity";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Delay in ms before a later resume tries to show the mini app; 500 when the delay_time extra
     * is absent.
     */
    private int mDelayTime;
    private String mFromAppId;
    private String mFromeUniqueId;
    private com.tt.miniapphost.process.callback.HostProcessBridge mGetSnapshotIpcCallback;
    /**
     * Raw launch_flag extra; only the value newTask, in any letter case, counts as the schema page
     * living in the host stack.
     */
    public String mLaunchFlag;
    private Runnable mUpdateSnapshotRunnable;
    /**
     * Volatile and also written under mWaitSnapshotLock; generateSnapShotView sets it once loading
     * ends, whether or not a bitmap was made, so waitForSnapshot can skip its wait or stop it
     * early.
     */
    public volatile boolean mGotSnapshot = false;
    /**
     * Set on the second and any later resume; it enables the enter-animation trigger and the
     * click-to-return handler.
     */
    private boolean mTriggerResumeWhenNewShow = false;
    /**
     * Lets onResume skip the show attempt on the resume that directly follows onCreate.
     */
    public boolean mFirstResume = true;
    /**
     * True after moveMiniAppActivityToFront reports success; tryShowMiniAppActivity then does
     * nothing, and the silent hide animation is not applied.
     */
    public boolean mMovingMiniAppActivity = false;
    private boolean mFromAppInHostStack = false;
    /**
     * Fallback posted for 3000 ms after a successful openSchema; onPause cancels it.
     */
    private Runnable mAutoShowMiniAppRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69422).isSupported) {
                return;
            }
            OpenSchemaHostStackRelayActivity.this.tryShowMiniAppActivity();
        }
    };
    private boolean mFromMiniGame = false;
    private boolean mStatusBarUseDarkResource = true;
    /**
     * Records that onResume added FLAG_SECURE so that onDestroy clears it.
     */
    private boolean mAddSecureFlag = false;
    private final Object mWaitSnapshotLock = new Object();

    /**
     * Returns early when already finishing, so repeated triggers finish only once; when this is
     * the only activity in its task, the whole task is removed instead of just this activity.
     */
    private void finishCurrentActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69445).isSupported || isFinishing()) {
            return;
        }
        BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"finishCurrentActivity mFromAppId:", this.mFromAppId});
        if (ActivityUtil.isTaskSingleActivity(this)) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * Example: launch_flag "NEWTASK" gives true; a missing extra leaves mLaunchFlag null, and
     * equalsIgnoreCase(null) gives false.
     */
    private boolean isSchemaPageInHostStack() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69441);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : "newTask".equalsIgnoreCase(this.mLaunchFlag);
    }

    /**
     * Back does not finish directly; it goes through tryShowMiniAppActivity, so it has no effect
     * unless this activity is at the top of the host stack.
     */
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69446).isSupported) {
            return;
        }
        BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"onBackPressed"});
        tryShowMiniAppActivity();
    }

    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69447).isSupported) {
            return;
        }
        super.onDestroy();
        BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"onDestroy"});
        // The secure flag is cleared only when onResume set it.
        if (this.mAddSecureFlag) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        com.tt.miniapphost.process.callback.HostProcessBridge callback = this.mGetSnapshotIpcCallback;
        if (callback != null) {
            callback.finishListenIpcCallback();
            this.mGetSnapshotIpcCallback = null;
        }
        // Removes the entry added in onCreate under the same app id.
        HostActivityManager.removeOpenSchemaHostStackRelayActivity(this.mFromAppId);
    }

    public void onEnterAnimationComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69437).isSupported) {
            return;
        }
        super.onEnterAnimationComplete();
        // Only after a re-show (a resume after the first) does the end of the entering transition
        // trigger a return attempt.
        if (this.mTriggerResumeWhenNewShow) {
            BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"onEnterAnimationComplete tryShowMiniAppActivity mFromAppId:", this.mFromAppId});
            tryShowMiniAppActivity();
        }
    }

    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69448).isSupported) {
            return;
        }
        super.onPause();
        BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"onPause"});
        // Drops the pending 3000 ms auto-show so it cannot fire while paused.
        ThreadUtil.cancelUIRunnable(this.mAutoShowMiniAppRunnable);
        // When the schema page was opened with newTask, the relay finishes itself 300 ms after
        // pausing instead of waiting to be resumed.
        if (isSchemaPageInHostStack()) {
            ThreadUtil.runOnUIThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69429).isSupported) {
                        return;
                    }
                    OpenSchemaHostStackRelayActivity.this.finishCurrentActivity();
                }
            }, 300);
        }
    }

    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69430).isSupported) {
            return;
        }
        super.onStop();
        BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"onStop"});
    }

    private void configWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69444).isSupported) {
            return;
        }
        // Mini games get a no-title, full-screen window with cutout layout and hidden navigation;
        // requestWindowFeature must come before setContentView, which is why onCreate calls
        // configWindow before setting content.
        if (this.mFromMiniGame) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (DevicesUtil.hasNotchInScreen(this)) {
                DevicesUtil.setFullScreenWindowLayoutInDisplayCutout(getWindow());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = 1;
                getWindow().setAttributes(attributes);
            }
            BaseNavBarUtils.hideNavigation(this);
            ActivityUtil.setFullScreen(this);
        } else {
            // Other apps get an immersed status bar whose icon style follows the
            // status_bar_use_dark_resource extra, which defaults to true.
            ImmersedStatusBarHelper immersedStatusBarHelper = new ImmersedStatusBarHelper(this, new ImmersedStatusBarHelper.ImmersedStatusBarConfig());
            immersedStatusBarHelper.setup(true);
            immersedStatusBarHelper.setUseLightStatusBarInternal(this.mStatusBarUseDarkResource);
        }
    }

    private void showMiniAppActivityOnFront() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69442).isSupported) {
            return;
        }
        BdpLogger.d("OpenSchemaHostStackRelayActivity", new Object[]{"showMiniAppActivityOnFront mFromAppId:", this.mFromAppId});
        // The mini app activity is moved to the front only when neither the schema page nor the
        // source app is in the host stack; otherwise this relay is only finished.
        if (!isSchemaPageInHostStack() && !this.mFromAppInHostStack) {
            this.mMovingMiniAppActivity = ActivityUtil.moveMiniAppActivityToFront(this, this.mFromAppId);
            BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"moveMiniAppActivityToFront mFromAppId:", this.mFromAppId});
        }
        finishCurrentActivity();
        // Without a successful move, the finish uses the silent hide animation; after a move, the
        // animation is left unchanged.
        if (!this.mMovingMiniAppActivity) {
            ActivityUtil.changeToSilentHideActivityAnimation(this);
        }
    }

    private void tryShowMiniAppActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69431).isSupported) {
            return;
        }
        // Guards against repeat calls from the many triggers (resume, back, animation end, timer,
        // click) once a move has started or the activity is finishing.
        if (this.mMovingMiniAppActivity || isFinishing()) {
            BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"tryShowMiniAppActivity mMovingMiniAppActivity || isFinishing()"});
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Acts only when this relay is at the top of the host stack; otherwise the call only logs
        // how long the check took.
        if (ActivityUtil.isActivityAtHostStackTop(this)) {
            showMiniAppActivityOnFront();
        }
        BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"tryShowMiniAppActivity duration:", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)});
    }

    // Blocks for at most one second until the snapshot has been loaded.
    private void waitForSnapshot() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69435).isSupported) {
            return;
        }
        BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"waitForSnapshot"});
        // The check and the wait happen under the same lock that generateSnapShotView notifies, so
        // its notify cannot fall between them. If fetchSnapShot finds no process, nothing ever
        // notifies and the full timeout runs.
        synchronized (this.mWaitSnapshotLock) {
            if (!this.mGotSnapshot) {
                BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"waitForSnapshot begin wait"});
                try {
                    this.mWaitSnapshotLock.wait(1000);
                } catch (InterruptedException e) {
                    BdpLogger.e("OpenSchemaHostStackRelayActivity", "waitForSnapshot", e);
                }
                BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"waitForSnapshot end wait"});
            }
        }
    }

    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69443).isSupported) {
            return;
        }
        super.onResume();
        BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"onResume"});
        // Full screen is applied again on every resume for games; a failure is only logged.
        if (this.mFromMiniGame) {
            try {
                ActivityUtil.setFullScreen(this);
            } catch (Throwable th) {
                BdpLogger.e("OpenSchemaHostStackRelayActivity", "setFullScreen", th);
            }
        }
        // The first resume follows onCreate and does nothing more; only a later resume, when this
        // activity comes back to the foreground, schedules a show attempt.
        if (this.mFirstResume) {
            this.mFirstResume = false;
            return;
        }
        // Marks the re-show so the enter-animation end and clicks can also return to the mini app,
        // and sets FLAG_SECURE for the rest of this activity's life.
        this.mTriggerResumeWhenNewShow = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        this.mAddSecureFlag = true;
        // The attempt runs after mDelayTime ms, 500 by default.
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69428).isSupported) {
                    return;
                }
                BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"onResume tryShowMiniAppActivity mFromAppId:", OpenSchemaHostStackRelayActivity.this.mFromAppId});
                OpenSchemaHostStackRelayActivity.this.tryShowMiniAppActivity();
            }
        }, (long) this.mDelayTime);
    }

    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 69433).isSupported) {
            return;
        }
        super.onCreate(bundle);
        BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"onCreate"});
        // Extras are read first because mFromMiniGame and mStatusBarUseDarkResource decide how
        // configWindow sets up the window.
        this.mLaunchFlag = getIntent().getStringExtra("launch_flag");
        this.mFromAppId = getIntent().getStringExtra("from_app_id");
        this.mFromeUniqueId = getIntent().getStringExtra("from_unique_id");
        this.mFromAppInHostStack = getIntent().getBooleanExtra("is_from_app_in_host_stack", this.mFromAppInHostStack);
        this.mFromMiniGame = getIntent().getBooleanExtra("is_game", false);
        this.mStatusBarUseDarkResource = getIntent().getBooleanExtra("status_bar_use_dark_resource", this.mStatusBarUseDarkResource);
        this.mDelayTime = getIntent().getIntExtra("delay_time", 500);
        // Registered under the source app id, which is null if from_app_id is absent.
        HostActivityManager.addOpenSchemaRelayHostStackActivity(this.mFromAppId, this);
        try {
            configWindow();
        } catch (Throwable th) {
            BdpLogger.e("OpenSchemaHostStackRelayActivity", "configWindow", th);
        }
        getIntent().getStringExtra("intent_type");
        // The orientation passed to UIUtils depends only on is_landScape, which defaults to false.
        boolean booleanExtra = getIntent().getBooleanExtra("is_landScape", false);
        if (booleanExtra) {
            UIUtils.setActivityOrientation(this, 0);
        } else {
            UIUtils.setActivityOrientation(this, 1);
        }
        // With ignore_multi_jump, the schema is not opened here; the schema and class_name extras
        // are forwarded to OpenSchemaRelayActivity and no auto-show timer is set. Otherwise a
        // failed openSchema tries to return at once, and a successful one schedules the 3000 ms
        // fallback.
        if (getIntent().getBooleanExtra("ignore_multi_jump", false)) {
            Intent intent = new Intent(this, OpenSchemaRelayActivity.class);
            intent.putExtra("schema", getIntent().getStringExtra("schema"));
            intent.putExtra("class_name", getIntent().getStringExtra("class_name"));
            intent.putExtra("ignore_multi_jump", true);
            startActivity(intent);
        } else if (!openSchema()) {
            tryShowMiniAppActivity();
        } else {
            ThreadUtil.runOnUIThread(this.mAutoShowMiniAppRunnable, 3000);
        }
        // The snapshot view sits inside a frame that fills the window; a click on the frame
        // returns to the mini app only after a re-show.
        FrameLayout frameLayout = new FrameLayout(this);
        final View snapShotView = new View(this);
        try {
            setContentView(frameLayout);
        } catch (Throwable th) {
            try {
                setContentView(frameLayout);
            } catch (Throwable th3) {
                BdpLogger.e("OpenSchemaHostStackRelayActivity", "retry setContentView", th3);
            }
            BdpLogger.e("OpenSchemaHostStackRelayActivity", "setContentView", th);
        }
        frameLayout.addView(snapShotView);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 69423).isSupported) {
                    return;
                }
                if (OpenSchemaHostStackRelayActivity.this.mTriggerResumeWhenNewShow) {
                    BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"showMiniAppActivityOnFront by user click mFromAppId:", OpenSchemaHostStackRelayActivity.this.mFromAppId});
                    OpenSchemaHostStackRelayActivity.this.showMiniAppActivityOnFront();
                }
            }
        });
        // A path given in the intent is decoded on the long-IO pool; without one, the path is
        // requested over IPC from the source app's process. In both cases generateSnapShotView
        // ends by releasing waitForSnapshot.
        final String stringExtra2 = getIntent().getStringExtra("ss_file_path");
        if (stringExtra2 != null) {
            BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"use snapshotFilePath from intent"});
            ThreadUtil.runOnWorkThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69424).isSupported) {
                        return;
                    }
                    OpenSchemaHostStackRelayActivity.this.generateSnapShotView(snapShotView, stringExtra2);
                }
            }, ThreadPools.longIO());
        } else {
            BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"fetchSnapShot"});
            fetchSnapShot(snapShotView, this.mFromAppId, this.mFromeUniqueId);
        }
        // Holds onCreate on its calling thread for up to 1000 ms, or until the loader signals.
        waitForSnapshot();
    }

    /**
     * Called from the worker pool or the IPC response; it decodes the file, then posts the view
     * change to the UI thread. The signal at the end runs even when decoding returns null or
     * throws, so once loading ends the waiter is released without spending the full timeout.
     */
    private void generateSnapShotView(final View view, String str) {
        if (PatchProxy.proxy(new Object[]{view, str}, this, changeQuickRedirect, false, 69440).isSupported) {
            return;
        }
        try {
            BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"generateSnapShotView"});
            final Bitmap bitmap = SnapshotManager.getBitmapFromFile(str, true);
            if (bitmap != null) {
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"generate snapshot"});
                // Posted at the front of the UI queue so that it runs ahead of messages already
                // waiting there.
                ThreadUtil.runOnUIThreadAtFront(this.mUpdateSnapshotRunnable = new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69427).isSupported) {
                            return;
                        }
                        BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"set snapshot view"});
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Games stretch the snapshot over the whole frame; other apps use the
                        // bitmap's pixel size, so a 1080x2160 bitmap gives a 1080x2160 view at the
                        // frame's top-left.
                        if (OpenSchemaHostStackRelayActivity.this.mFromMiniGame) {
                            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        } else {
                            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                        }
                        view.setBackground(bitmapDrawable);
                    }
                });
                BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"run updateSnapshotRunnable"});
            }
        } catch (Throwable th) {
            BdpLogger.e("OpenSchemaHostStackRelayActivity", "generateSnapShotView", th);
        }
        // Marks loading as done and wakes any thread waiting in waitForSnapshot.
        synchronized (this.mWaitSnapshotLock) {
            this.mGotSnapshot = true;
            this.mWaitSnapshotLock.notifyAll();
        }
    }

    private void fetchSnapShot(final View view, String str, String str2) {
        if (PatchProxy.proxy(new Object[]{view, str, str2}, this, changeQuickRedirect, false, 69438).isSupported) {
            return;
        }
        // Looks up the process running the source app; if there is none, no request is sent and
        // mGotSnapshot stays false.
        BdpProcessInfo processInfoWithApp = BdpProcessManager.getInstance().getProcessInfoWithApp(str);
        if (processInfoWithApp == null) {
            BdpLogger.e("OpenSchemaHostStackRelayActivity", "processInfo == null");
            return;
        }
        IpcListener<String> listener = new IpcListener<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResponse(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 69425).isSupported) {
                    return;
                }
                BdpLogger.i("OpenSchemaHostStackRelayActivity", new Object[]{"getSnapshotIpcCallback"});
                // A null path is only logged, so the waiter is released only by its timeout.
                if (str == null) {
                    BdpLogger.e("OpenSchemaHostStackRelayActivity", "no ssFilePath in callback");
                } else {
                    OpenSchemaHostStackRelayActivity.this.generateSnapShotView(view, str);
                }
            }

            public void onConnectError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69426).isSupported) {
                    return;
                }
                BdpLogger.e("OpenSchemaHostStackRelayActivity", "onConnectError");
            }
        };
        InnerMiniAppProcessBridge.getSnapshot(processInfoWithApp.getProcessIdentity(), str, str2, -1, listener);
    }
}
