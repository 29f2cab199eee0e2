/*
 * Shows a ListView from the popup_general_list layout inside a PopupWindow built by PopupBuilder,
 * which closes on a tap outside the window or on the content's own background. The caller fills
 * the rows through setAdapter, for example with StockAdapter's department names, and shows the
 * window through getPopupWindow. A row tap first dismisses the popup and then passes the row's
 * position to the OnItemSelectedListener, if one is set.
 */
package xyz.renranex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import kp.corporation.Department;

import xyz.taldelia.R;

/**
 * A drop-down list in a PopupWindow. Picking a row reports its position and closes the popup.
 */
public class GeneralListPopupWindow {

    private final PopupWindow popupWindow;
    private final ListView listView;
    private OnItemSelectedListener onItemSelectedListener;

    public GeneralListPopupWindow(Context context) {
        // The layout is inflated without a parent; PopupBuilder sizes the window to full width
        // with wrapping height.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_general_list, null);
        listView = (ListView) contentView.findViewById(R.id.lv_popup);
        popupWindow = new PopupBuilder(context, contentView, true).getPopupWindow();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes even when no listener is set.
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    // The position is the row's index in the adapter given to setAdapter.
                    onItemSelectedListener.onItemSelected(position);
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Rows of departments (stores or stocks), each showing the department's name.
     */
    public static class StockAdapter extends ArrayAdapter<Department> {

        public StockAdapter(Context context) {
            // Resource 0 is never inflated by the base class, because getView below inflates its
            // own row layout.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only their name text is replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_general_popup_list, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).getName());
            return convertView;
        }
    }
}
