/*
 * Gives each grid cell offsets so that neighbouring columns and rows are spacing pixels apart
 * while the outer edges stay flush; getItemOffsets splits the horizontal gap by the cell's column
 * and adds a top gap from the second row on.
 */
package com.bytedance.bdp.appbase.media.chooser.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even gaps between the cells of a grid of spanCount columns; none on the outer edges. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public SpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A negative adapter position means the view has no adapter item at the moment, so no
        // offsets are set.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // The left share grows with the column and the right share shrinks with it, so each gap
        // adds up to spacing; with spanCount 3 and spacing 12, column 0 gets 0/8, column 1 gets
        // 4/4 and column 2 gets 8/0, so both gaps are 8+4=12.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
