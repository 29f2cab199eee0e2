/*
 * Shows a list of items in a RecyclerView, inflating one given layout per row and writing each
 * item's text into a single TextView found by id. The text comes from a TextFormatter when one is
 * set, and otherwise from the item's toString. Binding attaches click, focus and touch handlers
 * that forward the row's position and item to the matching listener fields. Those fields are read
 * only when an event fires, so listeners can be set or swapped after rows are bound.
 */
package xyz.taldelia.framework.widget.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/*
 * it is used to show ui in recyclerView
 * items' layout should set textView for formatter
 *
 * */
public class RecyclerAdapter<E> extends RecyclerView.Adapter {

    @LayoutRes
    private int itemLayoutId;
    @IdRes
    private int textViewId;

    private List<E> items;
    protected TextFormatter<E> textFormatter;

    protected ItemClickListener<E> clickListener;
    protected FocusChangeListener<E> focusListener;
    protected TouchListener<E> touchListener;

    public RecyclerAdapter(@LayoutRes int itemLayoutId, @IdRes int textViewId) {
        this.itemLayoutId = itemLayoutId;
        this.textViewId = textViewId;
    }

    public void setItems(List<E> items) {
        // The given list is copied, so later changes to the caller's list are not shown until
        // setItems is called again. The argument must not be null, because the ArrayList copy
        // constructor rejects it.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public E getItem(int position) {
        // Returns null for positions past the end; for example, position 3 with three items gives
        // null.
        return position > items.size() - 1 ? null : items.get(position);
    }

    public void setClickListener(ItemClickListener<E> listener) {
        this.clickListener = listener;
    }

    public void setTextFormatter(TextFormatter<E> formatter) {
        textFormatter = formatter;
    }

    public interface TextFormatter<E> {
        String format(E item);
    }


    public interface ItemClickListener<E> {
        void onItemClick(View view, int position, E item);
    }

    public interface FocusChangeListener<E> {
        void onFocusChange(View view, boolean hasFocus, int position, E item);
    }

    public interface TouchListener<E> {
        boolean onTouch(View view, MotionEvent event, int position, E item);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Inflates with attachToRoot false so that RecyclerView can attach the row itself. The holder
     * looks up the text view once, here, rather than on every bind.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new ItemViewHolder(view, textViewId);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setItems has been called.
        return items == null ? 0 : items.size();
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @SuppressLint("RecyclerView")
    public void bindItem(ItemViewHolder holder, final int position) {
        holder.itemText.setText(textFormatter == null ?
                items.get(position).toString() : textFormatter.format(items.get(position)));

        // The listeners capture the position given at bind time, so the position and item they
        // report come from the latest bind of this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position, items.get(position));
                }
            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus, position, items.get(position));
                }
            }
        });

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no touch listener this returns false, which leaves the event unconsumed so
                // that clicks and focus still reach the row.
                return touchListener != null && touchListener.onTouch(v, event, position, items.get(position));
            }
        });
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView itemText;

        public ItemViewHolder(View itemView, @IdRes int textViewId) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(textViewId);
        }

    }


}
