package xyz.renranex.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * List adapter whose rows are inflated in createItemView, wrapped in createHolder and bound in
 * bindHolder. Taps on a row go to its ViewHolder's onClick, which reports them to the
 * OnItemClickListener with the row's position.
 */
public abstract class RecyclerAdapter<VH extends RecyclerAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private OnItemClickListener onItemClickListener;

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract VH createHolder(View view, int viewType);

    public abstract void bindHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = createHolder(createItemView(parent, viewType), viewType);
        ((ViewHolder) holder).adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerAdapter<?> adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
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
