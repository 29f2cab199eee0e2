/*
 * Pair of filter buttons, each opening a dropdown list in a popup and showing the chosen item's
 * text. Clicking a button flips its arrow's Boolean tag and, when opening, calls showDropdown.
 * That method reuses one lazily inflated list view, binds it to the filter's adapter and shows a
 * new PopupWindow. Adapters are created on first open from the stored data; setData calls before
 * that only store the lists, and later calls refill the adapters. Picking an item notifies the
 * FilterItemClickListener, marks the row, updates the button text and dismisses the popup, whose
 * dismiss listener resets both arrows.
 */
package xyz.taldelia.framework.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Staff;

import xyz.renranex.widget.PopupBuilder;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ScreenUtil;

/**
 * description：筛选控件
 */

public class FilterView extends FrameLayout {

    public FilterView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    RelativeLayout filter1Layout;
    RelativeLayout filter2Layout;
    ImageView arrow1;
    ImageView arrow2;
    FilterAdapter adapter1;
    FilterAdapter adapter2;
    TextView text1;
    TextView text2;
    /**
     * Texts from the inflated layout, captured in init; the second filter's default text is
     * restored when its first row is chosen.
     */
    String defaultText1;
    String defaultText2;

    /**
     * Inflated on the first showDropdown and shared by both filters; only its adapter and item
     * click listener change.
     */
    View dropdownView;
    /**
     * Replaced on every showDropdown, so item clicks dismiss whichever popup was created last.
     */
    PopupWindow popup;
    FilterItemClickListener itemClickListener;

    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_filter1:
                    // Reference comparison works because Boolean.valueOf returns the shared
                    // Boolean.TRUE and Boolean.FALSE instances, the same ones stored in these
                    // tags. A null tag means the arrow has never been opened.
                    if (arrow1.getTag() == null || arrow1.getTag() == Boolean.valueOf(false)) {
                        arrow1.setTag(Boolean.valueOf(true));
                        arrow1.setImageResource(R.mipmap.common_up);
                        showDropdown(0);
                    } else {
                        arrow1.setTag(Boolean.valueOf(false));
                        arrow1.setImageResource(R.mipmap.common_drop);
                    }
                    break;
                case R.id.rl_filter2:
                    if (arrow2.getTag() == null || arrow2.getTag() == Boolean.valueOf(false)) {
                        arrow2.setTag(Boolean.valueOf(true));
                        arrow2.setImageResource(R.mipmap.common_up);
                        showDropdown(1);
                    } else {
                        arrow2.setTag(Boolean.valueOf(false));
                        arrow2.setImageResource(R.mipmap.common_drop);
                    }
                    break;
            }
        }
    };

    /**
     * Called from every constructor, so the child views and their click handling exist before any
     * setter runs.
     */
    public void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.double_filter_layout, this);
        filter1Layout = (RelativeLayout) view.findViewById(R.id.rl_filter1);
        filter2Layout = (RelativeLayout) view.findViewById(R.id.rl_filter2);
        text1 = (TextView) view.findViewById(R.id.tv_filter1);
        text2 = (TextView) view.findViewById(R.id.tv_filter2);
        arrow1 = (ImageView) view.findViewById(R.id.iv_arrow1);
        arrow2 = (ImageView) view.findViewById(R.id.iv_arrow2);

        filter1Layout.setOnClickListener(clickListener);
        filter2Layout.setOnClickListener(clickListener);

        //保存默认文本
        defaultText1 = text1.getText().toString();
        defaultText2 = text2.getText().toString();
    }

    //数据源
    private List<?> data1 = new ArrayList<>();
    /**
     * Read only when an adapter is first created; after that, setData feeds the adapter directly.
     */
    private List<?> data2 = new ArrayList<>();

    public void setOnFilterItemClickListener(FilterItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(List<?> data1, List<?> data2) {
        setData1(data1);
        setData2(data2);
    }

    /**
     * Before the first dropdown only the list is stored. Afterwards the adapter is cleared and
     * refilled, which also refreshes an open list, but the selected position is kept.
     */
    public void setData1(List<?> data) {
        this.data1 = data;
        if(adapter1 !=null){
            adapter1.clear();
            adapter1.addAll(data);
        }
    }

    public void setData2(List<?> data) {
        this.data2 = data;
        if(adapter2 !=null){
            adapter2.clear();
            adapter2.addAll(data);
        }
    }

    /**
     * which is 0 for the first filter and 1 for the second; any other value skips the binding but
     * still shows the popup.
     */
    private void showDropdown(final int which) {
        if (dropdownView == null) {//首次初始化
            dropdownView = View.inflate(getContext(), R.layout.filter_list_view, null);
        }
        ListView listView = (ListView) dropdownView.findViewById(R.id.list_view);
        switch (which) {
            case 0:
                if (adapter1 == null) {
                    adapter1 = new FilterAdapter(getContext());
                    adapter1.addAll(data1);
                }
                listView.setAdapter(adapter1);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemSelected1(position, adapter1.getItem(position));
                        }
                        adapter1.setSelectedPosition(position);
                        // The first filter shows the item's toString, so its items must give
                        // readable text that way.
                        text1.setText(adapter1.getItem(position).toString());
                        popup.dismiss();
                    }
                });
                break;
            case 1:
                if (adapter2 == null) {
                    adapter2 = new FilterAdapter(getContext());
                    adapter2.addAll(data2);
                }
                listView.setAdapter(adapter2);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemSelected2(position, adapter2.getItem(position));
                        }
                        adapter2.setSelectedPosition(position);
                        // Row 0 restores the default text; every other row must hold a Staff, or
                        // the cast fails.
                        if(position==0){
                            text2.setText(defaultText2);
                        }else {
                            text2.setText(((Staff) adapter2.getItem(position)).getName());
                        }
                        popup.dismiss();
                    }
                });
                break;
        }
        // A fresh PopupWindow is built on every open, and the cast below requires this view's
        // context to be an Activity.
        popup = new PopupBuilder(getContext(), dropdownView, true).getPopupWindow();
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets both arrows and their tags whichever filter opened the popup, so the next
                // click on either button opens it again.
                arrow1.setImageResource(R.mipmap.common_drop);
                arrow2.setImageResource(R.mipmap.common_drop);
                arrow1.setTag(Boolean.valueOf(false));
                arrow2.setTag(Boolean.valueOf(false));
            }
        });
        ScreenUtil.showPopupWindow((Activity) getContext(), this, popup);
    }

    /**
     * Resource id 0 is passed because getView inflates its own row layout.
     */
    class FilterAdapter extends ArrayAdapter<Object> {
        /**
         * Defaults to 0, so the first row shows the check mark before anything is picked.
         */
        private int selectedPosition = 0;

        public FilterAdapter(@NonNull Context context) {
            super(context, 0);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view;
            // Recycled rows are reused, and the check mark is set on each call so it matches
            // selectedPosition.
            if (convertView != null) {
                view = convertView;
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_filter, parent, false);
            }
            TextView name = (TextView) view.findViewById(R.id.tv_name);
            ImageView checked = (ImageView) view.findViewById(R.id.iv_selected);
            Object o = getItem(position);
            // Strings and Staff are rendered; items of other types leave the row's text as it was.
            if (o instanceof String) {
                name.setText( (String) getItem(position));
            } else if (o instanceof Staff) {
                name.setText(((Staff) getItem(position)).getName());
            }
            checked.setVisibility(position == selectedPosition ? VISIBLE : GONE);
            return view;
        }
    }

    public interface FilterItemClickListener {
        void onItemSelected1(int position, Object o);
        void onItemSelected2(int position, Object o);
    }

}
