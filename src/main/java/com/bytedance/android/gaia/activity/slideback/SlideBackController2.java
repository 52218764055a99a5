/*
 * Drives the slide-back gesture for one activity: as SlideCallback it turns the offsets reported
 * by SlideBackLayout2 into drawing of the previous page underneath, and it holds that layout as
 * its SlideContainer. The previous activity is found lazily by PreviousActivityFinder and cached
 * in previousActivity. It is observed through previousActivityObserver so that its destruction
 * starts a fresh search, and once a search comes up empty it is not repeated. A full slide-out
 * strips the layout's extra children and posts completeRunnable, and onDragStateChanged posts it
 * again when the finger lifts.
 */
package com.bytedance.android.gaia.activity.slideback;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.android.gaia.activity.slideback.activity.NoSlideActivity;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SlideBackController2 implements SlideContainer<SlideBackLayout2>, SlideCallback {
    public static ChangeQuickRedirect changeQuickRedirect;

    protected AppCompatActivity activity;
    /**
     * Null-checked in onSlideChanged, setSlideable and applySlideOffset, but onSlide,
     * onDragStateChanged and onSlideStateChanged use it directly, so it must be set before those
     * callbacks arrive.
     */
    protected SlideBackLayout2 layout;

    private boolean slideable;
    protected boolean stopped;
    /**
     * Posted on the layout after a full slide-out, and posted again once dragging stops after one.
     */
    private Runnable completeRunnable;
    /**
     * Largest shift given to the previous page, scaled by (1 - slideOffset); it only has an effect
     * when ignoreOffset is true, since applySlideOffset zeroes the offset otherwise.
     */
    private float maxSlideOffset;
    /**
     * True while the last reported slide offset was at least 1; onDragStateChanged reads it and
     * clears it.
     */
    private boolean slidOut;
    private boolean ignoreOffset;
    private Activity previousActivity;
    /**
     * Once false, findPreviousActivity stops calling PreviousActivityFinder and returns null; no
     * shown code sets it back to true.
     */
    private boolean previousSearchEnabled = true;
    private LifecycleObserver previousActivityObserver;
    /**
     * Drawn by the layout instead of a previous page when no previous activity is available.
     */
    private Drawable backgroundDrawable;

    /**
     * Removes the observer before nulling the reference, because removal needs the old activity;
     * afterwards the next findPreviousActivity call searches again if searching is still enabled.
     */
    final void unbindPreviousActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3481).isSupported) {
            return;
        }
        if (previousActivity instanceof LifecycleOwner)
            ((LifecycleOwner) previousActivity).getLifecycle().removeObserver(previousActivityObserver);
        previousActivity = null;
    }

    @Override
    public void onSlideChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3476).isSupported) {
            return;
        }
        // Skipped silently while no layout is attached.
        if (layout != null) {
            layout.notifySlideChanged();
        }
    }

    /**
     * Returns the previous page's content view paired with its activity, or null when no previous
     * activity is found.
     */
    public Pair<View, Activity> getSlideTargetPair() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3470);
        if (result.isSupported) {
            return (Pair) result.result;
        }
        Activity prev = findPreviousActivity();
        if (prev != null) {
            // A ContentViewProvider supplies its own view; any other activity falls back to its
            // android.R.id.content view.
            if (prev instanceof ContentViewProvider) {
                return Pair.create(((ContentViewProvider) prev).getContentView(), prev);
            }
            return Pair.create(prev.findViewById(android.R.id.content), prev);
        }
        return null;
    }

    private Activity findPreviousActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3460);
        if (result.isSupported) {
            return (Activity) result.result;
        }
        // 如果上一个activity被销毁，需要重新找一次
        if (previousActivity != null && previousActivity.isFinishing()) {
            // Unbinding clears previousActivity, so the search below runs instead of returning a
            // finishing activity.
            unbindPreviousActivity();
        }

        // A search result is cached until unbound; an empty result disables later searches.
        if (previousActivity == null && previousSearchEnabled) {
            previousActivity = PreviousActivityFinder.find(activity);
            if (previousActivity == null) {
                previousSearchEnabled = false;
            }
            // Watching the found activity lets its destruction be reported back to this
            // controller.
            if (previousActivity instanceof LifecycleOwner)
                ((LifecycleOwner) previousActivity).getLifecycle().addObserver(previousActivityObserver);
        }
        return previousActivity;
    }

    final void onPreviousActivityDestroyed2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3480).isSupported) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("MainSlideBack", "onPreviousActivityDestroyed(), previous activity destroy. Current activity = "+ activity.getLocalClassName() + " Previous activity = " + (previousActivity != null ? previousActivity.getLocalClassName() : ""));
        }
        // Unbinding first forces findPreviousActivity to search rather than return the destroyed
        // activity.
        unbindPreviousActivity();
        previousActivity = findPreviousActivity();
        if (Logger.debug()) {
            Logger.d("MainSlideBack", "try to find previous activity = " + (previousActivity != null ? previousActivity.getLocalClassName() : "null"));
        }
        // Also reached when searching was already disabled, because findPreviousActivity then
        // returns null; in that case sliding is switched off for good.
        if (previousActivity == null) {
            previousSearchEnabled = false;
            setSlideable(false);
        }
    }
    @Override
    public void onSlideStateChanged(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 3479).isSupported) {
            return;
        }
        // Activities that are NoSlideActivity are ignored; for the others, a state value of 1
        // clears focus from the layout.
        if (!(activity instanceof NoSlideActivity)) {
            if (state == 1) {
                layout.clearFocus();
            }
        }

    }
    /**
     * Keeps the flag and forwards it to the layout when one is attached.
     */
    public void setSlideable(boolean slidable) {
        if (PatchProxy.proxy(new Object[]{new Byte(slidable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3466).isSupported) {
            return;
        }
        slideable = slidable;
        if (layout != null) {
            layout.setSlideable(slideable);
        }
    }

    /**
     * When there is no target pair but backgroundDrawable is set, the layout shows the background
     * and returns; otherwise the previous content, which may be null, goes to applyPreviousPage
     * with the previous window's background.
     */
    private void applySlideOffset(Pair<View, Activity> previousTargetPair, float offset) {
        if (PatchProxy.proxy(new Object[]{previousTargetPair, new Float(offset)}, this, changeQuickRedirect, false, 3462).isSupported) {
            return;
        }
        if (layout != null) {
            // Unless ignoreOffset is set, the previous page is always placed with offset 0.
            if (!ignoreOffset) {
                offset = 0;
            }
            View previousContent = null;
            Activity previousActivity = null;
            Drawable previousBg = null;
            if (previousTargetPair != null) {
                previousContent = previousTargetPair.first;
                previousActivity = previousTargetPair.second;
                // prepare() is called only when both the content view and the activity are
                // present.
                if (previousContent != null && previousActivity != null){
                    if (previousActivity instanceof SlidePreparable) { ((SlidePreparable) previousActivity).prepare(); }
                }
                previousBg = previousActivity != null ? previousActivity.getWindow().getDecorView().getBackground() : null;
            } else if (backgroundDrawable != null) {
                layout.showBackground((float) offset, backgroundDrawable);
                return;
            }
            layout.applyPreviousPage(previousContent, (float) offset, previousBg);
        }
    }

    /**
     * At offset 0 or less the previous page is looked up only if the layout reports the slide
     * target visible; from 0 to 1 it moves with the slide; at 1 it rests at 0 and completion is
     * scheduled.
     */
    @Override
    public void onSlide(View view, float slideOffset) {
        if (PatchProxy.proxy(new Object[]{view, new Float(slideOffset)}, this, changeQuickRedirect, false, 3478).isSupported) {
            return;
        }
        slidOut = slideOffset >= 1f;

        if (slideOffset <= 0) {
            applySlideOffset(layout.isSlideTargetVisible() ? getSlideTargetPair() : null, 0f);
        } else if (slideOffset < 1f) {
            // Example: maxSlideOffset 100 and slideOffset 0.25 give 100 × 0.75 = 75, which reaches
            // 0 as the slide nears 1.
            applySlideOffset(getSlideTargetPair(), (maxSlideOffset * (1 - slideOffset)));
        } else {
            applySlideOffset(getSlideTargetPair(), 0f);

            // 只保留第一个子View，其余的移除
            int childCount = layout.getChildCount();
            // With three children, removeViews(1, 2) drops indices 1 and 2; with one child nothing
            // is removed.
            if (childCount >= 2) {
                layout.removeViews(1, childCount - 1);
            }

            // 在下一帧执行完成回调
            layout.post(completeRunnable);
        }
    }

    /**
     * After a slide-out, releasing the drag reposts completeRunnable and clears slidOut, so a
     * later release does not post it again.
     */
    @Override
    public void onDragStateChanged(View view, boolean isDragging) {
        if (PatchProxy.proxy(new Object[]{view, (byte)(isDragging ? 1 : 0)}, this, changeQuickRedirect, false, 3467).isSupported) {
            return;
        }
        if (slidOut && !isDragging) {
            slidOut = false;
            // Removing any pending copy first leaves exactly one queued, even though onSlide may
            // already have posted it.
            layout.removeCallbacks(completeRunnable);
            layout.post(completeRunnable);
        }
    }
}
