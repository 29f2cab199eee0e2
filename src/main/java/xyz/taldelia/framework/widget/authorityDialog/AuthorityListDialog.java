/*
 * Keeps one ArrayAdapter of AuthorityItems for the lifetime of the object, and builds a new Dialog
 * on each showAt call with that adapter attached to the dialog's list. setItems replaces the
 * adapter's contents, so the items shown are whatever it holds when the list draws. The window is
 * pinned to the top end corner and pushed down by a dimension resource. A tap outside or on an
 * item closes it, and an item tap reports that item's value to the listener.
 */
package xyz.taldelia.framework.widget.authorityDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import xyz.taldelia.R;

/**
 * A menu of options dropped from the top-right corner of a screen, under its action bar. Picking
 * an option reports the option's value and closes the menu.
 */
public class AuthorityListDialog {

    private final Activity activity;
    private final ArrayAdapter<AuthorityItem> adapter;
    private OnAuthoritySelectedListener listener;

    public AuthorityListDialog(Activity activity) {
        this.activity = activity;
        // The resource id 0 passed here is never inflated, because getView is overridden and
        // inflates item_authority itself.
        adapter = new ArrayAdapter<AuthorityItem>(activity, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so both branches below must set the icon's visibility, or a
                // plain-code row would keep an earlier row's icon.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_authority, parent, false);
                }
                AuthorityItem item = getItem(position);
                ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                // Only resource ids (package byte set) are icons; small values are plain codes.
                if ((item.getValue() >>> 24) != 0) {
                    icon.setImageResource(item.getValue());
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getLabel());
                return convertView;
            }
        };
    }

    public void setItems(List<AuthorityItem> items) {
        adapter.clear();
        // ArrayAdapter notifies attached lists on clear and addAll by default, so an open dialog
        // redraws with the new items.
        adapter.addAll(items);
    }

    public void setOnAuthoritySelectedListener(OnAuthoritySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the menu over the given screen.
     */
    public void showAt(Activity anchor) {
        final Dialog dialog = new Dialog(anchor, R.style.loadingDialog);
        dialog.setContentView(R.layout.dialog_authority_list);
        dialog.setCanceledOnTouchOutside(true);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_authority);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    // position indexes the shared adapter, so the value reported is that of the
                    // row tapped.
                    listener.onAuthoritySelected(adapter.getItem(position).getValue());
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // END resolves to the right in left-to-right layouts and to the left in right-to-left
            // ones; y is then an offset down from the top edge.
            params.gravity = Gravity.TOP | Gravity.END;
            params.y = anchor.getResources().getDimensionPixelSize(R.dimen.p98);
            window.setAttributes(params);
        }
        dialog.show();
    }

    public interface OnAuthoritySelectedListener {
        void onAuthoritySelected(int value);
    }
}
