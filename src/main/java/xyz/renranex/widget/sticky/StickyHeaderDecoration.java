/*
 * Draws pinned group headers over a RecyclerView list. A HeaderProvider gives each adapter
 * position a group title and a header view. getItemOffsets reserves headerHeight pixels above the
 * first item of each titled group. onDrawOver renders a header bitmap for the first visible child
 * of each group, holds it at the top edge, and slides it up when the group's last item scrolls
 * away. Instances are made only through Builder.of(provider), then optionally setHeaderHeight,
 * then build.
 */
package xyz.renranex.widget.sticky;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Header height in pixels, used for the reserved gap and for measuring and placing the drawn
     * header; it is 80 unless the Builder sets it.
     */
    private int headerHeight = 80;
    private HeaderProvider provider;
    private boolean alignLeft = true;

    private StickyHeaderDecoration(HeaderProvider provider) {
        this.provider = provider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        String headerText = getHeaderTitle(pos);
        // A null title means the item belongs to no group, so no gap is reserved. The pos == 0
        // case is also covered inside isFirstInGroup.
        if (headerText != null && (pos == 0 || isFirstInGroup(pos))) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Title of the last header drawn in this pass. It starts null, so the topmost visible
        // child always gets a header, and that is what keeps its group header pinned.
        String preHeaderText = null;
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(view);
            //获取分类信息
            String headerText = getHeaderTitle(position);
            if (headerText == null) {
                // Resetting here means the next titled child after an untitled one draws its own
                // header, even if its title matches the earlier one.
                preHeaderText = null;
                continue;
            }
            if (TextUtils.equals(headerText, preHeaderText)) {
                //不是第一个，则跳过
                continue;
            }
            int viewBottom = view.getBottom();
            // The header sits at the child's top but never above the list's top edge. For example,
            // a child at top -30 with headerHeight 80 gives a header bottom of 80.
            int headerBottom = Math.max(headerHeight, view.getTop());
            if (position + 1 < itemCount) {
                final String nextHeaderText = getHeaderTitle(position + 1);
                // When the next item starts a new group and this child's bottom is above the
                // header's bottom, the header is pushed up with the child. Top -30 and bottom 50
                // give headerBottom 50, so the header is drawn from -30.
                if (!headerText.equals(nextHeaderText) && viewBottom < headerBottom) {
                    //组内最后一个view进入了header
                    headerBottom = viewBottom;
                }
            }

            final View headerView = getHeaderView(position);
            if (headerView == null) {
                // A missing header view stops drawing for the rest of this pass, not just for this
                // child.
                return;
            }
            headerView.setDrawingCacheEnabled(true);
            // The header view is measured and laid out by hand on every frame, to the list width
            // minus right padding and exactly headerHeight tall.
            headerView.measure(View.MeasureSpec.makeMeasureSpec(right, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));

            int headerBottomLine = headerBottom;
            headerView.layout(0, 0, right, headerHeight);

            headerView.buildDrawingCache();
            // The drawing cache turns the laid-out header into a bitmap that can be painted onto
            // the list's canvas.
            Bitmap bitmap = headerView.getDrawingCache();
            int headerLeft;
            int measuredWidth = headerView.getMeasuredWidth();
            if (alignLeft) {
                headerLeft = 0;
            } else {
                headerLeft = right - measuredWidth;
            }
            // Drawn with its top at headerBottomLine minus headerHeight and shifted right by the
            // list's left padding.
            canvas.drawBitmap(bitmap, left + headerLeft, headerBottomLine - headerHeight, null);
            preHeaderText = headerText;
        }
    }

    /**
     * Position 0 always starts a group. Otherwise a group starts where the title differs from the
     * previous one, and two null titles count as equal.
     */
    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        String preHeaderName = getHeaderTitle(position - 1);
        String headerName = getHeaderTitle(position);
        return !TextUtils.equals(preHeaderName, headerName);
    }

    private String getHeaderTitle(int position) {
        return provider != null ? provider.getHeaderText(position) : null;
    }

    private View getHeaderView(int position) {
        // A negative position, such as RecyclerView.NO_POSITION for a child without an adapter
        // position, yields no view.
        return provider != null && position >= 0 ? provider.getHeaderView(position) : null;
    }

    public static class Builder {

        StickyHeaderDecoration decoration;

        private Builder(HeaderProvider provider) {
            decoration = new StickyHeaderDecoration(provider);
        }

        public static StickyHeaderDecoration.Builder of(HeaderProvider provider) {
            return new Builder(provider);
        }

        public Builder setHeaderHeight(int headerHeight) {
            decoration.headerHeight = headerHeight;
            return this;
        }

        /**
         * Returns the same instance each time, so a later setHeaderHeight call still changes a
         * decoration that is already in use.
         */
        public StickyHeaderDecoration build() {
            return decoration;
        }
    }
}
