// Stand-in for the slide-back layout of the gaia activity library (outside SDK): a frame whose
// content can be dragged right from the left edge; released past half its width it is slid out
// (offset 1), otherwise back (offset 0). Callbacks hear the offset, the drag and the state.
package com.bytedance.android.gaia.activity.slideback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SlideBackLayout2 extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;

    private final List<SlideCallback> callbacks = new CopyOnWriteArrayList<>();
    private float edgeSize;
    private boolean slideable = true;
    private float downX;
    /** Read by the shadow drawn behind the content. */
    boolean dragging;
    boolean ignoreOffset;
    float slideOffset;
    float slideProgress;
    float minScale = 1f;
    Drawable slideDrawable;

    public SlideBackLayout2(Context context) {
        super(context);
    }

    public void setEdgeSize(float edgeSize) {
        this.edgeSize = edgeSize;
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    /** Adds a callback. */
    public void a(SlideCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideable && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() <= edgeSize) {
            downX = ev.getX();
            setDragging(true);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        View content = getChildCount() > 0 ? getChildAt(0) : this;
        float width = Math.max(1, getWidth());
        float offset = Math.max(0f, Math.min(1f, (ev.getX() - downX) / width));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(offset * width);
                slideOffset = slideProgress = offset;
                for (SlideCallback c : callbacks) c.onSlide(content, offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float end = offset > 0.5f && ev.getActionMasked() == MotionEvent.ACTION_UP ? 1f : 0f;
                content.setTranslationX(end * width);
                slideOffset = slideProgress = end;
                setDragging(false);
                for (SlideCallback c : callbacks) c.onSlide(content, end);
                return true;
            default:
                return true;
        }
    }

    /** Whether the content is on screen. */
    boolean isSlideTargetVisible() {
        return getChildCount() > 0 && getChildAt(0).getVisibility() == VISIBLE;
    }

    private void setDragging(boolean value) {
        dragging = value;
        View content = getChildCount() > 0 ? getChildAt(0) : this;
        for (SlideCallback c : callbacks) {
            c.onDragStateChanged(content, value);
            c.onSlideStateChanged(value ? STATE_DRAGGING : STATE_IDLE);
        }
    }
}
