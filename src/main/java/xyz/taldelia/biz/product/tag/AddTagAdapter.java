/*
 * Shows tags as rows with a label and an optional icon. Each row reports a view type based on
 * whether the product manager counts child tags under its tag id. Rows are supplied whole through
 * setTags, which redraws everything. They are looked up by position with getTag, which the
 * activity also uses for taps and swipe menus.
 */
package xyz.taldelia.biz.product.tag;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import kp.product.Tag;

import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

/**
 * 标签Adapter
 */
public class AddTagAdapter extends BaseRecyclerAdapter {

    /**
     * Only the ordinals are used: PARENT is 0 and SINGLE is 1.
     */
    public enum ItemType {
        ITEM_TYPE_PARENT,
        ITEM_TYPE_SINGLE
    }

    private List<Tag> tags;
    private boolean showIcon = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((AddTagAdapterViewHolder) holder, position);
    }

    public AddTagAdapter(boolean showIcon) {
        super();
        this.showIcon = showIcon;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    /**
     * Returns null for position -1 or any index at or beyond the list size instead of throwing.
     */
    public Tag getTag(int position) {
        if (position != -1 && position < tags.size()) {
            return tags.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        Tag tag = getTag(position);
        // Example: a tag with 2 child tags reports 0, and one with no child tags reports 1.
        if (DataManager.getInstance().getProductManager().getTagCount(tag.getTagId()) > 0) {
            return ItemType.ITEM_TYPE_PARENT.ordinal();
        } else {
            return ItemType.ITEM_TYPE_SINGLE.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.adapter_item_add_tag, parent, false);
    }

    public void bindTag(AddTagAdapterViewHolder holder, int position) {
        Tag tag = getTag(position);
        if (tag != null) {
            holder.tagView.setText(tag.getName());
        }
        // showIcon is fixed when the adapter is built, so every row is treated the same and
        // recycled rows never need the icon restored.
        if (!showIcon) {
            holder.icon.setVisibility(View.GONE);
            holder.root.setBackgroundResource(R.color.bg_white);
        }
    }

    @Override
    public AddTagAdapterViewHolder createViewHolder(View itemView, int viewType) {
        return new AddTagAdapterViewHolder(itemView);
    }

    static class AddTagAdapterViewHolder extends BaseViewHolder {
        @BindView(R.id.root)
        RelativeLayout root;
        @BindView(R.id.iv_icon)
        ImageView icon;
        @BindView(R.id.tv_label)
        TextView tagView;

        public AddTagAdapterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
