package com.tt.miniapp.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that slides up over the map before it scrolls: it starts lowered by the draggable
 * distance (translationY), a drag upwards raises it to 0, and a drag downwards with the list at its
 * top lowers it again. Each change of the offset is reported to the listener.
 */
public class DraggableRecyclerView extends RecyclerView {
    private int draggableVerticalDistance;
    private float lastY;
    private OffsetTopAndBottomListener offsetTopAndBottomListener;

    public DraggableRecyclerView(Context context) {
        this(context, null);
    }

    public DraggableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public int getDraggableVerticalDistance() {
        return draggableVerticalDistance;
    }

    public void setDraggableVerticalDistance(int distance) {
        draggableVerticalDistance = Math.max(distance, 0);
        setOffset(draggableVerticalDistance);
    }

    public void setOffsetTopAndBottomListener(OffsetTopAndBottomListener listener) {
        offsetTopAndBottomListener = listener;
    }

    private void setOffset(float offset) {
        setTranslationY(Math.max(0f, Math.min(offset, draggableVerticalDistance)));
        if (offsetTopAndBottomListener != null) {
            offsetTopAndBottomListener.onChange();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float y = e.getRawY();
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = y - lastY;
            float offset = getTranslationY();
            boolean raise = dy < 0 && offset > 0;
            boolean lower = dy > 0 && offset < draggableVerticalDistance && !canScrollVertically(-1);
            if (raise || lower) {
                lastY = y;
                setOffset(offset + dy);
                return true;
            }
        }
        lastY = y;
        return super.onTouchEvent(e);
    }

    public interface OffsetTopAndBottomListener {
        void onChange();
    }
}
