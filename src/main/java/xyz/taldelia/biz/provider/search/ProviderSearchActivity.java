/*
 * Searches providers by keyword. Each edit of the search box calls search, which hands non-blank
 * text to the presenter; the results arrive in showResults and fill the list. While the box is
 * empty, a flow of past keywords is shown instead, and tapping one copies it into the box, which
 * starts the same search. The fromActivity extra picks the mode: with 2, a tapped provider is
 * stored in PurchaseManager and an EventBus event is posted, which this activity also receives and
 * finishes on; otherwise a tap opens the provider's detail screen. EventBus registration in
 * onCreate and its removal in onDestroy share the same appActive condition.
 */
package xyz.taldelia.biz.provider.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import kp.corporation.Provider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.search.CustomerTagAdapter;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.provider.NewProviderListAdapter;
import xyz.taldelia.biz.provider.detail.ProviderDetailActivity;
import xyz.taldelia.common.PurchaseManager;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.searchTagView.FlowLayout;
import xyz.taldelia.framework.widget.searchTagView.TagAdapter;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class ProviderSearchActivity extends BaseActivity implements ProviderSearchContract.View2 {

  @BindView(R.id.search_edit)
  ClearableEditText mCustomerSearchEdit;
  @BindView(R.id.tv_cancel)
  TextView mCustomerSearchBtn;
  @BindView(R.id.clear_data)
  ImageView mClearData;
  @BindView(R.id.flowlayout)
  TagFlowLayout mFlowlayout;
  @BindView(R.id.customer_search_recycler)
  SwipeMenuRecyclerView mRecyclerView;
  @BindView(R.id.search_title)
  TextView mSearchTitle;

  private TagAdapter tagAdapter;
  private ProviderSearchContract.Presenter presenter;
  private NewProviderListAdapter adapter;
  /**
   * Read from the intent. A value of 2 hands tapped providers to PurchaseManager and adds a
   * details swipe action; 1 or any other value opens details on tap.
   */
  private int fromActivity;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When MyApplication.appActive is true, login is started and nothing is set up or registered;
    // onDestroy checks the same flag so it skips unregistering in that case.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_customer_search);
      // presenter must be set before initViews, which loads the history through it.
      new ProviderSearchPresenter(this);
      initViews();
      presenter.onConfirm();
      EventBus.getDefault().register(this);
    }
  }

  @OnClick(R.id.clear_data)
  public void clearTag() {
    // History is cleared and then re-read so the tags show whatever remains, and the flow layout
    // is told to redraw.
    presenter.clearHistory();
    tagAdapter.setData(presenter.loadHistory());
    tagAdapter.notifyDataChanged();
  }

  @OnClick(R.id.tv_cancel)
  public void cancel() {
    onBackPressed();
  }

  private TextWatcher searchWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
      // Runs on every change, so each keystroke issues a new search.
      search(text.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Only a fully empty box restores the history view. Text of spaces only, such as "   ",
      // neither searches nor switches back, so the previous view stays.
      if (editable.length() == 0) {
        mFlowlayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mClearData.setVisibility(View.VISIBLE);
        mSearchTitle.setText(R.string.search_title);
        tagAdapter.setData(presenter.loadHistory());
      }
    }
  };

  public void search(String text) {
    // Text is searched only if it has at least one non-space character. It is passed on as typed,
    // e.g. " ab" with its leading space, while getKeyword returns it trimmed.
    if (text != null && text.length() > 0 && !TextUtils.isEmpty(text.replace(" ", ""))) {
      presenter.search(text);
      mFlowlayout.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
      mSearchTitle.setText(R.string.search_title2);
      mClearData.setVisibility(View.GONE);
    }
  }

  private void initViews() {
    // Defaults to 1 when the extra is missing.
    fromActivity = getIntent().getIntExtra("fromActivity", 1);
    mCustomerSearchEdit.setHint(getResources().getString(R.string.search_provider_hint));
    mCustomerSearchEdit.addTextChangedListener(searchWatcher);

    tagAdapter = new CustomerTagAdapter(presenter.loadHistory());
    mFlowlayout.setAdapter(tagAdapter);
    mFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
      @Override
      public boolean onTagClick(View view, int index, FlowLayout flowLayout) {
        // Setting the text fires searchWatcher, so tapping a history tag runs a search for that
        // keyword.
        mCustomerSearchEdit.setText(presenter.loadHistory().get(index));
        AppUtil.moveCursorToEnd(mCustomerSearchEdit);
        return false;
      }
    });

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    initAdapter();
  }

  private void initAdapter() {
    // Opened to pick a provider: items carry a details swipe action
    if (fromActivity == 2) {
      adapter = new NewProviderListAdapter(true);
      mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
          int width = getResources().getDimensionPixelSize(R.dimen.p130);
          // The item is p130 wide, and its height of -1 is the value of MATCH_PARENT, so it spans
          // the whole row.
          SwipeMenuItem rightItem = new SwipeMenuItem(ProviderSearchActivity.this)
              .setBackground(R.color.kpOrange)
              .setText(getString(R.string.details)).setTextColor(Color.WHITE)
              .setWidth(width).setHeight(-1);
          rightMenu.addMenuItem(rightItem);
        }
      });
      mRecyclerView.setSwipeMenuItemClickListener(new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge menuBridge) {
          int adapterPosition = menuBridge.getAdapterPosition(), position = menuBridge.getPosition(), direction = menuBridge.getDirection();
          // The menu is closed before the detail screen opens, so it is not left open on return.
          menuBridge.closeMenu();
          Intent intent = new Intent(ProviderSearchActivity.this, ProviderDetailActivity.class);
          intent.putExtra("providerId", adapter.getProvider(adapterPosition).getProviderId());
          startActivity(intent);
        }
      });
    } else {
      adapter = new NewProviderListAdapter(false);
    }

    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // Rows of view type 2 ignore taps; only other rows map to a provider.
        if (adapter.getItemViewType(position) != 2) {
          if (fromActivity == 2) {
            Provider provider = adapter.getProvider(position);
            // The provider is stored for the purchase flow, and Holder is posted.
            // providerDetailBilling below receives that event and finishes this screen.
            PurchaseManager.getInstance().setProvider(provider);
            EventBus.getDefault().post(new ProviderDetailActivity.Holder());
          } else {
            Intent intent = new Intent(ProviderSearchActivity.this, ProviderDetailActivity.class);
            intent.putExtra("providerId", adapter.getProvider(position).getProviderId());
            startActivity(intent);
          }
        }
      }
    });
    mRecyclerView.setAdapter(adapter);
  }

  @Override
  public void setPresenter(ProviderSearchContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onIndexSelected(int resId) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showResults(List<Provider> list, List<CorporationManager.ProviderSearchField> highlight) {
    // Replaces the list with the presenter's results.
    adapter.setProviders(list);
  }

  @Override
  public String getKeyword() {
    // Returns the trimmed box text, unlike search, which receives the text untrimmed.
    return mCustomerSearchEdit.getText().toString().trim();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Uses the same condition under which onCreate registered, so unregister is only called for a
    // registered subscriber.
    if (!MyApplication.appActive) {
      presenter.onCancel();
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Plays the close animation after the default back handling; the cancel button also goes
    // through here.
    overridePendingTransition(R.anim.activity_close_in_left, R.anim.activity_close_out_right);
  }

  @Subscribe
  public void providerDetailBilling(ProviderDetailActivity.Holder holder) {
    finish();
  }

}
