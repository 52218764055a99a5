/*
 * Drives a back gesture in which a float view appears under the finger and, if the finger ends
 * over it, the slideable view shrinks toward a location supplied by SlideFloat while the previous
 * snapshot slides back into place. Touch input flows from recordTouchDown and handleTouchEvent
 * into showFloatView, hideFloatView and updateFloatFromTouch, which track through isPulling
 * whether the finger is over the float view. completeSlideBack then either hides the float view or
 * asks SlideFloat to allow the slide and runs startSlideBackAnimation and animateSlideTransition.
 * Per-instance fields hold the float view and its reused animators, while the static flags and the
 * static pendingAnimators list are shared by every instance and by the animation listeners.
 * finishSlideBack does its cleanup only once isRestoring is set and every in-flight flag is clear,
 * so the animation that ends last completes the slide.
 */
package com.bytedance.android.gaia.activity.slideback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class SlideBackController {

    /**
     * Passed into each PatchProxy.proxy call below; when a call reports isSupported, the method
     * returns at once, using the proxied result when it returns a value.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Interpolator set on each AnimatorSet in this class and on fadeAnimator.
     */
    public static Interpolator slideInterpolator = androidx.core.view.b.b_2.a(0.34f,
      0.69f,
      0.1f,
      1.f);
    /**
     * 执行恢复动画中
     */
    public static boolean isAnimatingIn = false;

    /**
     * isHorizontalAnimating and isVerticalAnimating are raised in animateSlideTransition before
     * its two axis animations begin, and each is cleared by its own end listener; finishSlideBack
     * waits for both to be false.
     */
    public static boolean isHorizontalAnimating = false;
    public static boolean isVerticalAnimating = false;

    /**
     * Like isSnapLocked, isPaused, isDisabled and isSuspended, this flag is only read here, by
     * finishSlideBack, where true keeps the final cleanup from running.
     */
    public static boolean isFloatLocked = false;

    public static boolean isSnapLocked = false;
    public static boolean isPaused = false;
    public static boolean isDisabled = false;
    public static boolean isSuspended = false;
    public static boolean hasSnapshotAnimated = false; //是否实施过动画
    /**
     * finishSlideBack returns at once while this is false; within this class only
     * playPendingAnimations sets it.
     */
    public static boolean isRestoring = false; //是否存在恢复动画

    /**
     * True when the float view was shown below the finger because the touch was in the top quarter
     * of the layout; updateFloatFromTouch then skips the 50 dp hit-box extension and the release
     * shortcut, and fadeOutFloatView resets it.
     */
    public static boolean isAnchoredTop = false;
    /**
     * Static queue for the scale animators that animateSlideTransition builds when animate is
     * false; playPendingAnimations clears it, refills it through startSlideBack and
     * floatView.addAnimators, then plays it as one set.
     */
    private static final List<Animator> pendingAnimators = new ArrayList<>();
    /**
     * hasPendingCallback and pendingCallback are reset at the start of every
     * startSlideBackAnimation call and set only when that call defers because shouldExpandFull is
     * true.
     */
    private static boolean hasPendingCallback = false;
    private static Runnable pendingCallback = null;

    /**
     * Created by attachFloatView on the first qualifying move; callers check it for null or create
     * it before use.
     */
    protected SlideBackLayout floatView;
    /**
     * isTouchSliding means the current move qualifies for sliding; hasTouchedTarget records that
     * the finger has entered the float view's hit box during this gesture, and isPulling that the
     * finger is over it now or that a release near it counted as a pull.
     */
    public boolean isTouchSliding;
    public boolean hasTouchedTarget;
    public boolean isPulling;
    public boolean slideBackEnabled;
    public SlideFloat slideFloat;
    SlideLayout slideLayout;
    /**
     * Rebuilt on each show, and cancelled by the next show and by fadeOutFloatView so a fade-in
     * and a fade-out do not overlap.
     */
    AnimatorSet showAnimatorSet;
    /**
     * springForce, springX and springY are created on the first entry into the hit box and reused
     * after that; springX and springY act on floatView.
     */
    androidx.d.a.e_2 springForce;
    androidx.d.a.d_2 springX;
    androidx.d.a.d_2 springY;

    ObjectAnimator alphaAnimator;
    /**
     * Last ACTION_MOVE position, taken from event.getX and getY and truncated to int.
     */
    public int touchX;
    public int touchY;
    /**
     * True from the start of the show animation until it ends or is cancelled;
     * updateFloatFromTouch cancels pulling and ignores touches while it is set.
     */
    public boolean isPositioning;
    ObjectAnimator translationYAnimator;
    ObjectAnimator fadeAnimator;
    /**
     * Start time of the gesture; handleTouchEvent measures the 300 ms delay from it.
     */
    private long touchDownTime;
    /**
     * Set to touchY each time a move qualifies, then passed to showFloatView as its touchY
     * argument.
     */
    public int startY;

    /**
     * Must see the gesture's down event before handleTouchEvent sees its moves. Only when j_2.a
     * reports ACTION_DOWN does it stamp the time and reset both per-gesture flags.
     */
    public void recordTouchDown(MotionEvent event) {
        if(PatchProxy.proxy(new Object[]{event},this,quickRedirect,false,3449).isSupported) return;
        if (androidx.core.view.j_2.a(event) == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            isTouchSliding = false;
            hasTouchedTarget = false;
        }
    }

    /**
     * Does nothing without a SlideFloat. Otherwise it asks SlideFloat for a new float view and
     * adds it to slideLayout as a 94 dp square, hidden with GONE until showFloatView reveals it.
     * Each call adds another view, so showFloatAtTouch calls it only while floatView is null.
     */
    public void attachFloatView(Context context) {
        if(PatchProxy.proxy(new Object[]{context},this,quickRedirect,false,3433).isSupported) return;
        if (slideFloat == null) {
            return;
        }
        floatView = slideFloat.createFloatView(context);
        final int size = (int) UIUtils.dip2Px(context, 94.0f);
        SlideLayoutParams slideLayoutParams = new SlideLayoutParams(size, size);
        slideLayoutParams.hasMeasure = true;
        slideLayout.addView(floatView, slideLayoutParams);
        floatView.setVisibility(View.GONE);
    }

    /**
     * Returns 0 when there is no float view, when the finger was not pulling, or when
     * startSlideBack declines; 1 when SlideFloat refuses the slide or startSlideBack defers; 2
     * when a slide-back is already running or has just been started. Without isPulling it hides
     * the float view, marks the slideable view's params as not measured and reports
     * onSlideFinished.
     */
    public int completeSlideBack() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,quickRedirect,false,3447);
        if (proxyResult.isSupported) return (Integer) proxyResult.result;
        // A one-element array lets the anonymous Runnable store the result; the Runnable runs
        // synchronously below, so result[0] is set before the return.
        final int[] result = new int[]{0};
        if (floatView != null) {
            if (isPulling) {
                if (slideLayout.isSlideBackRunning()) {
                    result[0] = 2;
                } else {
                    Runnable callback = new Runnable() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void run() {    
                            if(PatchProxy.proxy(new Object[0],this,quickRedirect,false,3427).isSupported) return;                
                            result[0] = playPendingAnimationsStatic(SlideBackController.this);
                        }
                    };
                    // requestSlide gets no onEnter runnable and true for must; false ends pulling
                    // and returns 1 without animating.
                    if (!slideFloat.requestSlide(null,true)) {
                        if (isTouchSliding) {
                            isTouchSliding = false;
                            hideFloatView();
                        }
                        isPulling = false;
                        result[0] = 1;
                    } else {
                        callback.run();
                    }

                }
            } else {
                ((SlideLayoutParams) slideLayout.getSlideableView().getLayoutParams()).measured = false;
                // Not pulling: the view is hidden at once, with no fade.
                floatView.setVisibility(View.GONE);
                if (isTouchSliding) {
                    isTouchSliding = false;
                    hideFloatView();
                }
                if (slideFloat != null) {
                    slideFloat.onSlideFinished(slideLayout);
                }
            }
        }
        return result[0];
    }

    /**
     * Called from the end of the scale animation that startSlideBackAnimation starts when animate
     * is true, after the offset is pinned at 1.
     */
    public interface SlideBackCallback {
        void onSlideBackEnd();
    }

    /**
     * Moves the previous snapshot back into place and sends slideableView toward a 54 dp square at
     * loadingLocation, or at SlideFloat.fillSlideLocation when that is null. The scale part starts
     * now with listener when animate is true, and otherwise waits in pendingAnimators.
     */
    public static void animateSlideTransition(
      final SlideLayout slideLayout,
      final View previousView,
      final View slideableView,
      boolean animate,
      int[] loadingLocation,
      Animator.AnimatorListener listener) {
        if(PatchProxy.proxy(new Object[]{slideLayout,previousView,slideableView,Byte.valueOf(animate?(byte)1:(byte)0),loadingLocation,listener},null,quickRedirect,true,3448).isSupported) return;
        // Over 600 ms the previous view's translationX goes back to 0 while slideLayout's offset
        // rises from its current value to 1, invalidating previousView on each frame so it redraws
        // at the new offset.
        AnimatorSet showTogether = new AnimatorSet();
        ObjectAnimator animatorX =
          ObjectAnimator.ofFloat(previousView, "translationX", previousView.getTranslationX(), 0f);
        ValueAnimator slideOffset = ValueAnimator.ofFloat(slideLayout.getSlideOffset(), 1f);
        slideOffset.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {    
                if(PatchProxy.proxy(new Object[]{animation},this,quickRedirect,false,3432).isSupported) return;                
                slideLayout.setSlideOffset((Float) animation.getAnimatedValue());
                previousView.invalidate();
            }
        });
        showTogether.setInterpolator(slideInterpolator);
        showTogether.setDuration(600);
        showTogether.playTogether(animatorX, slideOffset);
        showTogether.start();

        final int halfSize = (int) UIUtils.dip2Px(previousView.getContext(), 54.0f) / 2;
        int[] rect = new int[2];
        // Screen position of slideableView; rect is then overwritten with the target location.
        slideableView.getLocationOnScreen(rect);
        int top = rect[1];
        final int centerX = rect[0] + slideableView.getWidth() / 2;
        final int centerY = top + slideableView.getHeight() / 2;
        if (loadingLocation != null) {
            rect[0] = loadingLocation[0];
            rect[1] = loadingLocation[1];
        } else {
            slideLayout.getSlideFloat().fillSlideLocation(rect);
        }
        // Offsets run from the view's screen center to the center of a 54 dp square at rect. For
        // example, a view at (0,0) sized 1080x1920 has center (540,960); with rect (100,200) and
        // halfSize 27 the x offset is 127-540 = -413 and fromY is 227-960 = -733.
        final int fromY = rect[1] + halfSize - centerY;
        androidx.d.a.d_2
          animationX = new androidx.d.a.d_2(slideableView, androidx.d.a.b_2.a, rect[0] + halfSize - centerX);
        animationX.d().b(1.f);
        animationX.d().a(215.0f);
        androidx.d.a.d_2 animationY = new androidx.d.a.d_2(slideableView, androidx.d.a.b_2.b, fromY);
        animationY.d().b(1f);
        animationY.d().a(215.0f);
        // The value passed here is -(|fromY*5|+50000), which is -53665 for fromY -733.
        animationY.a((float) -(Math.abs(fromY * 5) + 50000));

        // Each end listener clears its own axis flag before calling finishSlideBack, so only the
        // one that finishes last sees both flags false.
        animationX.a(new androidx.d.a.b_2.b_3() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void a(androidx.d.a.b_2 animation, boolean canceled, float value, float velocityX) {    
                if(PatchProxy.proxy(new Object[]{animation,Byte.valueOf(canceled?(byte)1:(byte)0),Float.valueOf(value),Float.valueOf(velocityX)},this,quickRedirect,false,3421).isSupported) return;                
                isHorizontalAnimating = false;
                finishSlideBack(slideLayout);
            }
        });
        animationY.a(new androidx.d.a.b_2.b_3() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void a(androidx.d.a.b_2 animation, boolean canceled, float value, float velocityY) {    
                if(PatchProxy.proxy(new Object[]{animation,Byte.valueOf(canceled?(byte)1:(byte)0),Float.valueOf(value),Float.valueOf(velocityY)},this,quickRedirect,false,3422).isSupported) return;                
                isVerticalAnimating = false;
                finishSlideBack(slideLayout);
            }
        });
        // Both flags are raised before either animation's a() is called, so finishSlideBack waits
        // for both end listeners.
        isHorizontalAnimating = true;
        isVerticalAnimating = true;
        animationX.a();
        animationY.a();
        final int screenW = previousView.getContext().getResources().getDisplayMetrics().widthPixels;
        final int screenH = previousView.getContext().getResources().getDisplayMetrics().heightPixels;
        float w = UIUtils.dip2Px(previousView.getContext(), 54.0f);
        // The target scales are 54 dp over twice the screen width horizontally, and 54 dp times 3
        // over 4 times the screen height vertically. For example, 54 px on a 1080x1920 screen
        // gives 0.025 and 162/7680 ≈ 0.021.
        final ObjectAnimator scaleX =
          ObjectAnimator.ofFloat(slideableView, "scaleX", 1f, w / (screenW * 2f));
        final ObjectAnimator scaleY =
          ObjectAnimator.ofFloat(slideableView, "scaleY",
            1f, w * 3f / (screenH * 4f));
        // Recorded on both branches below, before the scale animators are started or queued.
        hasSnapshotAnimated = true;

        // With animate, resetSlide is called and the scale runs now, with the caller's listener.
        // Otherwise scaleX and scaleY are only queued, and playPendingAnimations adds more
        // animators and plays them together.
        if (animate) {
            slideLayout.getSlideFloat().resetSlide();
            AnimatorSet scaleXY = new AnimatorSet();
            scaleXY.addListener(listener);
    
            scaleXY.setInterpolator(slideInterpolator);
            scaleXY.setDuration(600);
            scaleXY.playTogether(scaleX, scaleY);
            scaleXY.start();
        } else {
            pendingAnimators.add(scaleX);
            pendingAnimators.add(scaleY);
        }
    }

    /**
     * Both conditions must hold; setSlideBackEnabled only stores the flag once slideFloat is set.
     */
    private boolean canSlideBack() {
        return slideBackEnabled && slideFloat != null;
    }

    /**
     * Only while isTouchSliding: it creates the float view on first use, then shows it from the
     * latest touch, with startY and the layout height deciding where it sits.
     */
    private void showFloatAtTouch() {
        if(PatchProxy.proxy(new Object[0],this,quickRedirect,false,3440).isSupported) return;
        if (isTouchSliding) {
            if (floatView == null) {
                attachFloatView(slideLayout.getContext());
            }
            showFloatView(touchX, touchY, startY, slideLayout.getHeight());
        }
    }

    /**
     * Starts the fade only when a float view exists, the current move no longer qualifies, and the
     * view is not already GONE.
     */
    private void hideFloatView() {

        if(PatchProxy.proxy(new Object[0],this,quickRedirect,false,3436).isSupported) return;
        if (floatView == null || isTouchSliding || floatView.getVisibility() == View.GONE) {
            return;
        }
        fadeOutFloatView();
    }

    private void fadeOutFloatView() {
        if(PatchProxy.proxy(new Object[0],this,quickRedirect,false,3434).isSupported) return;
        // Cleared even when the fade is skipped below.
        isAnchoredTop = false;
        if (slideLayout.isSlideBackRunning()) {
            return;
        }
        // Built once with a 300 ms duration; later calls reuse it and return early while a fade is
        // running, so it is not restarted part-way.
        if (fadeAnimator == null) {
            fadeAnimator = ObjectAnimator.ofFloat(floatView, "alpha", 1f, 0f);
                fadeAnimator.setInterpolator(slideInterpolator);
            fadeAnimator.setDuration(300);
        } else {
            if (fadeAnimator.isRunning()) {
                return;
            }
            fadeAnimator.setFloatValues(1f, 0f);
        }
        isPulling = false;
        // Listeners are replaced, not stacked, because the animator is reused across fades.
        fadeAnimator.removeAllListeners();
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if(PatchProxy.proxy(new Object[]{animation},this,quickRedirect,false,3419).isSupported) return;
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {        
                if(PatchProxy.proxy(new Object[]{animation},this,quickRedirect,false,3418).isSupported) return;            
                // Cancel and end both leave the view transparent and GONE.
                floatView.setAlpha(0.f);
                floatView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {    
                if(PatchProxy.proxy(new Object[]{animation},this,quickRedirect,false,3420).isSupported) return;                
                floatView.setAlpha(0.f);
                floatView.setVisibility(View.GONE);
             }

        });
        // Any fade-in is stopped so it cannot raise alpha while this fade runs.
        if (showAnimatorSet != null) {
            showAnimatorSet.cancel();
        }
        fadeAnimator.start();
    }

    /**
     * Runs the full slide-back without starting the scale separately: startSlideBack with animate
     * false queues the scale animators, addAnimators appends the float view's own, and one 600 ms
     * set plays them all. Returns startSlideBack's code.
     */
    private int playPendingAnimations() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,quickRedirect,false,3443);
        if (proxyResult.isSupported) return (Integer) proxyResult.result;
        // Cleared first so only this call's scale animators, plus what addAnimators appends, get
        // played.
        pendingAnimators.clear();
        final int slideMode = slideFloat.getSlideDistance();
        // canSnap false skips updateSlideableView and the snapshot redraw in
        // startSlideBackAnimation.
        final int result = startSlideBack(slideLayout,false,false,null);
        // Only 2 means the transition started; for 0 or 1 the float view is simply hidden.
        if (result == 2) {
            AnimatorSet animatorSet = new AnimatorSet();
            int[] location = new int[2];
            slideFloat.fillSlideLocation(location);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onAnimationStart(Animator animation) {
                    // While this set runs, isAnimatingIn holds finishSlideBack back; the end
                    // listener clears it and calls finishSlideBack again.
                    isAnimatingIn = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {    
                    if(PatchProxy.proxy(new Object[]{animation},this,quickRedirect,false,3428).isSupported) return;                
                    isAnimatingIn = false;
                    finishSlideBack(slideLayout);
                }
            });
            slideFloat.getSlideMode();
            floatView
              .addAnimators(slideMode + 1, location[0], location[1], slideLayout, pendingAnimators);
            // Set before start so the finishSlideBack calls from this set and from the two axis
            // listeners are allowed past its first check.
            isRestoring = true;
            animatorSet.playTogether(pendingAnimators);
            animatorSet.setDuration(600);
            animatorSet.setInterpolator(slideInterpolator);
            animatorSet.start();
        } else {
            floatView.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Ignored while slideFloat is null, so slideFloat must be set before enabling.
     */
    public void setSlideBackEnabled(boolean slideBackEnabled) {
        if (slideFloat == null) {
            return;
        }
        this.slideBackEnabled = slideBackEnabled;
    }

    /**
     * Static entry point used by completeSlideBack's Runnable; it forwards to
     * playPendingAnimations on the given controller.
     */
    static int playPendingAnimationsStatic(SlideBackController controller) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{controller},null,quickRedirect,true,3442);
        if (proxyResult.isSupported) return (Integer) proxyResult.result;
        return controller.playPendingAnimations();
    }

    /**
     * force is true only for the ACTION_UP call from handleTouchEvent.
     */
    private void refreshFloatPosition(boolean force) {
        if(PatchProxy.proxy(new Object[]{Byte.valueOf(force?(byte)1:(byte)0)},this,quickRedirect,false,3437).isSupported) return;
        if (isTouchSliding) {
            if (floatView != null) {
                updateFloatFromTouch(touchX, touchY, force);
            }
        }
    }

    /**
     * Relies on recordTouchDown having stamped touchDownTime for this gesture; down and cancel
     * events change nothing here.
     */
    public void handleTouchEvent(MotionEvent event) {
        if(PatchProxy.proxy(new Object[]{event},this,quickRedirect,false,3435).isSupported) return;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                 long interval = System.currentTimeMillis() - touchDownTime;
                 touchX = (int) event.getX();
                 touchY = (int) event.getY();
                 // For example, a move 200 ms after down fails the 300 ms check and hides the
                 // float view even at offset 0.5, while a move at 350 ms with offset 0.2 shows it
                 // and refreshes the hit test.
                 if (canSlideBack() && slideLayout.getSlideOffset() >= 0.125f && interval >= 300) {
                     isTouchSliding = true;
                     startY = touchY;
                     showFloatAtTouch();
                     refreshFloatPosition(false);
                 } else {
                     isTouchSliding = false;
                     hideFloatView();
                 }

                break;
            case MotionEvent.ACTION_UP:
                // The release re-runs the hit test with force true, which may turn a release just
                // above the box into a pull.
                refreshFloatPosition(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
    }

    /**
     * Final cleanup of a slide-back, which may be called several times by different listeners. It
     * clears SlideFloat's slide state, reports onSlideFinished, then hides the float view and
     * resets the layout.
     */
    public static void finishSlideBack(SlideLayout slideLayout) {
        if(PatchProxy.proxy(new Object[]{slideLayout},null,quickRedirect,true,3438).isSupported) return;
        if (slideLayout == null || !isRestoring) {
            return;
        }
        // Any running animation or any raised lock flag defers cleanup; nothing is retried here,
        // so the listener that clears the last flag must call again.
        if (!isAnimatingIn && !isHorizontalAnimating && !isVerticalAnimating  && !isSuspended && !isPaused && !isDisabled && !isFloatLocked && !isSnapLocked) {
            slideLayout.getSlideFloat().clearSlide();
            slideLayout.getSlideFloat().onSlideFinished(slideLayout);
            // These view changes are posted, so they run on the UI thread after the current
            // callback returns.
            slideLayout.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {    
                    if(PatchProxy.proxy(new Object[0],this,quickRedirect,false,3429).isSupported) return;                
                    UIUtils.setViewVisibility(slideLayout.getFloatView(), View.GONE);
                    slideLayout.invalidate();
                    slideLayout.setSlideOffset(1f);
                    slideLayout.updateSlideableView(slideLayout.getSlideableView());
                }
            });
        }
    }

    /**
     * @param force true when finish dragging
     */
    private void updateFloatFromTouch(float x,float y, boolean force) {
        if(PatchProxy.proxy(new Object[]{Float.valueOf(x),Float.valueOf(y),Byte.valueOf(force?(byte)1:(byte)0)},this,quickRedirect,false,3446).isSupported) return;
        // No hit test runs while the view is hidden or still being positioned by the show
        // animation; pulling is cancelled instead.
        if (floatView == null || floatView.getVisibility() != View.VISIBLE || isPositioning) {
            isPulling = false;
            return;
        }
        final float left = floatView.getTranslationX();
        final float top = floatView.getTranslationY();
        final float width = floatView.getWidth();
        final float height = floatView.getHeight();
        // A release counts as a pull without a box test when the finger entered the box earlier in
        // this gesture, the view is not anchored at the top, and the release y is at most the
        // view's top plus its width.
        if (force && !isPulling && hasTouchedTarget && !isAnchoredTop && y <= top + width) {
            isPulling = true;
            return;
        }
        final float right = left + width;
        float bottom = top + height;
        // When not anchored at the top, the box reaches 50 dp lower. For example, at density 1 a
        // 94 px view at translation (100,400) accepts x in (100,194) and y in (400,544).
        if (!isAnchoredTop) {
            bottom += (int) UIUtils.dip2Px(floatView.getContext(), 50.0f);
        }

        boolean actionUpInTargets = left < x && right > x && top < y && bottom > y;

        // Entering the box has an effect only on the first entry, while isPulling is still false.
        if (actionUpInTargets) {
            if (isPulling) {
                return;
            }
            hasTouchedTarget = true;
            isPulling = true;
            // In full mode the view is set FULL and its pivot moves to (32 dp, 128 dp) while dy
            // runs; dy's end listener puts the pivot back at (0,0).
            if (slideLayout.getSlideFloat().shouldExpandFull(slideLayout.getContext())) {
                floatView.setStatus(SlideBackLayout.SlideStatus.FULL);
                floatView.onReset();
                androidx.d.a.e_2 force1 = new androidx.d.a.e_2(0.f);
                force1.b(0.295f);
                force1.a(1500f);

                final int distance = (int) UIUtils.dip2Px(floatView.getContext(), 100.0f);
                final float p0 = UIUtils.dip2Px(floatView.getContext(), 32f);
                final androidx.d.a.d_2 dy = new androidx.d.a.d_2(floatView,
                  androidx.d.a.b_2.f,0.f).a(force1).a((float) -distance);
                floatView.setPivotX(p0);
                floatView.setPivotY(p0 * 4f);
                dy.a();
                dy.a(new androidx.d.a.b_2.b_3() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void a(androidx.d.a.b_2 animation, boolean canceled, float value, float velocityX) {        
                        if(PatchProxy.proxy(new Object[]{animation,Byte.valueOf(canceled?(byte)1:(byte)0),Float.valueOf(value),Float.valueOf(velocityX)},this,quickRedirect,false,3426).isSupported) return;                    
                        floatView.setPivotX(0f);      
                        floatView.setPivotY(0f);
                    }
                });
                return;
            }

            // Otherwise springForce is built with 1.1f, or reused and given 1.1f again, and
            // springX and springY are restarted on floatView; leaving the box later passes 1.f
            // instead and marks the view NOT_TOUCH.
            if (springForce == null) {
                springForce
                  = new androidx.d.a.e_2(1.1f).b(0.6f).a(300f);
            } else {
                springForce.c(1.1f);
            }
            if (springX == null) {
                springX = new androidx.d.a.d_2(floatView, androidx.d.a.b_2.d).a(springForce);
            }
            if (springY == null) {
                springY = new androidx.d.a.d_2(floatView, androidx.d.a.b_2.e).a(springForce);
            }
            springY.b();
            springX.b();
            springX.a();
            springY.a();
            floatView.setStatus(SlideBackLayout.SlideStatus.TOUCH);
        } else {
            // Leaving the box matters only once a pull has begun.
            if (!isPulling) {
                return;
            }
            isPulling = false;
            if (slideLayout.getSlideFloat().shouldExpandFull(slideLayout.getContext())) {
                floatView.setStatus(SlideBackLayout.SlideStatus.FULL);
            } else {
                springForce
                  .c(1.f);
                springY.b();
                springX.b();
                springY.a();
                springX.a();
                floatView.setStatus(SlideBackLayout.SlideStatus.NOT_TOUCH);
            }
        }
    }

    /**
     * Always punches and passes no location, so the target comes from
     * SlideFloat.fillSlideLocation.
     */
    public static int startSlideBack(SlideLayout slideLayout,boolean animate, boolean canSnap, SlideBackCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{slideLayout,Byte.valueOf(animate?(byte)1:(byte)0),Byte.valueOf(canSnap?(byte)1:(byte)0),callback},null,quickRedirect,true,3445);
        if (proxyResult.isSupported) return (Integer) proxyResult.result;
        return startSlideBackAnimation(slideLayout,canSnap,true,animate,null,callback);
    }

    /**
     * Places the view 90 dp below the touch when y is in the top quarter of the layout, and
     * otherwise the 94 dp view height plus 90 dp above it, clamping both coordinates at 0. For
     * example, at density 1 with layoutHeight 1600, a touch at (30,1000) gives dx 0 (30-47
     * clamped) and distance 1000-94-90 = 816.
     */
    private void showFloatView(int x, int y, int touchY, int layoutHeight) {

        if(PatchProxy.proxy(new Object[]{Integer.valueOf(x),Integer.valueOf(y),Integer.valueOf(touchY),Integer.valueOf(layoutHeight)},this,quickRedirect,false,3441).isSupported) return;
        if(slideLayout.isSlideBackRunning()){
            return;
        }
        final float wScreen = (int) UIUtils.dip2Px(floatView.getContext(), 90.0f);
        final float hView = (int) UIUtils.dip2Px(floatView.getContext(), 94.0f);
        boolean top = y <= layoutHeight / 4;
        int distance = (int) (top ? touchY + wScreen : touchY - hView - wScreen);
        int dx = (int) (x - hView / 2);
        if (dx < 0) {
            dx = 0;
        }
        if (distance < 0) {
            distance = 0;
        }
        // X follows the finger on every call; the remaining steps run only while the view is not
        // yet VISIBLE.
        floatView.setTranslationX(dx);
        if (floatView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (slideLayout.getSlideFloat() == null) {
            return;
        }
        if (top) {
            isAnchoredTop = true;
        }
        slideLayout.getSlideFloat().getSlideMode();

        boolean showFullView = slideLayout.getSlideFloat().shouldExpandFull(slideLayout.getContext());
        // The status is chosen from shouldExpandFull: FULL when it is true, NOT_TOUCH when it is
        // false.
        floatView.onStatusChanged(slideLayout.getSlideFloat().getSlideDistance());
        if (showFullView) {
            floatView.setStatus(SlideBackLayout.SlideStatus.FULL);
        } else {
            floatView.setStatus(SlideBackLayout.SlideStatus.NOT_TOUCH);
        }

        // Any earlier show is cancelled and the two animators are reused with fresh ranges, taking
        // alpha from 0 to 1 and translationY from the touch y to distance over 300 ms.
        if (showAnimatorSet != null) {
            showAnimatorSet.cancel();
        }
        showAnimatorSet = new AnimatorSet();

        showAnimatorSet.setInterpolator(slideInterpolator);
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(floatView, "alpha", 0f, 1f);
        } else {
            alphaAnimator.cancel();
            alphaAnimator.setFloatValues(0f, 1f);
        }

        if (translationYAnimator == null) {
            translationYAnimator =
              ObjectAnimator.ofFloat(floatView, "translationY", y, distance);
        } else {
            translationYAnimator.cancel();
            translationYAnimator.setFloatValues(y, distance);
        }

        // Raised until the set ends or is cancelled; both paths snap alpha to 1 and translationY
        // to targetY, so a cancelled show still lands in place.
        isPositioning = true;
        final int targetY = distance;

        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {    
                if(PatchProxy.proxy(new Object[]{animation},this,quickRedirect,false,3424).isSupported) return;                
                super.onAnimationStart(animation);
                floatView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {    
                if(PatchProxy.proxy(new Object[]{animation},this,quickRedirect,false,3423).isSupported) return;                
                floatView.setAlpha(1.f);
                floatView.setTranslationY(targetY);
                isPositioning = false;
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {    
                if(PatchProxy.proxy(new Object[]{animation},this,quickRedirect,false,3425).isSupported) return;                
                floatView.setAlpha(1.f);
                floatView.setTranslationY(targetY);
                isPositioning = false;
                super.onAnimationEnd(animation);
            }

        });

        showAnimatorSet.playTogether(alphaAnimator,translationYAnimator);
        showAnimatorSet.setDuration(300);
        showAnimatorSet.start();
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    /**
     * Returns 0 without a layout or slideable view, while a slide-back is running, or when no
     * location is given and there is no SlideFloat. Returns 1 after deferring when punch is true
     * and SlideFloat wants the full view. Otherwise it records the slideable view's position,
     * starts animateSlideTransition and returns 2.
     */
    public static int startSlideBackAnimation(
      final SlideLayout slideLayout,
      boolean canSnap,
      boolean punch,
      final boolean animate,
      int[] location, final SlideBackCallback callback) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{slideLayout,Byte.valueOf(canSnap?(byte)1:(byte)0),Byte.valueOf(punch?(byte)1:(byte)0),Byte.valueOf(animate?(byte)1:(byte)0),location,callback},null,quickRedirect,true,3439);
        if (proxyResult.isSupported) return (Integer) proxyResult.result;
        // Any earlier deferred retry is dropped on each call.
        hasPendingCallback = false;
        pendingCallback = null;
        if (slideLayout == null || slideLayout.getSlideableView() == null || slideLayout.isSlideBackRunning()) {
            return 0;
        }
        // Deferred path: the stored retry uses canSnap true, punch false and animate true, and
        // falls back to SlideFloat's own callback when none was given; the layout is deselected
        // and onSlideDragStart is notified.
        if (punch && slideLayout.getSlideFloat() != null && slideLayout.getSlideFloat()
          .shouldExpandFull(slideLayout.getContext())) {
            hasPendingCallback = true;
            pendingCallback = new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {    
                    if(PatchProxy.proxy(new Object[0],this,quickRedirect,false,3430).isSupported) return;                
                    // retry only once the float view no longer needs to expand fully
                    if (!slideLayout.getSlideFloat().shouldExpandFull(slideLayout.getContext())) {
                        startSlideBackAnimation(slideLayout, true,
                          false, true, null,
                          callback == null ? slideLayout.getSlideFloat().getSlideCallback() : callback);
                    }
                }
            };
    
            slideLayout.getSlideFloat().onSlideDragStart(slideLayout);
    
            slideLayout.setSelect(false);
            return 1;
        }
    
        // With canSnap, the slideable view is refreshed and the previous snapshot redrawn; the
        // layout params then record measured and the view's left and top as slideIndex and
        // childStart.
        slideLayout.setSelect(true);
        if (canSnap) {
            slideLayout.updateSlideableView(slideLayout.getSlideableView());
            slideLayout.getPreviousSnapshotView().invalidate();
        }
        ((SlideLayoutParams) slideLayout.getSlideableView().getLayoutParams()).measured = true;
        slideLayout.invalidate();
        ((SlideLayoutParams) slideLayout.getSlideableView().getLayoutParams()).slideIndex = slideLayout.getSlideableView().getLeft();
        ((SlideLayoutParams) slideLayout.getSlideableView().getLayoutParams()).childStart = slideLayout.getSlideableView().getTop();
        slideLayout.onSlideBackStart();
        if(location == null) {
            if (slideLayout.getSlideFloat() == null) {
                return 0;
            }
        }
    
        // A listener is passed only when animate is true; on end it pins the offset at 1,
        // refreshes the slideable view, calls callback and then clears isAnimatingIn.
        animateSlideTransition(slideLayout,
          slideLayout.getPreviousSnapshotView(),
          slideLayout.getSlideableView(),
          animate,
          location,
          (animate)? new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimatingIn = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(PatchProxy.proxy(new Object[]{animation},this,quickRedirect,false,3431).isSupported) return;
                slideLayout.setSlideOffset(1f);
                slideLayout.updateSlideableView(slideLayout.getSlideableView());
                if (callback != null) {
                    callback.onSlideBackEnd();
                }
                isAnimatingIn = false;
            }
        }: null);
        return 2;
    }
}
