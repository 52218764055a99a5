/*
 * A FrameLayout that hosts the mini app's root view and slides it up on enter and down on exit,
 * with optional dimming behind the window. configStyle must run before onMeasure or
 * showEnterAnimation, because both read mMiniAppLaunchConfig without a null check; it pushes the
 * launch config into every stacked view window and sets their lift state. The exit path animates
 * the view off-screen, fades the window dim with the slide, and then reports the close through the
 * ICallback set by setCallback. Each method first offers its call to PatchProxy.proxy and returns
 * the proxy's result instead when isSupported is true.
 */
package com.tt.miniapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.ISizeDetect;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.container.ActivityExitHelper;
import com.tt.miniapp.launch.MiniAppLaunchConfig;
import com.tt.miniapp.page.AppbrandSinglePage;
import com.tt.miniapp.page.AppbrandViewWindowBase;
import com.tt.miniapp.page.MiniAppView;
import com.tt.miniapp.page.MiniAppViewService;

import java.util.List;

public class NewMiniAppContainerView extends FrameLayout implements ISizeDetect, IMiniAppContainerView {
  private static final String TAG = "MockMiniAppContainerView";

  /**
   * Passed to every PatchProxy.proxy call in this class and its listeners; the number passed
   * alongside it differs per method.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public int getViewHeight() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78079);
    if (proxy.isSupported) {
      return ((Integer)proxy.result).intValue();
    }
    // Measured rather than laid-out size, so this is 0 before the first measure pass.
    return getMeasuredHeight();
  }

  @Override
  public int getViewWidth() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78074);
    if (proxy.isSupported) {
      return ((Integer)proxy.result).intValue();
    }
    return getMeasuredWidth();
  }

  private BdpAppContext mAppContext;

  private MiniAppLaunchConfig mMiniAppLaunchConfig;

  private ICallback mCallback;

  private ISizeDetect.WindowSizeChangeListener mSizeChangeListener;

  /**
   * Lets the float-style setup in onMeasure run only on the first measure with a nonzero height,
   * not on every later pass.
   */
  private boolean mFirstSizeChanged = true;

