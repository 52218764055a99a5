/*
 * Manages the drag-to-lift behaviour of a mini app page container, which the LiftLayout can move
 * between full-screen and half-screen states. The constructor wires the render container's size
 * callback to an optional OnWindowReSizeListener. setStateChangeListener installs an inner proxy
 * on the LiftLayout that forwards each state event to the caller's listener. The proxy also moves
 * the bottom bar, updates the title bar, dims the window, records FPS while dragging and asks the
 * launch scheduler to finish the app on close. destroy drops the view and context references, so
 * null-guarded callbacks that run afterwards do nothing.
 */
package com.tt.miniapp.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.app.miniapp.container.IMiniAppContainer;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar;
import com.tt.miniapp.ISizeDetect;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.debug.PerformanceService;
import com.tt.miniapp.launch.MiniAppLaunchConfig;
import com.tt.miniapp.monitor.performance.PerfMonitor;
import com.tt.miniapp.view.lift.LiftLayout;
import com.tt.miniapp.view.refresh.SwipeSizeDetectLayout;

import java.math.BigDecimal;

/**
 * 此类负责小程序页面主容器的上下托管拖拽中的效果
 */
public class PageLiftDelegate implements IMiniAppContainer {
    private static final String TAG = "PageLiftDelegate";
    private ViewGroup mRenderViewContainer;//渲染view的容器，执行上提动画效果
    private ViewGroup mBottomBarContainer;//tabbar控制的bar的容器，用于在微信形态下做动画效果
    private LiftLayout mLiftLayout;//上提的容器
    /**
     * Bottom inset applied as bottom padding to both the render container and the bottom bar
     * container; it starts at 0 until setMarginTabHeight is called.
     */
    private int mTabHeight;//tab的底部高度
    private MiniAppContext mAppContext;//上下文
    private BdpTitleBar mTitleBar;//顶部的标题栏
    /**
     * Taken from the context in the constructor and not cleared by destroy; the drag start and
     * drag end callbacks use it without a null check.
     */
    private PerformanceService mPerformanceService;
    public int getTabHeight() {
        return mTabHeight;
    }

    public interface OnWindowReSizeListener {
        void onWindowReSize(boolean canInteractive, int state);
    }

    /**
     * The proxy and the other fields are nulled here, but the proxy object may still be registered
     * on the LiftLayout. Its callbacks are therefore written to check these fields before use.
     */
    public void destroy() {
        mProxyStateListener = null;
        mTitleBar = null;
        mOnWindowReSizeListener = null;
        mRenderViewContainer = null;
        mBottomBarContainer = null;
        mLiftLayout = null;
        mAppContext = null;
    }

    /**
     * renderViewContainer and bdpContext are dereferenced right away, so both must be non-null;
     * the other arguments may be null because later uses check them.
     */
    public PageLiftDelegate(SwipeSizeDetectLayout renderViewContainer, ViewGroup bottomBarContainer,
                            LiftLayout liftLayout, MiniAppContext bdpContext, BdpTitleBar titleBar, OnWindowReSizeListener onWindowReSizeListener) {
        mTabHeight = 0;
        mProxyStateListener = new StateChangeListenerProxy();
        this.mRenderViewContainer = renderViewContainer;
        this.mBottomBarContainer = bottomBarContainer;
        this.mLiftLayout = liftLayout;
        this.mOnWindowReSizeListener = onWindowReSizeListener;
        renderViewContainer.setWindowSizeListener(new ISizeDetect.WindowSizeChangeListener() {
            @Override
            public void onWindowSizeChange(int width, int height) {
                // The size callback can arrive after destroy; without this guard it would
                // dereference a null layout.
                if (mLiftLayout == null) {
                    return;
                }
                BdpLogger.d(TAG, "PageLiftDelegate#onPageSizeChange", width, height, "state = "
                        + LiftLayout.STATE.getStatus(mLiftLayout.getState()));
                if (mOnWindowReSizeListener != null) {
                    mOnWindowReSizeListener.onWindowReSize(mLiftLayout.isInteractive(), mLiftLayout.getState());
                }
            }
        });
        mAppContext = bdpContext;
        mTitleBar = titleBar;
        mPerformanceService = bdpContext.getService(PerformanceService.class);
    }

    @Override
    public DisplayState getDisplayState() {
        // State 0 is read as full screen, and any other value, including the 0 returned when the
        // layout is gone, maps by this rule. A null layout therefore also reports FULL_SCREEN.
        if (getState() == 0) {
            return DisplayState.FULL_SCREEN;
        }
        return DisplayState.SPLIT_SCREEN;
    }

    public int getState() {
        return mLiftLayout != null ? mLiftLayout.getState() : 0;
    }

