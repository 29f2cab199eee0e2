/*
 * Shows one level of a tag hierarchy as a swipeable list and lets the user add, rename and delete
 * tags at that level through dialogs, passing each change to the presenter. The level comes from
 * the launching intent as a parent tag id and a rank, which defaults to 1. Tapping a row at any
 * rank other than 3 opens another instance for that row's children at the next rank. Presenter
 * callbacks such as showChildTags, showTagAdded and hideLoading update the list, the empty hint
 * and one shared blocking dialog. The presenter field is filled only through setPresenter.
 */
package xyz.taldelia.biz.product.tag;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import kp.product.Tag;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.model.TagNode;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.LoadingDialog;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 添加标签页
 */

public class AddTagActivity extends BaseActivity implements TagContract.View2 {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.pb)
    AVLoadingIndicatorView pb;
    @BindView(R.id.hint)
    TextView hint;

    private TagContract.Presenter presenter;
    private Dialog loadingDialog;

    private AddTagAdapter adapter;
    /**
     * Id of the tag whose children are listed, or 0 when the intent carries no tag_parent_id.
     */
    private long parentTagId = 0;

    /**
     * Rank 3 is the deepest level here: it hides row icons and ignores row taps.
     */
    private int tagRank = 1;//标签级次

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MyApplication.appActive is true, the screen only opens login and builds nothing
        // else, so the presenter and views stay unset.
        if (MyApplication.appActive) {
            LoginActivity.start(AddTagActivity.this);
        } else {
            setContentView(R.layout.activity_add_tag_list);
            parentTagId = getIntent().getLongExtra("tag_parent_id", 0);
            tagRank = getIntent().getIntExtra("tag_rank", 1);
            // The presenter field is only assigned by setPresenter, so loadChildTags below depends
            // on this constructor having called it; initViews runs first so the adapter exists
            // when the child tags arrive.
            new TagPresenter(this);
            initViews();
            presenter.loadChildTags(parentTagId);
        }
    }

    private void initViews() {
        String title = getString(R.string.tag_configuration1);
        // Rank 1 keeps the default title. Rank 2 and any higher rank get a centered title, with
        // rank 3 and above sharing the third text, plus the parent tag's name as a subtitle when
        // the product manager returns a tag for that id.
        if (tagRank != 1) {
            simpleTextActionBar.initCenterTitle();
            if (tagRank == 2) {
                title = getString(R.string.tag_configuration2);
            } else {
                title = getString(R.string.tag_configuration3);
            }
            simpleTextActionBar.setName(title);

            Tag tag2 = DataManager.getInstance().getProductManager().getTag(parentTagId);
            if (tag2 != null) {
                String parentTitle = tag2.getName();
                simpleTextActionBar.setCompany(parentTitle);
            }

        }
        simpleTextActionBar.setTitle(title);
        simpleTextActionBar.rightIcon.setImageResource(R.mipmap.add);
        simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTagDialog();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // Icons are shown on every level except rank 3.
        adapter = new AddTagAdapter(tagRank != 3);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Example: a row tapped on a rank 2 screen opens a rank 3 screen for that row's
                // tag id, while on a rank 3 screen taps do nothing.
                if (tagRank != 3) {
                    Tag foundTag = adapter.getTag(position);
                    if (foundTag != null) {
                        Intent intent = new Intent(AddTagActivity.this, AddTagActivity.class);
                        intent.putExtra("tag_parent_id", foundTag.getTagId());
                        intent.putExtra("tag_rank", tagRank + 1);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void showAddTagDialog() {
        // The add dialog's title follows the rank: ranks 2 and 3 each have their own text, and any
        // other rank gets the generic one.
        int title = R.string.add_tag;
        if (tagRank == 2) {
            title = R.string.add_tag2;
        } else if (tagRank == 3) {
            title = R.string.add_tag3;
        }
        final OperationDialog dialog = new OperationDialog(AddTagActivity.this, title, 1002);
        dialog.getEditText().setHint(R.string.add_tag_hit);
        dialog.getEditText().setBackgroundResource(0);
        dialog.setOkTextRes(R.string.save);
        dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String param) {
                // An empty name only shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(param)) {
                    onIndexSelected(R.string.tag_name_hint);
                } else {
                    AppUtil.hideKeyboard(dialog.getEditText());
                    dialog.dismiss();

                    showBlockingTipRes(R.string.add_product_loading);

                    // New tags start from the product manager's default tag, so every field except
                    // name and parent id comes from that template.
                    Tag tag = DataManager.getInstance().getProductManager().getDefaultTag();
                    Tag newTag = tag.toBuilder().setName(param).setParentId(parentTagId).build();
                    presenter.addTag(newTag);
                }
            }
        });
        AppUtil.setMaxLength(dialog.getEditText(), 40);
        dialog.show();
    }

    private void showEditTagDialog(int title, final Tag tag) {
        final OperationDialog dialog = new OperationDialog(AddTagActivity.this, title, 1002);
        dialog.getEditText().setHint(R.string.add_tag_hit);
        dialog.getEditText().setText(tag.getName());
        // Selecting the prefilled name lets typing replace it outright.
        dialog.getEditText().selectAll();
        dialog.getEditText().setBackgroundResource(0);
        dialog.setOkTextRes(R.string.save);
        dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String name) {
                // As in the add dialog, an empty name keeps the dialog open and only shows a
                // toast.
                if (TextUtils.isEmpty(name)) {
                    onIndexSelected(R.string.tag_name_hint);
                } else {
                    AppUtil.hideKeyboard(dialog.getEditText());
                    dialog.dismiss();

                    showBlockingTipRes(R.string.add_product_loading);

                    // The builder starts from the existing tag, so its id and other fields stay
                    // and only the name changes.
                    Tag newTag = tag.toBuilder().setName(name).build();
                    presenter.updateTag(newTag);
                }
            }
        });
        AppUtil.setMaxLength(dialog.getEditText(), 40);
        dialog.show();
    }


    @Override
    public void setPresenter(TagContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int resStringId) {
        showToastRes(resStringId);
    }

    /**
     * The presenter only exists when onCreate took the non-login branch, so onCancel is guarded by
     * the same flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    @Override
    public void showTagItems(List<TagNode> tags) {

    }

    @Override
    public void showChildTags(List<Tag> list) {
        // Each view is null-checked because unbind clears these fields, so a late callback leaves
        // them alone; an empty list shows the hint.
        if (hint != null) {
            if (list.size() <= 0) {
                hint.setVisibility(View.VISIBLE);
            } else {
                hint.setVisibility(View.GONE);
            }
        }

        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setTags(list);
        }
    }

    @Override
    public void showBlockingTipRes(int resStringId) {
        // The dialog is built once and reused by later add, edit and delete calls, and its text
        // comes from the resource passed on that first call.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, getString(resStringId), false);
        }
        toggleDialog(loadingDialog, true);
    }

    @Override
    public void hideLoading() {
        // Does nothing if no blocking tip has been shown yet.
        if (loadingDialog != null) {
            toggleDialog(loadingDialog, false);
        }
    }

    @Override
    public void showTagAdded(Tag tag) {
        onIndexSelected(R.string.add_tag_succeed);
        hideLoading();
        // Only redraws rows from the adapter's current list; the added tag is not inserted here.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the swipe menu for each row, adding edit first and delete second, which is the index
     * order menuItemClickListener relies on.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.p130);

            SwipeMenuItem modifyItem = new SwipeMenuItem(AddTagActivity.this)
                    .setBackground(R.drawable.btn_bg_orange_noradius_selector)
                    .setText(getString(R.string.edit)).setTextColor(Color.WHITE).setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            SwipeMenuItem deleteItem = new SwipeMenuItem(AddTagActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText(getString(R.string.delete))
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            // tags that have child tags only offer editing
            if (position == AddTagAdapter.ItemType.ITEM_TYPE_PARENT.ordinal()) {
                // The int passed in is compared with ITEM_TYPE_PARENT's ordinal 0: a value of 0
                // gets only the edit item, and any other value gets edit and delete.
                rightMenu.addMenuItem(modifyItem);
            } else {
                rightMenu.addMenuItem(modifyItem);
                rightMenu.addMenuItem(deleteItem);
            }
        }
    };

    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener menuItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge menuBridge) {
            // Here direction holds the tapped item's index within its menu, and type holds the
            // menu's direction.
            int adapterPosition = menuBridge.getAdapterPosition(), direction = menuBridge.getPosition(), type = menuBridge.getDirection();
            // The menu closes before any dialog opens, including for taps that are then ignored.
            menuBridge.closeMenu();
            // Only direction -1 is handled. Index 0 opens the rename dialog and 1 the delete
            // confirmation, and a position that getTag cannot resolve is ignored.
            if (type == -1) {
                Tag tag = adapter.getTag(adapterPosition);
                if (tag != null) {
                    if (direction == 0) {
                        // 编辑
                        showEditTagDialog(R.string.updated_tag, tag);
                    } else if (direction == 1) {
                        // 删除
                        showDeleteTagDialog(tag);
                    }
                }
            }
        }
    };

    /**
     * Confirming needs no typed input, so there is no empty check: it dismisses, shows the
     * blocking dialog and asks the presenter to delete the tag.
     */
    public void showDeleteTagDialog(final Tag tag) {
        final OperationDialog dialog = new OperationDialog(AddTagActivity.this, R.string.del_tag, 1006);
        dialog.setTagText(tag.getName());
        dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String param) {
                dialog.dismiss();
                showBlockingTipRes(R.string.deleting);
                presenter.deleteTag(tag);
            }
        });
        dialog.show();
    }
}
