/*
 * Gives every grid item a fixed left and bottom gap, except the first column, which gets no left
 * gap. An item counts as first column when its layout position is a multiple of spanCount, so each
 * item is assumed to fill one span.
 */
package xyz.renranex.widget.grid;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int leftSpacing;
    private int bottomSpacing;
    private int spanCount;

    public GridSpacingDecoration(int leftSpacing, int bottomSpacing, int spanCount) {
        this.leftSpacing = leftSpacing;
        this.bottomSpacing = bottomSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftSpacing;
        outRect.bottom = bottomSpacing;
        //每行第一列不留左边距
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            // With spanCount 3, positions 0, 3 and 6 get left 0. A spanCount of 0 would throw
            // ArithmeticException in the modulo above.
            outRect.left = 0;
        }
    }
}