    @Override
    public void offsetContainerView(float dy) {
        // No null check, so this must not be called after destroy.
        mLiftLayout.setY(dy);
    }

    private OnWindowReSizeListener mOnWindowReSizeListener;

    private StateChangeListenerProxy mProxyStateListener;

    public void setMarginTabHeight(int tabHeight) {
        mTabHeight = tabHeight;
        // Render padding is updated before the bottom-bar check, so it still applies when there is
        // no bottom bar container.
        setRenderContainerPaddingBottom(tabHeight);
        if (mBottomBarContainer == null) {
            return;
        }
        // Padding is set only when it differs from the current value, which avoids an extra layout
        // pass when the value is unchanged.
        if (tabHeight != mBottomBarContainer.getPaddingBottom()) {
            mBottomBarContainer.setPadding(mBottomBarContainer.getPaddingLeft(), mBottomBarContainer.getPaddingTop(),
                    mBottomBarContainer.getPaddingRight(), tabHeight);
        }
    }

    public void setRenderContainerPaddingBottom(int tabHeight) {
        if (mRenderViewContainer == null) {
            return;
        }
        if (tabHeight == mRenderViewContainer.getPaddingBottom()) {
            return;
        }
        mRenderViewContainer.setPadding(mRenderViewContainer.getPaddingLeft(), mRenderViewContainer.getPaddingTop(),
                mRenderViewContainer.getPaddingRight(), tabHeight);
    }

    public void setState(int state) {
        // The title bar is updated for the target state before the layout changes. This happens
        // even when the layout is already gone, provided the context is still set.
        handleTitleBaronStateChange(state == 0);
        if (mLiftLayout != null) {
            mLiftLayout.setState(state);
        }
    }

    /**
     * 动画监听更改
     */
    public void setStateChangeListener(final LiftLayout.StateChangeListener listener) {
        // A null listener only detaches the proxy from the layout; the proxy keeps its previous
        // inner listener, and a later non-null call replaces it.
        if (listener == null) {
            if (mLiftLayout != null) {
                mLiftLayout.setStateChangeListener(null);
            }
        } else {
            mProxyStateListener.setListenerProxy(listener);
            if (mLiftLayout != null) {
                mLiftLayout.setStateChangeListener(mProxyStateListener);
            }
        }
    }

    void handleTitleBaronStateChange(boolean isFully) {
        if (mAppContext == null) {
            return;
        }
        // The status service and its launch config are used without null checks once the context
        // is present.
        MiniAppLaunchConfig appLaunchConfig = mAppContext.getService(MiniAppStatusService.class).getMiniAppLaunchConfig();
        if (mTitleBar != null) {
            mTitleBar.setLeftViewRightViewVisibilityWithAnim(isFully);
        }
        // The white status bar resources are forced only when the status bar stays visible while
        // floating and an outside colour is set. They are turned on when not fully lifted (isFully
        // false) and off when full screen.
        if (!appLaunchConfig.getHideStatusBarWhenFloat()) {
            if (appLaunchConfig.getOutsideColor() != 0) {
                BdpLogger.d(TAG, "setForceWhiteResourceStatusBar enable = " + isFully);
                if (mTitleBar != null) {
                    mTitleBar.setForceWhiteResStatusBar(!isFully);
                }
            }
        }
    }

    /**
     * A single instance is created per delegate, so replacing the outer listener only swaps
     * mListenerProxy and leaves the registration on the layout unchanged.
     */
    private class StateChangeListenerProxy implements LiftLayout.StateChangeListener {
        private LiftLayout.StateChangeListener mListenerProxy = null;

        @Override
        public void onClose() {
            if (mListenerProxy != null) {
                mListenerProxy.onClose();
            }
            if (mAppContext != null) {
                // The outer listener is told first, then the app finish request is made with
                // reason code 101.
                mAppContext.getService(LaunchScheduler.class).tryFinishApp(101);
            }
        }

        @Override
        public void onDraggingEnd() {
            // The render container's hash code is the monitor key, so start and stop pair up only
            // while the same container is held.
            if (mPerformanceService.isHitPerformanceCollectSample()) {
                mPerformanceService.stopMonitorFps(mRenderViewContainer.hashCode());
            }
        }

        @Override
        public void onDraggingStart() {
            if (mPerformanceService.isHitPerformanceCollectSample()) {
                mPerformanceService.startMonitorFps(mRenderViewContainer.hashCode(),
                        PerfMonitor.MonitorScene.SCROLL_X_SCREEN);
            }
        }

        private void resetBottomBar() {
            if (mBottomBarContainer != null && mBottomBarContainer.getVisibility() == View.VISIBLE) {
                // Compares the float translation to zero exactly, so the bar is reset only when it
                // has actually moved.
                if (BigDecimal.valueOf(mBottomBarContainer.getTranslationY()).compareTo(BigDecimal.ZERO) != 0) {
                    mBottomBarContainer.setTranslationY(0);
                }
            }
        }