  /**
   * Unlike showExitAnimation, this looks the view up through MiniAppViewService rather than taking
   * this container's first child.
   */
  private MiniAppView getMiniAppView() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78076);
    return proxyResult.isSupported ? (MiniAppView)proxyResult.result :
            mAppContext.getService(MiniAppViewService.class).getMiniAppView();
  }

  @Override
  public boolean isContainerViewMaxHeight() {
    boolean isMaxHeight = false;
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78077);
    if (proxyResult.isSupported) {
      return ((Boolean)proxyResult.result).booleanValue();
    }
    // Maximum height means the top normal window's state is 0; with no window or no current page,
    // the container is treated as already at maximum height.
    AppbrandViewWindowBase topNormalViewWindow =
            mAppContext.getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
    if (topNormalViewWindow != null && topNormalViewWindow.getCurrentPage() != null) {
      isMaxHeight = topNormalViewWindow.getCurrentState() == 0;
    } else {
      isMaxHeight = true;
    }
    return isMaxHeight;
  }

  @Override
  public void resetState() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78069).isSupported) {
      return;
    }
    // Undoes what the exit animation leaves behind: a view translated down by its own height and
    // set to GONE.
    MiniAppView miniAppView = getMiniAppView();
    miniAppView.setTranslationY(0.0F);
    miniAppView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showEnterAnimation() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78073).isSupported) {
      return;
    }
    final AppbrandViewWindowBase topView = mAppContext.getService(MiniAppViewService.class)
            .getViewWindowRoot().getTopViewInAllStacks();
    if (topView == null) {
      return;
    }
    BdpLogger.d(TAG, "showEnterAnimation");
    // The top window's state is set to -4 before any early return below, so it stays -4 even when
    // no animation runs.
    topView.setCurrentState(-4);
    // touchLock records whether lift was on, so only a window that had lift enabled gets it
    // re-enabled afterwards.
    final boolean touchLock = topView.enableLift();
    if (touchLock) {
      // lift is disabled while the enter animation runs and restored when it ends
      topView.setEnableLift(false);
    }
    int height = getMeasuredHeight();
    BdpLogger.d(TAG, "setCurrentState height = " + height);
    // Before the first measure there is no height to slide from, so the method gives up after
    // restoring lift.
    if (height <= 0) {
      if (touchLock) {
        topView.setEnableLift(true);
      }
      return;
    }
    // Starts the view lowered by the part of the container not covered by the initial height rate;
    // with height 2000 and rate 0.6, startY is 800 and the view slides from 800 to 0 over 350 ms.
    final float startY =
            height * (1.0F - mMiniAppLaunchConfig.getContainerViewInitHeightRate());
    final MiniAppView miniAppView = getMiniAppView();
    if (miniAppView == null) {
      if (touchLock) {
        topView.setEnableLift(true);
      }
      return;
    }
    ObjectAnimator animator = ObjectAnimator.ofFloat(miniAppView, View.TRANSLATION_Y, startY, 0.0F)
            .setDuration(350L);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 78065).isSupported) {
          return;
        }
        super.onAnimationStart(animator);
        // The view is shown only once the slide begins from startY.
        miniAppView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 78064).isSupported) {
          return;
        }
        super.onAnimationCancel(animation);
        // A cancelled slide still snaps the view to its resting position and restores lift, the
        // same as a finished one.
        miniAppView.setTranslationY(0.0F);
        if (touchLock) {
          topView.setEnableLift(true);
        }
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 78066).isSupported) {
          return;
        }
        super.onAnimationEnd(animator);
        miniAppView.setTranslationY(0.0F);
        if (touchLock) {
          topView.setEnableLift(true);
        }
      }
    });
    BdpLogger.d(TAG, "enterAnim start");
    animator.start();
  }

  @Override
  public void setCallback(ICallback callback) {
    mCallback = callback;
  }

  @Override
  public void setWindowSizeListener(ISizeDetect.WindowSizeChangeListener sizeChangeListener) {
    mSizeChangeListener = sizeChangeListener;
  }

  public NewMiniAppContainerView(MiniAppContext appContext) {
    super(appContext.getApplicationContext());
    mAppContext = appContext;
  }

  /**
   * Does nothing without a callback; otherwise passes both the silent exit type derived from
   * exitType and exitType itself.
   */
  private void closeMiniApp(int exitType) {
    if (PatchProxy.proxy(new Object[]{Integer.valueOf(exitType)}, this, changeQuickRedirect, false, 78078).isSupported) {
      return;
    }
    if (mCallback != null) {
      mCallback.finish(ActivityExitHelper.INSTANCE.getSilentExitType(exitType), exitType);
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (PatchProxy.proxy(new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)}, this, changeQuickRedirect, false, 78072).isSupported) {
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int containerHeight = getMeasuredHeight();
    // Only float-style launches need the one-time setup, and a zero height means the real size is
    // not known yet.
    if (mMiniAppLaunchConfig.isLaunchWithFloatStyle()
            && containerHeight != 0) {
      if(mFirstSizeChanged) {
        mFirstSizeChanged = false;
        // mInitHeight is used here only for the log line; with height 2000 and rate 0.6 it logs
        // 1200.
        float mInitHeight = containerHeight
                * mMiniAppLaunchConfig.getContainerViewInitHeightRate();
        BdpLogger.i(TAG, "onSizeChanged mContainerHeight:", containerHeight,
                "mInitHeight:", mInitHeight);
        Activity activity = mAppContext.getCurrentActivity();
        if (activity != null) {
          // The window animation style is replaced once, and only if the context currently has an
          // activity.
          activity.getWindow().setWindowAnimations(0);
        }
      }
    }
  }


  public void setWindowDim(Activity activity, boolean isDim) {
    if (PatchProxy.proxy(new Object[]{activity, Boolean.valueOf(isDim)}, this, changeQuickRedirect, false, 78080).isSupported) {
      return;
    }
    if (activity != null) {
      WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
      // dimAmount takes effect only while FLAG_DIM_BEHIND is set.
      lp.dimAmount = isDim ? 0.6F : 1.0F;
      if (isDim) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      } else {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      }
      // Changes to the LayoutParams take effect only after they are written back to the window.
      activity.getWindow().setAttributes(lp);
    }
  }

  @Override
  public void configStyle(BdpAppContext bdpAppContext, MiniAppLaunchConfig launchConfig) {
    if (PatchProxy.proxy(new Object[]{bdpAppContext, launchConfig}, this, changeQuickRedirect, false, 78071).isSupported) {
      return;
    }
    // oldLaunchConfig is null only on the first call, which decides whether float-style windows
    // get their initial state below.
    MiniAppLaunchConfig oldLaunchConfig = mMiniAppLaunchConfig;
    mMiniAppLaunchConfig = launchConfig;

    List<AppbrandViewWindowBase> stacksViewList = mAppContext.getService(MiniAppViewService.class)
            .getViewWindowRoot().getAllStacksViewList();
    for (int i = 0; i < stacksViewList.size(); i++) {
      final AppbrandViewWindowBase baseWindow = stacksViewList.get(i);
      if (baseWindow != null) {
        BdpLogger.i("LiftLayout", "set TopView config");
        baseWindow.setLiftConfig(mMiniAppLaunchConfig);
        if (mMiniAppLaunchConfig.isLaunchWithFloatStyle()) {
          // Float style resets state to -4 and enables lift only on the first configuration; later
          // calls update the lift config and leave state and lift alone.
          if (oldLaunchConfig == null) {
            BdpLogger.d("LiftLayout", "set TopView CurrentState ");
            baseWindow.setCurrentState(-4);
            baseWindow.setEnableLift(true);
          }
        } else {
          // Non-float style pins each window at state 0 with lift off, and puts the mini app view
          // back at the top, visible.
          baseWindow.setCurrentState(0);
          baseWindow.setEnableLift(false);
          final MiniAppView miniAppView = getMiniAppView();
          miniAppView.setVisibility(View.VISIBLE);
          miniAppView.setY(0f);
        }
      }
    }

    // A nonzero outside colour turns dimming on; a zero colour leaves any existing dim as it is.
    if (mMiniAppLaunchConfig.getOutsideColor() != 0) {
      setWindowDim(bdpAppContext.getCurrentActivity(), true);
    }
  }

  @Override
  public void showExitAnimation(final boolean autoClose, final int exitType) {
    if (PatchProxy.proxy(new Object[]{Boolean.valueOf(autoClose), Integer.valueOf(exitType)}, this, changeQuickRedirect, false, 78070).isSupported) {
      return;
    }
    // Uses the container's first child; if it is not a MiniAppView there is nothing to animate, so
    // the app closes at once.
    final MiniAppView miniAppView = (getChildAt(0) instanceof MiniAppView) ? (MiniAppView)getChildAt(0) : null;
    if (miniAppView == null) {
      BdpLogger.e(TAG, "showExitAnimation error miniAppView is null exitType =" + exitType + ""
              + " childCount=" + getChildCount());
      closeMiniApp(exitType);
      return;
    }
    AppbrandViewWindowBase windowBase = mAppContext.getService(MiniAppViewService.class).
            getViewWindowRoot().getTopNormalViewWindow();
    AppbrandSinglePage inFlightPage = windowBase != null ? windowBase.getCurrentPage() : null;
    // The app is closed without animation when there is no top normal window, it has no current
    // page, or the page is in state -6.
    boolean isPageDestory = !(inFlightPage != null
            && inFlightPage.getState() != -6);
    if (isPageDestory) {
      closeMiniApp(exitType);
      return;
    }
    // Sliding down by the view's own height moves it fully below its resting position.
    final int distance = miniAppView.getHeight();
    ObjectAnimator animator = ObjectAnimator.ofFloat(miniAppView, View.TRANSLATION_Y, 0, distance)
            .setDuration(350L);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 78067).isSupported) {
          return;
        }
        // The dim check reads the config from MiniAppStatusService on every frame, not the field
        // set by configStyle.
        MiniAppLaunchConfig mLauncherConfig = mAppContext.getService(MiniAppStatusService.class)
                .getMiniAppLaunchConfig();
        if (mLauncherConfig.getOutsideColor() == 0) {
          return;
        }
        Activity activity = mAppContext.getCurrentActivity();
        if (activity == null) {
          return;
        }
        float translationY = ((Float)animation.getAnimatedValue()).floatValue();
        // Dim fades in step with the slide; with distance 1000 and translationY 250 the factor is
        // 0.75, so dimAmount is 0.45, falling from 0.6 at the start to 0 at the bottom.
        float dimAmount = translationY <= 0 ? 1.0F
                : 1.0F - translationY / distance * 1.0F;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.dimAmount = dimAmount * 0.6F;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 78068).isSupported) {
          return;
        }
        // The view stays GONE and translated after the slide; when autoClose is false, resetState
        // is what brings it back.
        miniAppView.setVisibility(View.GONE);
        if (mMiniAppLaunchConfig != null
                && mMiniAppLaunchConfig.getOutsideColor() != 0
                && mAppContext != null) {
          setWindowDim(mAppContext.getCurrentActivity(), false);
        }
        if (autoClose) {
          closeMiniApp(exitType);
        }
      }
    });
    animator.start();
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (PatchProxy.proxy(new Object[]{Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh)}, this, changeQuickRedirect, false, 78081).isSupported) {
      return;
    }
    super.onSizeChanged(w, h, oldw, oldh);
    // A change from 0x0 is the first layout, not a resize, so the listener hears only later
    // changes.
    boolean isFirst = (oldh == 0 && oldw == 0);
    if (!isFirst && mSizeChangeListener != null) {
      mSizeChangeListener.onWindowSizeChange(w, h);
    }
  }
}
