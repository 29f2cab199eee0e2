/*
 * Scrolls a RecyclerView so that a chosen adapter position ends up at the top of the list. The
 * constructor installs its own LinearLayoutManager, replacing any set before, and a scroll
 * listener. scrollTo records the target and takes the smooth or the jump path. When the target
 * lies beyond the last visible item, a first scroll only brings it into view, and pendingScroll
 * tells the listener to finish aligning it once that scroll reports back.
 */
package xyz.taldelia.framework.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ScrollToPositionHelper{

    private RecyclerView recyclerView;
    private boolean smoothScroll;
    /**
     * Target of the latest scrollTo call, read by the listener to finish a deferred alignment.
     */
    private int currentPosition = 0;
    private LinearLayoutManager layoutManager;
    /**
     * Set only when the target lay past the last visible item; the listener clears it before
     * acting.
     */
    private boolean pendingScroll = false;

    public ScrollToPositionHelper(RecyclerView recyclerView, boolean smoothScroll, Context context){
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new ScrollListener());
        this.smoothScroll = smoothScroll;
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }
    public void scrollTo(int position){
        currentPosition = position;
        // Stopping a running scroll first keeps the visible positions read next from moving
        // underneath.
        recyclerView.stopScroll();
        if (smoothScroll) {
            smoothScrollTo(position);
        } else {
            jumpTo(position);
        }
    }
    private void jumpTo(int position){
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (position <= firstPosition) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastPosition) {
            // 在屏幕显示的条目范围内
            int top = recyclerView.getChildAt(position - firstPosition).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            // 大于recyclerView的最后一个可见条目, 滚动结束后再置顶
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    private void smoothScrollTo(int position){
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (position <= firstPosition) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastPosition) {
            // 在屏幕显示的条目范围内
            int top = recyclerView.getChildAt(position - firstPosition).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // 大于recyclerView的最后一个可见条目, 滚动后再置顶
            recyclerView.smoothScrollToPosition(position);
            pendingScroll = true;
        }
    }

    class ScrollListener extends  RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState){
            super.onScrollStateChanged(recyclerView, scrollState);
            // Smooth mode finishes only when the reported state is 0; jump mode finishes in the
            // other callback, which the jump's layout pass reports.
            if(pendingScroll && scrollState == 0 && smoothScroll){
                pendingScroll = false;
                // Visible positions are read again after the first scroll; if the target is not
                // among the laid-out children, the alignment is skipped.
                int n = currentPosition - layoutManager.findFirstVisibleItemPosition();
                if(n >= 0 && n < ScrollToPositionHelper.this.recyclerView.getChildCount()){
                    int top = ScrollToPositionHelper.this.recyclerView.getChildAt(n).getTop();
                    ScrollToPositionHelper.this.recyclerView.smoothScrollBy(0, top);
                }
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy){
            super.onScrolled(recyclerView, dx, dy);
            if(pendingScroll && !smoothScroll){
                pendingScroll = false;
                int n = currentPosition - layoutManager.findFirstVisibleItemPosition();
                if(n >= 0 && n < ScrollToPositionHelper.this.recyclerView.getChildCount()){
                    int top = ScrollToPositionHelper.this.recyclerView.getChildAt(n).getTop();
                    ScrollToPositionHelper.this.recyclerView.scrollBy(0, top);
                }
            }
        }
    }
}
