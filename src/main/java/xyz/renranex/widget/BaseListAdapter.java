package xyz.renranex.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * List adapter whose rows are inflated in inflateItemView and wrapped in createViewHolder. Taps
 * on the container view of an ItemViewHolder are reported to the OnItemClickListener with the
 * row's position.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private OnItemClickListener onItemClickListener;

    protected abstract View inflateItemView(ViewGroup parent, int viewType);

    protected abstract VH createViewHolder(View itemView, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = createViewHolder(inflateItemView(parent, viewType), viewType);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).adapter = this;
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private BaseListAdapter<?> adapter;

        public ItemViewHolder(View itemView) {
            super(itemView);
            View container = getContainerId() == 0 ? itemView : itemView.findViewById(getContainerId());
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (adapter != null && adapter.onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        adapter.onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        /**
         * Id of the view inside the row that takes the taps; 0 for the whole row. Called from the
         * constructor, so an override returns a constant.
         */
        public int getContainerId() {
            return 0;
        }

        /**
         * The view type this holder was created for.
         */
        public int getViewType() {
            return getItemViewType();
        }
    }
}
