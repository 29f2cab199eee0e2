/*
 * Lets the user pick product tags under one parent tag. The parent's children are listed as rows;
 * a row whose tag has children expands in place into a three-column grid of those children, and
 * tapping a leaf row or a grid entry selects it. In single-select mode one tap stores the id and
 * ends the screen at once. In multi-select mode taps toggle entries in an insertion-ordered map,
 * which is shown as a removable row of chips and returned when the user goes back. Tag lists are
 * rebuilt on a background thread at start and on each product update event, and each toggle or
 * chip removal rebinds both the chips and the list.
 */
package xyz.taldelia.biz.product.tag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kp.product.Tag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class SelectChildTagActivity extends BaseActivity {
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.pb)
    AVLoadingIndicatorView pb;
    @BindView(R.id.ll_selected_tag)
    LinearLayout llSelectedTag;
    @BindView(R.id.hsv_select_tag)
    HorizontalScrollView hsvSelectTag;
    /**
     * Chosen tag in single-select mode. The value 0 means nothing was picked, and onBackPressed
     * then reports a cancel.
     */
    private long selectedTagId = 0;
    /**
     * Parent whose children this screen lists, read from the "tag_parent_id" extra and defaulting
     * to 0.
     */
    private long parentTagId = 0;
    private boolean multiSelect;

    private SelectTagAdapter adapter;

    /**
     * Multi-select choices keyed by tag id. Insertion order fixes the chip order, and the map is
     * returned as the "selected_tag" result extra.
     */
    private LinkedHashMap<Long, Tag> selectedTags = new LinkedHashMap<>();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the application flag is set, only the login screen is started. The layout, extras,
        // tag load and event registration below are skipped.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_setect_root_tag);
            parentTagId = getIntent().getLongExtra("tag_parent_id", 0);
            multiSelect = getIntent().getBooleanExtra("multi_select", false);
            // The incoming entries are put into the activity's own map, so later toggles change
            // that map. A missing extra leaves it empty.
            Map<Long, Tag> tempSelectedTagMap = (Map<Long, Tag>) getIntent().getSerializableExtra("selected_tag");
            if (tempSelectedTagMap != null) {
                selectedTags.putAll(tempSelectedTagMap);
            }
            initViews();
            loadTags();
            // Registration comes after the adapter exists, since each update event calls loadTags,
            // which hands its results to the adapter.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        if (multiSelect) {
            data.putExtra("selected_tag", selectedTags);
        } else {
            data.putExtra("tag_id", selectedTagId);
        }

        // Only single select with no choice reports a cancel. Multi-select returns code 9013 with
        // the map even when the map is empty, and single select with a chosen tag returns 9013
        // with its id under "tag_id".
        if (!multiSelect && selectedTagId == 0) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(9013, data);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // The chip bar belongs to multi-select. It is hidden in single select and otherwise filled
        // from the incoming selection.
        if (!multiSelect) {
            llTop.setVisibility(View.GONE);
        } else {
            refreshSelectedTags();
        }
        simpleTextActionBar.initCenterTitle();
        simpleTextActionBar.setName(getString(R.string.select_tag));
        // The parent tag's name, when the manager finds it, is passed to the action bar through
        // setCompany.
        Tag tag = DataManager.getInstance().getProductManager().getTag(parentTagId);
        if (tag!=null){
            String tagName = tag.getName();
            simpleTextActionBar.setCompany(tagName);
        }

        // The cast requires the list to sit in a RelativeLayout; only its top margin is set here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.setMargins(0,getResources().getDimensionPixelSize(R.dimen.p20),0,0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SelectTagAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position may map to no tag, either NO_POSITION or past the end. That null
                // skips the child check and is then ignored by selectTag.
                Tag tag = adapter.getTagAt(position);
                // Tags with children expand in place; leaf tags are selected
                if (tag != null && DataManager.getInstance().getProductManager().getTagCount(tag.getTagId()) > 0) {
                    adapter.toggleExpanded(position);
                } else {
                    selectTag(tag);
                }
            }
        });
    }

    private void refreshSelectedTags() {
        // The whole chip row is rebuilt from the map on each call, so chip order always follows
        // the map's insertion order.
        llSelectedTag.removeAllViews();
        for (final Map.Entry<Long, Tag> a : selectedTags.entrySet()) {
            Tag tag = a.getValue();
            View view = LayoutInflater.from(SelectChildTagActivity.this).inflate(R.layout.item_selected_tag, llSelectedTag, false);
            ((TextView) view.findViewById(R.id.tv_selected_tag)).setText(tag.getName());
            view.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is removed by its captured key, then the chips are rebuilt and the
                    // list is rebound. This also clears that tag's check mark and grid highlight.
                    selectedTags.remove(a.getKey());
                    refreshSelectedTags();
                    adapter.notifyDataSetChanged();
                }
            });
            llSelectedTag.addView(view);
        }

        // The scroll is delayed by 100 ms so it runs after the new chips are laid out, bringing
        // the most recently added chip into view.
        hsvSelectTag.postDelayed(new Runnable() {
            @Override
            public void run() {
                hsvSelectTag.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    private void selectTag(Tag tag) {
        if (tag != null) {
            if (multiSelect) {
                // A tag already in the map is removed and any other tag is added, so a second tap
                // undoes the first.
                if (selectedTags.get(tag.getTagId()) != null) {
                    selectedTags.remove(tag.getTagId());
                } else {
                    selectedTags.put(tag.getTagId(), tag);
                }
                refreshSelectedTags();
                adapter.notifyDataSetChanged();
            } else {
                selectedTagId = tag.getTagId();
                // Picking a tag in single select ends the screen through the same path as the back
                // key, which sets the result.
                onBackPressed();
            }
        }
    }




    private void loadTags() {
        // The background task reads this copy because the UI thread may change selectedTags while
        // the task runs.
        final Map<Long, Tag> selectedSnapshot = new LinkedHashMap<>(selectedTags);
        DataManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                final ProductManager manager = DataManager.getInstance().getProductManager();
                final List<TagItem> items = new ArrayList<>();
                int tagsCount = manager.getTagCount(parentTagId);
                for (int i = 0; i < tagsCount; i++) {
                    Tag tag = manager.getTag(parentTagId, i);
                    TagItem tagItem = new TagItem(tag);
                    // A row starts expanded when any of its direct children is in the selection.
                    // For example, with child tag 12 selected, its parent's row opens with the
                    // grid showing.
                    if (selectedSnapshot.size() > 0) {
                        int count = manager.getTagCount(tag.getTagId());
                        for (int j = 0; j < count; j++) {
                            Tag citem = manager.getTag(tag.getTagId(), j);
                            if (selectedSnapshot.get(citem.getTagId()) != null) {
                                tagItem.setSelected(true);
                                break;
                            }
                        }
                    }
                    items.add(tagItem);
                }
                // Sorts by ascending orderId, comparing with > and < so that large long values
                // cannot overflow as a subtraction would.
                Collections.sort(items, new Comparator<TagItem>() {
                    @Override
                    public int compare(TagItem o1, TagItem o2) {
                        return o1.getTag().getOrderId() > o2.getTag().getOrderId() ? 1 : (o1.getTag().getOrderId() < o2.getTag().getOrderId() ? -1 : 0);
                    }
                });
                DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The new list replaces the old one on the UI thread, so any row expansion
                        // set by the user is reset on every reload.
                        pb.setVisibility(View.GONE);
                        adapter.setItems(items);
                    }
                });
            }
        });
    }


    /**
     * Each product update rebuilds the list from the manager, using the current selection.
     */
    @Subscribe
    public void updateProductData(ProductManager.ProductUpdateEvent event) {
        loadTags();
    }

    /**
     * Represents one parent row; its selected flag means the row is expanded, not that the tag is
     * chosen.
     */
    class TagItem {
        private Tag tag;
        private boolean selected;

        public TagItem(Tag tag) {
            this.tag = tag;
        }

        public Tag getTag() {
            return tag;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Adapter for the parent rows. Its items list stays null until the first load finishes, and
     * getItemCount reports 0 meanwhile.
     */
    class SelectTagAdapter extends BaseRecyclerAdapter {
        private List<TagItem> items;

        public void setItems(List<TagItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void toggleExpanded(int pos) {
            // Out-of-range positions are ignored. The whole list is rebound so the icon, divider
            // and grid follow the new state.
            if (items != null && pos < items.size()) {
                items.get(pos).setSelected(!(items.get(pos).isSelected()));
                notifyDataSetChanged();
            }
        }

        public Tag getTagAt(int pos) {
            if (pos == RecyclerView.NO_POSITION || pos >= items.size()) {
                return null;
            }
            return items.get(pos).getTag();
        }

        class SelectTagAdapterViewHolder extends BaseViewHolder {
            @BindView(R.id.rl_top)
            RelativeLayout rlTop;
            @BindView(R.id.iv_icon)
            ImageView icon;
            @BindView(R.id.tv_label)
            TextView tagView;
            @BindView(R.id.line)
            View line;
            @BindView(R.id.recycler_view)
            RecyclerView recyclerView;

            public SelectTagAdapterViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Only the header layout takes clicks, so taps in the nested grid do not also
                // toggle or select the row.
                itemView.setOnClickListener(null);
                rlTop.setOnClickListener(this);
            }

            public void bindChildTags(final long tagId) {
                // Runs only for expanded rows and builds a fresh child adapter each time, so a
                // rebind after a selection change redraws the grid highlights.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    TagChildAdapter childAdapter = new TagChildAdapter(tagId);
                    // Children are laid out in three vertical columns.
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
                    recyclerView.setAdapter(childAdapter);
                    childAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                            // Looks the tag up again by parent id and position rather than keeping
                            // the bound tag.
                            Tag tag = DataManager.getInstance().getProductManager().getTag(tagId, position);
                            selectTag(tag);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_child_tag, parent, false);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((SelectTagAdapterViewHolder) holder, position);
        }

        @Override
        public SelectTagAdapterViewHolder createViewHolder(View rootView, int viewType) {
            return new SelectTagAdapterViewHolder(rootView);
        }

        public void bindViewHolder(SelectTagAdapterViewHolder holder, int position) {
            TagItem tagItem = items.get(position);
            Tag tag = tagItem.getTag();
            if (tag != null) {
                holder.tagView.setText(tag.getName());
                // Rows whose tag has children show the expand icon; when expanded, the grid
                // appears and the divider hides. Leaf rows never show the grid and show the icon
                // only as a check mark when selected.
                if (DataManager.getInstance().getProductManager().getTagCount(tag.getTagId()) > 0) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(tagItem.isSelected() ? R.mipmap.down_m_or : R.mipmap.down_m_gr);
                    holder.recyclerView.setVisibility(tagItem.isSelected() ? View.VISIBLE : View.GONE);
                    holder.line.setVisibility(tagItem.isSelected() ? View.GONE : View.VISIBLE);
                    holder.bindChildTags(tag.getTagId());
                } else {
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);
                    holder.line.setVisibility(View.VISIBLE);
                    if (selectedTags.get(tag.getTagId()) != null) {
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setImageResource(R.mipmap.selected);
                    }
                }
            }
        }

        class TagChildAdapter extends BaseRecyclerAdapter {
            private long tagId;

            public TagChildAdapter(long tagId) {
                this.tagId = tagId;
            }

            @Override
            public int getItemCount() {
                // The count is read from the manager on each call, so it follows the current
                // product data without a stored list.
                return DataManager.getInstance().getProductManager().getTagCount(tagId);
            }

            @Override
            public View createItemView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_tag, parent, false);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindTag((TagNameViewHolder) holder, position);
            }

            @Override
            public TagNameViewHolder createViewHolder(View rootView, int viewType) {
                return new TagNameViewHolder(rootView);
            }

            public void bindTag(@NonNull TagNameViewHolder holder, int position) {
                Tag tag = DataManager.getInstance().getProductManager().getTag(this.tagId, position);
                if (tag != null) {
                    holder.nameView.setText(tag.getName());
                    // The text view's selected state marks tags in the current selection.
                    holder.nameView.setSelected(selectedTags.get(tag.getTagId()) != null);
                }
            }

            class TagNameViewHolder extends BaseViewHolder {
                TextView nameView;

                public TagNameViewHolder(View itemView) {
                    super(itemView);
                    // The root of the inflated item layout is the TextView itself.
                    nameView = (TextView) itemView;
                }
            }
        }


    }

}