        public void setListenerProxy(LiftLayout.StateChangeListener listenerProxy) {
            mListenerProxy = listenerProxy;
        }

        /**
         * 处理tab的动画效果，实现微信的跟随
         */
        private void handleHalfDragging(int dragDistance) {
            // Non-positive distances snap the bar back to rest rather than moving it upward.
            if (dragDistance <= 0) {
                resetBottomBar();
                return;
            }
            if (mBottomBarContainer != null && mBottomBarContainer.getVisibility() == View.VISIBLE) {
                // A visible bar follows the drag by the same pixel distance, so it slides down
                // together with the page.
                mBottomBarContainer.setTranslationY(dragDistance);
            }
        }

        @Override
        public void onHalfScreen(int dragDistance) {
            if (mListenerProxy != null) {
                mListenerProxy.onHalfScreen(dragDistance);
            }
            resetBottomBar();
            // The title bar is switched to its non-full look, then the resize listener gets
            // non-interactive with state -4.
            handleTitleBaronStateChange(false);
            if (mOnWindowReSizeListener != null) {
                mOnWindowReSizeListener.onWindowReSize(false, -4);
            }
        }

        @Override
        public void onFullScreen(int dragDistance) {
            if (mListenerProxy != null) {
                mListenerProxy.onFullScreen(dragDistance);
            }
            resetBottomBar();

            //如果隐藏了状态栏，用于恢复
            if (mLiftLayout != null && mLiftLayout.isHideStatusBarWhenHalf() && mTitleBar != null) {
                mTitleBar.showAnimOnStatusBar();
            }
            handleTitleBaronStateChange(true);
            if (mOnWindowReSizeListener != null) {
                mOnWindowReSizeListener.onWindowReSize(false, 0);
            }

        }

        @Override
        public void onHalDragging(int dragDistance) {
            if (mListenerProxy != null) {
                mListenerProxy.onHalDragging(dragDistance);
            }
            handleHalfDragging(dragDistance);
            if (mAppContext != null) {
                MiniAppLaunchConfig appLaunchConfig = mAppContext.getService(MiniAppStatusService.class).getMiniAppLaunchConfig();
                if (mTitleBar != null) {
                    // The side buttons are hidden during any drag, but only if one is visible,
                    // which avoids restarting the animation on every move event.
                    if (mTitleBar.getRightViewVisibility() || mTitleBar.getLeftContainerVisibility()) {
                        mTitleBar.setLeftViewRightViewVisibilityWithAnim(false);
                    }
                }
                // Dimming applies only to a positive drag, when an outside colour is configured
                // and both the activity and the layout exist.
                if (dragDistance <= 0) {
                    return;
                }
                if (appLaunchConfig.getOutsideColor() == 0) {
                    return;
                }
                Activity activity = mAppContext.getCurrentActivity();
                if (activity == null) {
                    return;
                }
                if (mLiftLayout == null) {
                    return;
                }
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                // The factor falls from 1 as the drag nears the half-screen height. For example,
                // with height 2000 and rate 0.5 the span is 1000; a drag of 250 gives factor 0.75
                // and dim 0.6 × 0.75 = 0.45.
                float factor = 1 - ((float) dragDistance / (mLiftLayout.getHeight() * mLiftLayout.getHalfScreenRate()));
                float dimFactor = 0.6f * factor;

                // Skips the window update when the dim amount is unchanged, so the attributes are
                // not reapplied on every event.
                if (layoutParams.dimAmount == dimFactor) {
                    return;
                }
                layoutParams.dimAmount = dimFactor;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(layoutParams);
            }

        }

    }

    /**
     * Copies the float-mode launch options onto the layout and then calls invalidateConfig. A null
     * layout is ignored, and runInFloat is not read here.
     */
    public static void setupConfig(MiniAppLaunchConfig appLaunchConfig, LiftLayout liftLayout, boolean runInFloat) {
        if (liftLayout == null) {
            return;
        }
        liftLayout.setRoundRadius(appLaunchConfig.getTopRadiusWhenFloat());
        liftLayout.setHalfScreenRate(appLaunchConfig.getContainerViewInitHeightRate());
        liftLayout.setCapsuleButtonType(appLaunchConfig.getCapsuleButtonTypeWhenFloat());
        liftLayout.setHideStatusBarWhenHalf(appLaunchConfig.getHideStatusBarWhenFloat());
        liftLayout.setDragDownWhenHalfState(appLaunchConfig.isDragDownWhenHalfState());
        liftLayout.setDragUpWhenHalState(appLaunchConfig.isDragUpWhenHalState());
        liftLayout.invalidateConfig();
    }
}
