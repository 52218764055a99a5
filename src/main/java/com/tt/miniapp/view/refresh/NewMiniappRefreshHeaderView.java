/*
 * A pull-to-refresh header that plays a loading animation on two images, company and point, which
 * every constructor inflates from a layout. A refresh trigger calls startAnimation, which posts a
 * runnable onto the company view. When the runnable runs, the point scales up, and then both
 * images spin together without end. The reset and page-refresh callbacks stop that set and return
 * the point to scale 1, hidden. Detaching from the window removes a pending runnable and cancels
 * running sets. The start and completion of a refresh are passed on to an optional IRefreshState
 * listener.
 */
package com.tt.miniapp.view.refresh;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;

public class NewMiniappRefreshHeaderView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {
    private static final String TAG = "tma_RefreshHeaderView";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Optional listener for the start and completion of a refresh; while it is null, no one is
     * told.
     */
    private IRefreshState mRefreshState;
    ImageView company = null;
    Runnable animatorRunnable = null;
    AnimatorSet loading = null;
    ObjectAnimator companyRoate = null;
    AnimatorSet scaleSetBigger = null;
    ImageView point = null;
    ObjectAnimator pointRoate = null;
    /**
     * Target scale factor for the point, set to one sixth of the company height when the animation
     * starts.
     */
    int size = 1;

    /**
     * Callbacks for a refresh beginning and completing, fired from onRefreshTrigger and
     * onRefreshComplete.
     */
    public interface IRefreshState {
        void onComplete();

        void onRefresh();
    }

    /**
     * Finger movement is ignored; only the refresh, reset and page-refresh callbacks drive the
     * animation.
     */
    @Override // com.tt.miniapp.view.refresh.SwipeTrigger
    public void onFingerMove(int position, boolean firstFlag, boolean secondFlag) {
    }

    public void setRefreshState(IRefreshState iRefreshState) {
        this.mRefreshState = iRefreshState;
    }

