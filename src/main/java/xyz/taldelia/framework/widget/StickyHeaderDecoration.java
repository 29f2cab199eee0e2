/*
 * Keeps the current section header pinned at the top of a RecyclerView and pushes it up as the
 * next header scrolls in. Each frame onDraw finds the nearest header at or above the first child,
 * builds and measures a private copy of that row through the adapter, computes the push-up offset
 * and clips list drawing below the copy. onDrawOver then reopens the clipped strip and draws the
 * copy there. Only view types passed to registerHeaderType count as headers, and an adapter swap
 * or notifyDataSetChanged drops the cached copy so that it is rebuilt.
 */
package xyz.taldelia.framework.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Maps a view type to the test that decides whether an item of that type is a header;
     * unregistered types never are.
     */
    private final SparseArray<StickyHeaderCallback> headerTypes = new SparseArray<>();
    private int stickyOffset;
    private View stickyView;
    private RecyclerView.Adapter adapter;
    private boolean adapterChanged;
    private Rect clipBounds;

    /**
     * Only the whole-data onChanged is overridden, so item-range notifications do not mark the
     * cached header stale.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            adapterChanged = true;
        }
    };

    /**
     * Runs before onDrawOver each frame. It sets up stickyOffset and clipBounds, and onDrawOver depends on both.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        updateStickyHeader(parent);
        if (stickyView != null) {
            int headerBottom = stickyView.getTop() + stickyView.getHeight();
            // Probes the row one pixel below the pinned copy, at mid width; the copy is laid out
            // at the origin, so its top is 0.
            View view = parent.findChildViewUnder(canvas.getWidth() / 2, headerBottom + 1);
            if (isStickyView(parent, view)) {
                // If the row under the copy is a header, the copy is shifted up by the overlap.
                // With a 40 px header and the next header's top at 30, the offset is -10, so the
                // copy is drawn 10 px higher.
                stickyOffset = view.getTop() - stickyView.getHeight();
            } else {
                stickyOffset = 0;
            }
            clipBounds = canvas.getClipBounds();
            // List rows are clipped off above the copy's bottom edge so that they do not show
            // through behind it.
            clipBounds.top = stickyView.getHeight() + stickyOffset;
            canvas.clipRect(clipBounds);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (stickyView != null) {
            canvas.save();
            clipBounds.top = 0;
            // Union with the full-height rectangle restores drawing in the top strip that onDraw
            // clipped away, so the copy can be painted there.
            canvas.clipRect(clipBounds, Region.Op.UNION);
            canvas.translate(0, stickyOffset);
            stickyView.draw(canvas);
            canvas.restore();
        }
    }

    // scan current sticky header
    private void updateStickyHeader(RecyclerView parent) {
        checkAdapter(parent);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Returns without resetting, so the previously pinned copy is kept when there is no layout
        // manager or no child.
        if (layoutManager == null || layoutManager.getChildCount() <= 0) {
            return;
        }
        View topView = layoutManager.getChildAt(0);
        // This can be NO_POSITION (-1), which findHeaderPosition rejects, and the header is then
        // cleared.
        int topChildPosition = ((RecyclerView.LayoutParams) topView.getLayoutParams()).getViewAdapterPosition();
        int adapterPos = findHeaderPosition(parent, topChildPosition);
        if (adapterPos < 0) {
            resetHeader();
            return;
        }
        // The header is the same as in the last frame, so the cached view is reused without
        // creating, binding or measuring it again.
        if (currentHeaderPos == adapterPos) {
            return;
        }
        currentHeaderPos = adapterPos;
        int viewType = adapter.getItemViewType(adapterPos);
        // The holder is created directly rather than taken from the recycler, so the view belongs
        // to this decoration and is never a child of parent.
        RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(parent, viewType);
        adapter.bindViewHolder(viewHolder, adapterPos);
        stickyView = viewHolder.itemView;
        ViewGroup.LayoutParams lp = stickyView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            stickyView.setLayoutParams(lp);
        }
        int mode = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
        // Negative heights (MATCH_PARENT, WRAP_CONTENT) become Integer.MAX_VALUE and are then
        // capped to the inner height; a 1000 px list with 20 px top and bottom padding caps at
        // 960.
        int height = lp.height < 0 ? Integer.MAX_VALUE : lp.height;
        if (mode == 0) {
            mode = View.MeasureSpec.EXACTLY;
        }
        int maxHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        if (height > maxHeight) {
            height = maxHeight;
        }
        // Width is always measured exactly at the list's inner width.
        int width = View.MeasureSpec.EXACTLY;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), width);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, mode);
        stickyView.measure(widthSpec, heightSpec);
        // Laid out at the origin; onDrawOver places it with translate instead.
        stickyView.layout(0, 0, stickyView.getMeasuredWidth(), stickyView.getMeasuredHeight());
    }

    /**
     * Walks backward from pos to 0 and returns the first header found; for example, with headers
     * at 0 and 5 and first visible item 7, it returns 5. It returns -1 when no header lies above.
     */
    private int findHeaderPosition(RecyclerView parent, int pos) {
        if (pos > adapter.getItemCount() || pos < 0) {
            return -1;
        }

        for (int position = pos; position >= 0; position--) {
            if (isHeaderAt(parent, position, adapter.getItemViewType(position))) {
                return position;
            }
        }
        return -1;
    }

    private boolean isHeaderAt(RecyclerView recyclerView, int adapterPosition, int viewType) {
        StickyHeaderCallback callback = headerTypes.get(viewType);
        return callback != null && callback.isHeader(recyclerView, adapterPosition);
    }

    /**
     * Adapter position of the cached copy, or NO_POSITION when nothing is pinned.
     */
    private int currentHeaderPos = RecyclerView.NO_POSITION;

    private boolean isStickyView(RecyclerView recyclerView, View view) {
        if (view != null) {
            int childPos = recyclerView.getChildAdapterPosition(view);
            // Views being removed or animated out report NO_POSITION and are not treated as
            // headers.
            if (childPos == RecyclerView.NO_POSITION) {
                return false;
            }
            return isHeaderAt(recyclerView, childPos, adapter.getItemViewType(childPos));
        }
        return false;
    }

    private void checkAdapter(RecyclerView parent) {
        RecyclerView.Adapter newAdapter = parent.getAdapter();
        // On any change, the cached copy is dropped and the observer is moved from the old adapter
        // to the new one.
        if (adapter != newAdapter || adapterChanged) {
            resetHeader();
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterObserver);
            }
            adapter = newAdapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(adapterObserver);
            }
        }
    }

    private void resetHeader() {
        currentHeaderPos = RecyclerView.NO_POSITION;
        stickyView = null;
    }

    /**
     * The callback always answers true, so every item of this view type is a header.
     */
    public void registerHeaderType(int viewType) {
        StickyHeaderCallback callback = new StickyHeaderCallback() {
            @Override
            public boolean isHeader(RecyclerView recyclerView, int adapterPosition) {
                return true;
            }
        };
        headerTypes.put(viewType, callback);
    }

    public interface StickyHeaderCallback {
        boolean isHeader(RecyclerView recyclerView, int adapterPosition);
    }
}
