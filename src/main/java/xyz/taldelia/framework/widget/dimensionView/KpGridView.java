package xyz.taldelia.framework.widget.dimensionView;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kp.product.Product;

import xyz.renranex.utils.UnitFormatUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.SimpleTextWatcher;

/**
 * Grid of a specification product's quantities. Each grid row has its title on the left and
 * one cell per column, the cells coming from a CellAdapter. The column titles go into a header
 * row outside the grid, and a product with a third requirement gets one top item per value of
 * it, in a second outside row; a top item shows that value's amount.
 */
public class KpGridView extends LinearLayout {

    private LinearLayout topItemRow;
    private LinearLayout columnTitleRow;
    private final List<TextView> rowTitleViews = new ArrayList<>();
    private final List<TextView> columnTitleViews = new ArrayList<>();
    private final List<TextView> topItemViews = new ArrayList<>();
    private List<DimensionCell> threeDimenModelList = new ArrayList<>();
    private String[] rowTitles = new String[0];
    private String[] columnTitles = new String[0];
    private CellAdapter gridAdapter;
    private OnTopItemClickListener topItemClickListener;
    private OnTotalQtyChangeListener totalQtyChangeListener;
    private int qtyScale = 2;
    private Product product;

    public KpGridView(Context context) {
        this(context, null);
    }

    public KpGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * topItems receives the top items of the third requirement, columnTitles the column titles.
     */
    public void bindHeaderViews(Activity activity, LinearLayout topItems, LinearLayout columnTitles) {
        this.topItemRow = topItems;
        this.columnTitleRow = columnTitles;
    }

    /**
     * Decimal places of the amounts shown on the top items and reported as the total.
     */
    public void setQtyScale(int qtyScale) {
        this.qtyScale = qtyScale;
    }

    /**
     * The product whose stock is shown; the column title row's corner shows its first unit.
     */
    public void setModifyStock(Product product) {
        this.product = product;
        showColumnTitles();
    }

    /**
     * Removes the grid, its titles and its top items.
     */
    public void resetGrid() {
        removeAllViews();
        rowTitleViews.clear();
        columnTitleViews.clear();
        topItemViews.clear();
        if (topItemRow != null) {
            topItemRow.removeAllViews();
        }
        if (columnTitleRow != null) {
            columnTitleRow.removeAllViews();
        }
    }

    /**
     * One top item per cell. A first cell whose column index is -3 stands for a product without a
     * third requirement, which gets no top items.
     */
    public void setThreeDimenModelList(List<DimensionCell> cells) {
        threeDimenModelList = cells;
        topItemViews.clear();
        if (topItemRow == null) {
            return;
        }
        topItemRow.removeAllViews();
        if (cells.isEmpty() || cells.get(0).getColumnIndex() == -3) {
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            final int position = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(12), dp(6), dp(12), dp(6));
            TextView name = new TextView(getContext());
            name.setText(cells.get(i).getValue());
            final TextView amount = new TextView(getContext());
            amount.setText(format(BigDecimal.valueOf(cells.get(i).getAmount())));
            amount.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    reportTotal();
                }
            });
            item.addView(name);
            item.addView(amount);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TextView view : topItemViews) {
                        ((View) view.getParent()).setSelected(view == amount);
                    }
                    if (topItemClickListener != null) {
                        topItemClickListener.onTopItemClick(amount, position);
                    }
                }
            });
            topItemRow.addView(item);
            topItemViews.add(amount);
        }
    }

    public List<DimensionCell> getThreeDimenModelList() {
        return threeDimenModelList;
    }

    public void setRowTitle(String[] rowTitles) {
        this.rowTitles = rowTitles;
    }

    public void setColumnTitle(String[] columnTitles) {
        this.columnTitles = columnTitles;
        showColumnTitles();
    }

    public void setTopItemViewOnClickListener(OnTopItemClickListener listener) {
        this.topItemClickListener = listener;
    }

    /**
     * Reports the sum of the top items' amounts whenever a top item's amount changes.
     */
    public void setTotalQtyChange(OnTotalQtyChangeListener listener) {
        this.totalQtyChangeListener = listener;
    }

    public void setGridAdapter(CellAdapter adapter) {
        this.gridAdapter = adapter;
        adapter.setOnCellFocusListener(new OnCellFocusListener() {
            @Override
            public void onCellFocusChange(View view, boolean hasFocus, DimensionEntry cell) {
                highlight(rowTitleViews, hasFocus ? cell.getRowPosition() : -1);
                highlight(columnTitleViews, hasFocus ? cell.getColumnPosition() : -1);
            }
        });
    }

    /**
     * Builds the grid: one row per row title, one cell per column title.
     */
    public void showGrid() {
        removeAllViews();
        rowTitleViews.clear();
        for (int row = 0; row < rowTitles.length; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            TextView title = titleView(rowTitles[row]);
            line.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            rowTitleViews.add(title);
            for (int column = 0; column < columnTitles.length; column++) {
                View cell = gridAdapter.getCellView(row, column, row * columnTitles.length + column, null, line);
                line.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Rebuilds the cells from the adapter's current data.
     */
    public void refreshGrid() {
        if (gridAdapter != null) {
            showGrid();
        }
    }

    private void showColumnTitles() {
        if (columnTitleRow == null) {
            return;
        }
        columnTitleRow.removeAllViews();
        columnTitleViews.clear();
        String corner = product != null && product.getUnits().getUnitCount() > 0
                ? UnitFormatUtils.getUnitName(product.getUnits().getUnit(0)) : "";
        columnTitleRow.addView(titleView(corner), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        for (String columnTitle : columnTitles) {
            TextView title = titleView(columnTitle);
            columnTitleRow.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            columnTitleViews.add(title);
        }
    }

    private void reportTotal() {
        if (totalQtyChangeListener == null) {
            return;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (DimensionCell cell : threeDimenModelList) {
            total = total.add(BigDecimal.valueOf(cell.getAmount()));
        }
        totalQtyChangeListener.onTotalQtyChanged(format(total));
    }

    private void highlight(List<TextView> titles, int position) {
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.main_color : R.color.light_black));
        }
    }

    private TextView titleView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(4), dp(8), dp(4), dp(8));
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.light_black));
        return view;
    }

    private String format(BigDecimal value) {
        return value.setScale(Math.max(0, qtyScale), BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    private int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Supplies the view of each grid cell.
     */
    public interface CellAdapter {
        View getCellView(int rowPosition, int colPosition, int itemId, View convertView, ViewGroup parent);

        void setOnCellFocusListener(OnCellFocusListener listener);
    }

    public interface OnCellFocusListener {
        void onCellFocusChange(View view, boolean hasFocus, DimensionEntry cell);
    }

    public interface OnTopItemClickListener {
        void onTopItemClick(TextView textView, int position);
    }

    public interface OnTotalQtyChangeListener {
        void onTotalQtyChanged(String totalQty);
    }
}
