/*
 * Turns raw touch events on one view into three callbacks: down, move, and a tap-up. The tap-up
 * fires only when the finger lifts within the touch slop of where it went down and within the
 * long-press timeout. The constructor sets the handler as the view's touch listener, replacing any
 * earlier one. The listener's return value becomes onTouch's result, and without a listener every
 * event returns false.
 */
package com.tt.miniapp.extraWeb.control;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LongPressHandler implements View.OnTouchListener {
    private OnPressListener mLongPressListener;
    private final float mTouchSlop;
    /**
     * Long-press timeout in milliseconds; an up event later than this is not a tap.
     */
    private final long mPressTimeThreshold;
    private DoublePoint mTouchStartPoint = new DoublePoint();
    private DoublePoint mTouchEndPoint = new DoublePoint();
    private long mTouchStartTime;

    public interface OnPressListener {
        boolean onDown(MotionEvent event);
        boolean onMove(MotionEvent event);
        boolean onSingleTapUp(MotionEvent event);
    }

    public void setOnPressListener(OnPressListener listener) {
        this.mLongPressListener = listener;
    }

    public LongPressHandler(View view) {
        view.setOnTouchListener(this);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(view.getContext());
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
        mPressTimeThreshold = ViewConfiguration.getLongPressTimeout();
    }

    private static class DoublePoint {
        public double x;
        public double y;
    }

    /**
     * Straight-line distance in raw screen pixels between the down point and the up point.
     */
    private double calculateDistanceBetween(DoublePoint point1, DoublePoint point2) {
        return Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartPoint.x = event.getRawX();
                mTouchStartPoint.y = event.getRawY();
                mTouchStartTime = System.currentTimeMillis();
                if (mLongPressListener != null) {
                    return mLongPressListener.onDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLongPressListener != null) {
                    return mLongPressListener.onMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                long lastingTime = System.currentTimeMillis() - mTouchStartTime;
                mTouchEndPoint.x = event.getRawX();
                mTouchEndPoint.y = event.getRawY();
                // Example: slop 24, down at (100,100), up at (110,115) → distance about 18, so
                // this is a tap if it also came within the timeout.
                double distance = calculateDistanceBetween(mTouchStartPoint, mTouchEndPoint);
                if (distance <= mTouchSlop && lastingTime <= mPressTimeThreshold) {
                    if (mLongPressListener != null) {
                        return mLongPressListener.onSingleTapUp(event);
                    }
                }
                break;
            // Cancel and other actions reach no callback and return false.
            default:
                break;
        }
        return false;
    }
}
