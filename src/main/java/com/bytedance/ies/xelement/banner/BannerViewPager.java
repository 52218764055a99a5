/*
 * A ViewPager whose swiping can be turned off and which hands touches to its parent while it has
 * no pages. Both touch handlers check the scrollable flag first, then the empty case, and only
 * then pass the event to ViewPager.
 */
package com.bytedance.ies.xelement.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {

    private boolean scrollable = true;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws the pager into a hardware layer from the moment it is built.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            //on empty ,return false to pass touch event to the parent container
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            //on empty ,return false to pass touch event to the parent container
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return false;
            }
            // An IndexOutOfBoundsException from ViewPager is printed and the event is reported as
            // not handled.
            try {
                return super.onTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Applies from the next touch event. When false, both handlers return false, so the pager
     * never takes a gesture.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
