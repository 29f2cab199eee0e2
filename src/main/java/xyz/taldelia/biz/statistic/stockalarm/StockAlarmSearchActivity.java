/*
 * Searches among the alarm products passed in from StockAlarmActivity. The list and ratio map
 * arrive as intent extras, and the map is given to a fresh StockAlarmListAdapter before any
 * products. Each text change runs productManager.search over the passed list and shows the
 * matches. When the text is emptied, the results are cleared, and the cancel button goes back.
 */
package xyz.taldelia.biz.statistic.stockalarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kp.product.Product;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.ProductManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.base.SimpleTextWatcher;
import xyz.taldelia.framework.widget.ClearableEditText;

public class StockAlarmSearchActivity extends BaseActivity {

  @BindView(R.id.search_edit) ClearableEditText mProductSearchEdit;
  @BindView(R.id.search_recycler) SwipeMenuRecyclerView mRecyclerView;
  @BindView(R.id.tv_cancel) TextView tvCancel;
  private StockAlarmListAdapter adapter;

  private List<Product> products;
  private HashMap<Long, Double> soldOutMap;
  private ProductManager productManager = DataManager.getInstance().getProductManager();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When MyApplication.appActive is set, only login is started and the intent extras are never
    // read.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_stock_alarm_search);

      // Both extras are cast unchecked. products stays null if the extra is missing, and
      // filterProducts checks for that.
      products = (List<Product>) getIntent().getSerializableExtra("product_list");
      soldOutMap = (HashMap<Long, Double>) getIntent().getSerializableExtra("sold_out_map");
      initViews();
    }
  }

  private void initViews() {
    // The new adapter has no products, so the list stays blank until the user types.
    adapter = new StockAlarmListAdapter(pricePrecision, qualityPrecision);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.setAdapter(adapter);
    // The map is set before any products, so bind finds ratio entries when results arrive.
    adapter.setSoldOutMap(soldOutMap);

    mProductSearchEdit.setHint(R.string.product_search_hint);
    mProductSearchEdit.addTextChangedListener(searchWatcher);

    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
  }

  /**
   * onTextChanged filters on every change. An empty key is ignored there, so afterTextChanged is
   * what empties the list once the field is cleared.
   */
  private TextWatcher searchWatcher =
      new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
          if (editable.length() == 0) {
            clearResults();
          }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          filterProducts(charSequence.toString());
        }
      };

  private void clearResults() {
    adapter.setProducts(new ArrayList<Product>());
  }

  private void filterProducts(String key) {
    if (!TextUtils.isEmpty(key)) {
      if (products != null) {
        // Searches only the passed alarm products, not the whole catalogue.
        List<Product> filterProducts = productManager.search(products, key, true);
        adapter.setProducts(filterProducts);
      }
    }
  }
}
