package xyz.taldelia.framework.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kp.order.OrderDetail;

import xyz.taldelia.R;

/**
 * A row of sort options for an order's items. Each option is a column name as given by
 * ShoppingCart.getColumnNames; a tap selects it and reports its sort type.
 */
public class FiltrateView extends LinearLayout {

    /**
     * Sort types in the order of their column names in SORT_LABELS.
     */
    private static final OrderDetail.SortType[] SORT_TYPES = {OrderDetail.SortType.ADD_TIME,
            OrderDetail.SortType.NAME, OrderDetail.SortType.MARK, OrderDetail.SortType.NUMBER,
            OrderDetail.SortType.ALLOC};
    private static final int[] SORT_LABELS = {R.string.place_order_time, R.string.product_name1,
            R.string.mark, R.string.product_number, R.string.product_locator};

    private final List<TextView> itemViews = new ArrayList<>();
    private final List<OrderDetail.SortType> itemTypes = new ArrayList<>();
    private OnFiltrateItemSelectListener listener;

    public FiltrateView(Context context) {
        this(context, null);
    }

    public FiltrateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows one option per name. A name that matches none of the known column names takes the
     * sort type at its position.
     */
    public void setFiltrateItems(List<String> names) {
        removeAllViews();
        itemViews.clear();
        itemTypes.clear();
        for (int i = 0; i < names.size(); i++) {
            final OrderDetail.SortType type = sortTypeOf(names.get(i), i);
            TextView item = new TextView(getContext());
            item.setText(names.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, dp(10), 0, dp(10));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemSelected(type);
                    if (listener != null) {
                        listener.onFiltrateItemSelect(type);
                    }
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            itemViews.add(item);
            itemTypes.add(type);
        }
        if (!itemTypes.isEmpty()) {
            setItemSelected(itemTypes.get(0));
        }
    }

    /**
     * Marks the option of the given sort type as selected, without reporting it.
     */
    public void setItemSelected(OrderDetail.SortType sortType) {
        for (int i = 0; i < itemViews.size(); i++) {
            boolean selected = itemTypes.get(i) == sortType;
            itemViews.get(i).setSelected(selected);
            itemViews.get(i).setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.main_color : R.color.light_black));
        }
    }

    public void setOnFiltrateItemSelect(OnFiltrateItemSelectListener listener) {
        this.listener = listener;
    }

    private OrderDetail.SortType sortTypeOf(String name, int position) {
        for (int i = 0; i < SORT_LABELS.length; i++) {
            if (getContext().getString(SORT_LABELS[i]).equals(name)) {
                return SORT_TYPES[i];
            }
        }
        return SORT_TYPES[Math.min(position, SORT_TYPES.length - 1)];
    }

    private int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public interface OnFiltrateItemSelectListener {
        void onFiltrateItemSelect(OrderDetail.SortType sortType);
    }
}
