/*
 * Extends the list adapter with one selected row, tracked as an index that starts at 0. Each bind
 * marks the row at that index as selected. A click moves the selection, forwards the click, and
 * then rebinds every row so the highlight follows.
 */
package xyz.taldelia.framework.widget.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;

import java.util.List;

public class SingleChoiceAdapter<E> extends RecyclerAdapter<E> {

    public SingleChoiceAdapter(@LayoutRes int itemLayoutId, @IdRes int textViewId) {
        super(itemLayoutId, textViewId);
    }


    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private int selectedPosition = 0;


    @Override
    public void setItems(List<E> items) {
        setItemsAt(items, 0);
    }


    public void setItemsAndSelect(List<E> items, E selectedItem) {
        // If the item is not in the list, indexOf gives -1, which matches no row, so no row is
        // shown as selected.
        setItemsAt(items, items.indexOf(selectedItem));
    }

    /**
     * An empty list leaves both the items and the selection unchanged. Otherwise the index is
     * stored before the rows are refreshed, so the new bind already sees it.
     */
    public void setItemsAt(List<E> items, int position) {
        if (items.size() < 1) {
            return;
        }
        selectedPosition = position;
        super.setItems(items);
    }

    public String getSelectedText() {
        return getItem(selectedPosition).toString();
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int position) {
        super.bindItem(holder, position);
        holder.itemView.setSelected(selectedPosition == position);

        // This replaces the click handler set by the parent bind, so the selection updates before
        // the listener is called.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                if (clickListener != null) {
                    clickListener.onItemClick(v, position, getItem(position));
                }
                notifyDataSetChanged();
            }
        });

    }
}
