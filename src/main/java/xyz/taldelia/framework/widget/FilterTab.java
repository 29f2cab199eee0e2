/*
 * Row or column of sortable filter tabs, one of which is highlighted at a time. Tabs are inflated
 * from a layout chosen by orientation and tracked in three parallel lists indexed by position, and
 * each arrow ImageView's tag holds that tab's SortOrder. Clicking the selected tab flips its
 * order, and clicking another tab moves the highlight and shows that tab's stored order. Either
 * way the FilterClickListener receives the position and the order. Horizontal layouts hide
 * inactive arrows with zero alpha, while vertical ones show a neutral icon instead.
 */
package xyz.taldelia.framework.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import xyz.taldelia.R;

/**
 * description：筛选 tab
 */

public class FilterTab extends LinearLayout {
    /**
     * Parallel lists: index i in each one refers to the tab added with position i.
     */
    List<TextView> titleViews = new ArrayList<>();
    List<ImageView> arrowViews = new ArrayList<>();
    List<View> tabViews = new ArrayList<>();
    /**
     * Starts at 0, matching addTab, which styles position 0 as the selected tab.
     */
    private int selectedIndex = 0;
    FilterClickListener filterClickListener;
    /**
     * Small icons for horizontal tabs; updateIconsForOrientation switches the up and down icons to
     * large ones for vertical layouts.
     */
    int upIconRes = R.mipmap.ic_filter_up;
    int downIconRes = R.mipmap.ic_filter_down;
    int noneIconRes = R.mipmap.ic_filter_none_large;
    boolean wrapContent = false;//是否将子view宽度包裹内容为主

    public FilterTab(Context context) {
        super(context);
        updateIconsForOrientation();
    }

    public FilterTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateIconsForOrientation();
    }

    public FilterTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateIconsForOrientation();
    }

    public void setOnFilterClickListener(FilterClickListener listener) {
        this.filterClickListener = listener;
    }

    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    /**
     * Reads the orientation during construction, where it comes from the XML attributes; a later
     * setOrientation does not change the icons.
     */
    private void updateIconsForOrientation() {
        if (getOrientation() == VERTICAL) {
            upIconRes = R.mipmap.ic_filter_up_large;
            downIconRes = R.mipmap.ic_filter_down_large;
        }
    }

    /**
     * Assigns positions 0 to n-1 in order, which addTab needs for getChildAt to find each new tab.
     */
    public void addTabs(String... titles) {
        for (int i = 0; i < titles.length; i++) {
            addTab(i, titles[i]);
        }
    }

    public void addTab(int position, String title) {
        int layoutRes = getOrientation() == HORIZONTAL ? R.layout.filter_layout_horizontal : R.layout.filter_layout_vertical;

        // Attaching to this appends the inflated tab as the last child. getChildAt(position) finds
        // it only when positions equal child indexes, so there must be no other children and tabs
        // must be added in order.
        LayoutInflater.from(getContext()).inflate(layoutRes, this);
        View tab = getChildAt(position);
        // Set wrapContent before adding tabs; tabs that already exist keep their width.
        if (wrapContent) {
            ViewGroup.LayoutParams tabLayoutParams = tab.getLayoutParams();
            tabLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        tabViews.add(tab);
        // The tag lets the shared click code recover the tab's position.
        tab.setTag(position);
        TextView titleView = ButterKnife.findById(tab, R.id.tv_title);
        ImageView arrowView = ButterKnife.findById(tab, R.id.iv_arrow);
        titleViews.add(titleView);
        arrowViews.add(arrowView);
        // Every tab starts ascending; setTabOrder or setInitOrder can change this afterwards.
        arrowView.setTag(SortOrder.ASC);
        if (getOrientation() == HORIZONTAL) {
            // Alpha 0 hides the arrow while it still takes its layout space.
            arrowView.setImageAlpha(position == 0 ? 255 : 0);
        }else{
            arrowView.setVisibility(View.VISIBLE);
            if (position != 0) {
                arrowView.setImageResource(noneIconRes);
            }
        }
        titleView.setTextColor(position == 0 ? getResources().getColor(R.color.main_color) : getResources().getColor(R.color.light_black));
        titleView.setText(title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag();
                onTabClicked(position);
            }
        });
    }

    /**
     * Stores the order for any tab but redraws the icon only for position 0; other tabs show their
     * stored order when they are next selected.
     */
    public void setTabOrder(int position, SortOrder sortOrder) {
        ImageView arrowView = arrowViews.get(position);
        arrowView.setTag(sortOrder);
        if (position == 0) {
            arrowView.setImageResource(sortOrder == SortOrder.ASC ? upIconRes : downIconRes);
        }
    }

    public void setInitOrder(SortOrder sortOrder){
        for (int i = 0; i < arrowViews.size(); i++) {
            setTabOrder(i, sortOrder);
        }
    }

    /**
     * DESC becomes ASC; ASC, or any other tag, becomes DESC. The tag and the icon are updated
     * together, and the new order is returned.
     */
    private SortOrder toggleOrder(ImageView arrowView) {
        SortOrder orderDesc = (SortOrder) arrowView.getTag();
        if (orderDesc == SortOrder.DESC) {
            orderDesc = SortOrder.ASC;
            arrowView.setTag(orderDesc);
            arrowView.setImageResource(upIconRes);
        } else {
            orderDesc = SortOrder.DESC;
            arrowView.setTag(orderDesc);
            arrowView.setImageResource(downIconRes);
        }

        return orderDesc;
    }

    /**
     * With tab 0 selected, clicking tab 2 (tagged ASC) greys tab 0, shows tab 2 with the up icon
     * and reports (2, ASC). Clicking tab 2 again flips it to DESC and reports (2, DESC).
     */
    private void onTabClicked(Integer position) {
        SortOrder orderDesc;
        if (position == selectedIndex) {//图标切换
            ImageView arrowView = arrowViews.get(position);
            orderDesc = toggleOrder(arrowView);
        } else {
            ImageView selectedArrow = arrowViews.get(selectedIndex);
            TextView selectedTitle = titleViews.get(selectedIndex);
            selectedTitle.setTextColor(getResources().getColor(R.color.light_black));

            if (getOrientation() == HORIZONTAL) {
                selectedArrow.setImageAlpha(0);
            }else{
                selectedArrow.setImageResource(noneIconRes);
            }
            ImageView arrowView = arrowViews.get(position);
            TextView titleView = titleViews.get(position);
            // Restores alpha in both orientations, because horizontal tabs were hidden with alpha
            // 0.
            arrowView.setImageAlpha(255);
            orderDesc = (SortOrder) arrowView.getTag();
            arrowView.setImageResource(orderDesc == SortOrder.ASC ? upIconRes : downIconRes);
            titleView.setTextColor(getResources().getColor(R.color.main_color));
        }
        selectedIndex = position;
        if (filterClickListener != null) {
            filterClickListener.onFilterSelected(position, orderDesc);
        }
    }

    public interface FilterClickListener {

        void onFilterSelected(int position, SortOrder sortOrder);
    }

    public enum SortOrder {
        DESC,
        ASC
    }
}
