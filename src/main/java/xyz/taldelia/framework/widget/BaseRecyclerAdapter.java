package xyz.taldelia.framework.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import xyz.renranex.widget.OnItemClickListener;

/**
 * Base of the app's list adapters. A subclass inflates a row in createItemView, wraps it in
 * createViewHolder, and binds it in onBindViewHolder. A tap on a row whose holder is a
 * BaseViewHolder is reported to the OnItemClickListener with the row's adapter position.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private OnItemClickListener onItemClickListener;

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract VH createViewHolder(View itemView, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = createViewHolder(createItemView(parent, viewType), viewType);
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).adapter = this;
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A holder for rows of a BaseRecyclerAdapter. Taps on the row go to onClick, which reports
     * them to the adapter's item click listener; a subclass overrides onClick to change that, or
     * sets another listener on itemView.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private BaseRecyclerAdapter<?> adapter;

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public Context getContext() {
            return itemView.getContext();
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (adapter != null && adapter.onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                adapter.onItemClickListener.onItemClick(v, position);
            }
        }
    }
}
