/* Stand-in for FlycoTabLayout (H07000223), not served by any registry: only the members this app calls. */
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A segmented control: titles side by side in an outlined box, the current one filled. A tap on
 * another segment selects it and calls onTabSelect; a tap on the current one calls
 * onTabReselect. {@link #setCurrentTab} changes the selection without calling the listener.
 */
public class SegmentTabLayout extends FrameLayout {
    private final LinearLayout tabsContainer;
    private final int color;
    private final float corner;
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the theme's colorAccent is read here; the tl_ layout attributes that FlycoTabLayout
        // reads from attrs (colours, corner radius, text settings) are ignored. So the frame and
        // fill always use the accent colour with a 4 dp corner.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        color = a.getColor(0, Color.BLUE);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        corner = 4 * density;
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(corner);
        frame.setStroke(Math.max(1, Math.round(density)), color);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setBackground(frame);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be NULL or EMPTY !");
        }
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setText(titles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setCurrentTab(Math.min(currentTab, titles.length - 1));
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? Color.WHITE : color);
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setCornerRadius(corner);
                fill.setColor(color);
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
