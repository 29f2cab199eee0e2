/*
 * Shows the top-level product tags in a list and returns the picked tag to the caller with result
 * code 9026 and extra "tag_id". loadTags puts NULL-type tags and three synthetic negative-id
 * entries ahead of the ordinary tags. Each row asks the product manager whether its tag has
 * children. A tag with children opens SelectChildTagActivity, whose result comes back through
 * onActivityResult and is passed on unchanged. When the screen is launched with "from_rank" true,
 * a title-bar button returns tag id 0 instead.
 */
package xyz.taldelia.biz.product.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import kp.product.Tag;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.ProductManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.product.tag.SelectChildTagActivity;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class ChooseTagActivity extends BaseActivity {

  @BindView(R.id.rv_tag)
  SwipeMenuRecyclerView rvTag;

  /**
   * The product manager also serves as the tag source; it is set in onCreate before setupView,
   * which needs it to build the list.
   */
  ProductManager tagManager;
  FirstTagAdapter adapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_tag);
    ButterKnife.bind(this);
    tagManager = DataManager.getInstance().getProductManager();

    setupView();
  }

  private void setupView() {
    actionBar.setTitle(getString(R.string.filter));

    rvTag.setLayoutManager(new LinearLayoutManager(this));
    rvTag.setHasFixedSize(true);
    rvTag.setItemAnimator(new DefaultItemAnimator());
    adapter = new FirstTagAdapter();
    // setTags only swaps the list reference and refreshes no rows, which is enough here because it
    // runs before the adapter is attached.
    adapter.setTags(loadTags());
    rvTag.setAdapter(adapter);

    // 从排行进入时，导航栏右侧显示“全部”，选择后返回 tag_id 0
    fromRank = getIntent().getBooleanExtra("from_rank", false);
    if (fromRank) {
      actionBar.setRightViewTitle(getString(R.string.all));
      actionBar.setRightViewOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent data = new Intent();
          data.putExtra("tag_id", 0l);
          setResult(9026, data);
          finish();
        }
      });
    }
  }

  private boolean fromRank;


  /**
   * Builds the display order: level-0 tags of type NULL, then the three synthetic negative-id
   * entries, then the other level-0 tags in manager order. For example, manager tags [A(NULL), B,
   * C] give [A, -1, -2, -100, B, C].
   */
  private List<Tag> loadTags() {
    List<Tag> nullTags = new ArrayList<>();
    List<Tag> tags = new ArrayList<>();
    int firstsize = tagManager.getTagCount(0);
    for (int i = 0; i < firstsize; i++) {

      Tag tag = tagManager.getTag(0, i);
      if (tag.getType() != Tag.TagType.NULL) {
        tags.add(tag);
      } else {
        nullTags.add(tag);
      }
    }
    //负数的TAG_ID：代表特殊有意义的
    nullTags.add(Tag.newBuilder().setTagId(-1).setName(getString(R.string.filter_stock)).setType(Tag.TagType.NULL).build());
    nullTags.add(Tag.newBuilder().setTagId(-2).setName(getString(R.string.filter_stock1)).setType(Tag.TagType.NULL).build());
    nullTags.add(Tag.newBuilder().setTagId(-100).setName(getString(R.string.filter_not_tag)).setType(Tag.TagType.NULL).build());
    nullTags.addAll(tags);
    return nullTags;
  }


  public class FirstTagAdapter extends BaseRecyclerAdapter<FirstTagAdapter.TagViewHolder> {
    List<Tag> tags = new ArrayList<>();

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
      return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_first_tag, parent, false);
    }

    @Override
    public TagViewHolder createViewHolder(View itemView, int viewType) {
      return new TagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
      // The previous row's tag lets the holder decide whether to show a gap above this row;
      // position 0 has no previous row and gets no gap.
      Tag previousTag = null;
      if (position > 0) {
        previousTag = tags.get(position - 1);
      }
      holder.bind(tags.get(position), previousTag);
    }

    @Override
    public int getItemCount() {
      return tags.size();
    }

    /**
     * 设置Tag列表
     */
    public void setTags(List<Tag> tags) {
      this.tags = tags;
    }

    public class TagViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

      @BindView(R.id.view_margin)
      View viewMargin;
      @BindView(R.id.iv_next)
      ImageView ivNext;
      @BindView(R.id.tv_name)
      TextView tvName;

      public TagViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }

      public void bind(final Tag tag, Tag previousTag) {
        // Computed once at bind time so that the row's click action and its arrow icon agree; a
        // tag with no sub-tags is a final choice.
        final boolean hasChild = tagManager.getTagCount(tag.getTagId()) > 0;
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (hasChild) {
              Intent intent = new Intent(ChooseTagActivity.this, SelectChildTagActivity.class);
              intent.putExtra("tag_parent_id", tag.getTagId());
              // The child screen's reply is handled in onActivityResult by its result code.
              startActivityForResult(intent, 9013);
            } else {
              Intent data = new Intent();
              data.putExtra("tag_id", tag.getTagId());
              setResult(9026, data);
              finish();
            }
          }
        });
        tvName.setText(tag.getName());
        ivNext.setVisibility(hasChild ? View.VISIBLE : View.GONE);
        if (previousTag != null) {
          // Shows the gap where the id sign flips between neighbours, which separates the negative
          // special entries from positive ids. For [-100, 5], row 5 gets a gap; for [-1, -2], no
          // row does. An id of 0 on either side never counts as a flip.
          if ((previousTag.getTagId() > 0 && tag.getTagId() < 0) || (previousTag.getTagId() < 0 && tag.getTagId() > 0)) {
            viewMargin.setVisibility(View.VISIBLE);
          } else {
            viewMargin.setVisibility(View.GONE);
          }
        } else {
          viewMargin.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards the child screen's data as this screen's own result, so the caller sees one answer
    // with code 9026, then closes.
    if (resultCode == 9013) {
      setResult(9026, data);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


}