    /**
     * Builds, without starting, a set that scales the view's x and y together from from to to over
     * 500 ms.
     */
    public AnimatorSet pointScale(View view, float from, float to) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, new Float(from), new Float(to)}, this, changeQuickRedirect, false, 78191);
        if (proxy.isSupported) {
            return (AnimatorSet) proxy.result;
        }
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(500L);
        return animatorSet;
    }

    @Override
    public void onFingerRelease() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78193).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "onRelease");
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78204).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Removes a runnable that is still pending, so it cannot build and start animators after
        // the view has left the window.
        if (!(this.company == null || this.animatorRunnable == null)) {
            this.company.removeCallbacks(this.animatorRunnable);
        }
        AnimatorSet animatorSet = this.scaleSetBigger;
        if (animatorSet != null && animatorSet.isRunning()) {
            this.scaleSetBigger.cancel();
        }
        AnimatorSet animatorSet2 = this.loading;
        if (animatorSet2 != null && animatorSet2.isRunning()) {
            this.loading.cancel();
        }
    }

    public ObjectAnimator pointAndCompanyRoate(View view) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 78199);
        if (proxy.isSupported) {
            return (ObjectAnimator) proxy.result;
        }
        // Each 500 ms cycle turns 120 degrees and restarts from 0. It repeats INFINITE times,
        // so it runs until ended or cancelled.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 120.0f);
        rotationAnimator.setDuration(500L);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        return rotationAnimator;
    }

    /**
     * Every constructor calls this, so company and point are looked up before any other method
     * runs; each stays null if the layout lacks its id.
     */
    private void initDraw() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78198).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.loadinglayout, this);
        this.company = findViewById(R.id.microapp_m_company);
        this.point = findViewById(R.id.microapp_m_point);
    }

    public void setCompanyColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 78197).isSupported) {
            return;
        }
        // Tints the company image; does nothing if the image was not found.
        ImageView imageView = this.company;
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    public void setPointColor(int color) {
        if (PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 78203).isSupported) {
            return;
        }
        ImageView imageView = this.point;
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    /**
     * Stops the loading set, snaps the point back to scale 1 with no animation, and hides it as
     * INVISIBLE, so it keeps its layout space.
     */
    public void endAnimationDirectly() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78195).isSupported) {
            return;
        }
        pauseAnimation();
        ImageView imageView = this.point;
        if (imageView != null) {
            imageView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(0).start();
            this.point.setVisibility(View.INVISIBLE);
        }
    }

    public void startAnimation(final int delay) {
        if (PatchProxy.proxy(new Object[]{new Integer(delay)}, this, changeQuickRedirect, false, 78194).isSupported) {
            return;
        }
        // Nothing is posted when the company image is missing.
        ImageView imageView = this.company;
        if (imageView != null) {
            // The runnable is built only once, so the delay captured on the first call is also
            // used by every later call.
            if (this.animatorRunnable == null) {
                this.animatorRunnable = new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78190).isSupported) {
                            return;
                        }
                        if (NewMiniappRefreshHeaderView.this.company != null) {
                            NewMiniappRefreshHeaderView header = NewMiniappRefreshHeaderView.this;
                            // Uses integer division: a company 60 pixels tall gives size 10, so
                            // the point grows to ten times its size. A height under 6 pixels gives
                            // 0, and the point shrinks away.
                            header.size = header.company.getHeight() / 6;
                            System.out.println("tma_RefreshHeaderView_onCreate2_startAnimation" + NewMiniappRefreshHeaderView.this.size);
                            // The point stays hidden until the animation actually
                            // begins.
                            NewMiniappRefreshHeaderView.this.point.setVisibility(View.VISIBLE);
                            NewMiniappRefreshHeaderView scaleHeader = NewMiniappRefreshHeaderView.this;
                            scaleHeader.scaleSetBigger = scaleHeader.pointScale(scaleHeader.point, 1.0f, (float) NewMiniappRefreshHeaderView.this.size);
                            // The delay holds back only the scale-up; the two rotations begin
                            // after the scale-up ends.
                            NewMiniappRefreshHeaderView.this.scaleSetBigger.setStartDelay((long) delay);
                            System.out.println("tma_RefreshHeaderView_onCreate2_startAnimation2" + (1.0f / ((float) NewMiniappRefreshHeaderView.this.size)));
                            NewMiniappRefreshHeaderView companyHeader = NewMiniappRefreshHeaderView.this;
                            companyHeader.companyRoate = companyHeader.pointAndCompanyRoate(companyHeader.company);
                            NewMiniappRefreshHeaderView pointHeader = NewMiniappRefreshHeaderView.this;
                            pointHeader.pointRoate = pointHeader.pointAndCompanyRoate(pointHeader.point);
                            NewMiniappRefreshHeaderView.this.loading = new AnimatorSet();
                            // Order inside the set: scaleSetBigger plays first, then both
                            // rotations start together once it ends.
                            NewMiniappRefreshHeaderView.this.loading.play(NewMiniappRefreshHeaderView.this.companyRoate).with(NewMiniappRefreshHeaderView.this.pointRoate).after(NewMiniappRefreshHeaderView.this.scaleSetBigger);
                            NewMiniappRefreshHeaderView.this.loading.start();
                        }
                    }
                };
            }
            // Posting defers the setup to a later pass of the UI thread's message queue instead of
            // running it inside this call.
            imageView.post(this.animatorRunnable);
        }
    }

    public void pauseAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78201).isSupported) {
            return;
        }
        // Only a running set is ended: end jumps its animators to their final values. The
        // listeners are then dropped and the field cleared, so the next run builds a new set.
        AnimatorSet animatorSet = this.loading;
        if (animatorSet != null && animatorSet.isRunning()) {
            this.loading.end();
            this.loading.removeAllListeners();
            this.loading = null;
        }
    }

    public NewMiniappRefreshHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDraw();
    }

    public NewMiniappRefreshHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initDraw();
    }

    @Override // com.tt.miniapp.view.refresh.SwipeRefreshTrigger
    public void onRefreshComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78192).isSupported) {
            return;
        }
        BdpLogger.d(TAG, "onComplete");
        // Completion only notifies the listener; the animation keeps running until onReset or
        // onPageRefresh stops it.
        IRefreshState iRefreshState = this.mRefreshState;
        if (iRefreshState != null) {
            iRefreshState.onComplete();
        }
    }

    @Override // com.tt.miniapp.view.refresh.SwipeRefreshTrigger
    public void onRefreshTrigger() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78196).isSupported) {
            return;
        }
        // The animation is started, with no delay, before the listener is told about the refresh.
        startAnimation(0);
        BdpLogger.d(TAG, "onRefresh");
        IRefreshState iRefreshState = this.mRefreshState;
        if (iRefreshState != null) {
            iRefreshState.onRefresh();
        }
    }

    @Override // com.tt.miniapp.view.refresh.SwipeRefreshTrigger
    public void onReset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78200).isSupported) {
            return;
        }
        // Reset and page refresh both stop the animation at once rather than letting it finish.
        endAnimationDirectly();
        BdpLogger.d(TAG, "onReset");
    }

    @Override // com.tt.miniapp.view.refresh.SwipeTrigger
    public void onPageRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 78202).isSupported) {
            return;
        }
        endAnimationDirectly();
        BdpLogger.d(TAG, "onPrepare");
    }

    public NewMiniappRefreshHeaderView(Context context) {
        super(context);
        initDraw();
    }
}
