/*
 * Picks out products that are running low and lists them in a recycler view, sorted by the ratio
 * of total stock to monthly average. In onCreate, bit 0x40 of the corporation's product flag sets
 * predictMode, which switches isAlarmProduct between a ratio test and a threshold test.
 * loadProducts scans all products on an io thread, filling products and soldOutMap. It then hands
 * both to the adapter on the main thread. The same list and map go to the search screen, and
 * tapping a row opens the sales trend screen for that product's id.
 */
package xyz.taldelia.biz.statistic.stockalarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import kp.order.SpecsStock;
import kp.order.Stock;
import kp.product.Product;

import rx.Observable;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.StockFlowUtils;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.product.salestrend.SalesTrendActivity;
import xyz.taldelia.common.DateCode;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

public class StockAlarmActivity extends BaseActivity {

  private ArrayList<Product> products;
  private ProductManager productManager = DataManager.getInstance().getProductManager();
  private StatisticManager stockStatistics = StatisticManager.getInstance();
  /**
   * Maps a product id to its total stock divided by its monthly average. Only products that pass
   * isAlarmProduct get an entry, and both the comparator and the adapter unbox these entries for
   * every listed product.
   */
  private HashMap<Long, Double> soldOutMap = new HashMap<>();
  /**
   * Sorts ascending by soldOutMap value, so values 2.5 and 6.0 put the 2.5 product first. Equal
   * values return 0, and Collections.sort is stable, so ties keep their scan order.
   */
  private Comparator<Product> soldOutComparator = new Comparator<Product>() {
    @Override
    public int compare(Product a, Product b) {
      return compareBySoldOut(a, b);
    }

    public int compareBySoldOut(Product a, Product b) {
      double aSoldOut = soldOutMap.get(a.getProductId());
      double bSoldOut = soldOutMap.get(b.getProductId());
      return aSoldOut > bSoldOut ? 1 : aSoldOut < bSoldOut ? -1 : 0;
    }
  };
  private boolean predictMode = false;

  @BindView(R.id.rv_product_list)
  SwipeMenuRecyclerView mRvProductList;

  private StockAlarmListAdapter adapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When MyApplication.appActive is set, only the login screen is started, and the layout, views
    // and product list are never set up.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_sold_out_prediction);
      ButterKnife.bind(this);
      products = new ArrayList<>();
      predictMode =
          (DataManager.getInstance().getCorporationManager().getCorporation().getSetting().getProductFlag()
              & 0x40L) != 0;
      initViews();
      loadProducts();
    }
  }

  private void loadProducts() {
    showBlockingTipRes(R.string.loading);
    // Observable.just(0) only triggers the work. The map step runs on the io scheduler and fills
    // products and soldOutMap there, and the subscriber reads them only after observeOn moves back
    // to the main thread.
    Observable.just(0).subscribeOn(rx.schedulers.Schedulers.io()).map(new rx.functions.Func1<Integer, Object>() {
      @Override
      public Object call(Integer integer) {
        for (int i = 0; i < productManager.getProductCount(); i++) {
          Product p = productManager.getProduct(i);
          if (isAlarmProduct(p)) {
            products.add(p);
            // For example, total stock 10 and a monthly average of 2 store 5.0.
            soldOutMap.put(p.getProductId(), StockFlowUtils.getTotalStock(p) / stockStatistics
                .getMonthlyAverage(p.getProductId()));
          }
        }
        // Sorting happens before the result is delivered, so the adapter and the click listener
        // below index the same ordered list.
        Collections.sort(products, soldOutComparator);
        return null;
      }
    }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Object>() {
      @Override
      public void call(Object obj) {
        hideProgress();
        // An empty result hides the list instead of giving the adapter an empty list.
        if (products.size() == 0) {
          mRvProductList.setVisibility(View.GONE);
        } else {
          adapter.setProducts(products);
          adapter.setSoldOutMap(soldOutMap);
        }
      }
    });
  }

  /**
   * Without predictMode, a product qualifies only if it was created more than 30 days ago, has
   * positive total stock, and has a positive statistics value for the date code 30 days back. Its
   * stock-to-average ratio must also be under 7.0: stock 12 with average 3 gives 4.0 and
   * qualifies.
   */
  private boolean isAlarmProduct(Product p) {
    if (!predictMode) {
      return System.currentTimeMillis() - p.getCreateTime() > 30L * DateUtils.DAY_MILLIS
          && StockFlowUtils.getTotalStock(p) > 0
          && stockStatistics.getOrCreateGroup(p.getProductId(), 0)
          .valueFor(DateCode.fromDaysAhead(-30).setCount(100000003)) > 0
          && StockFlowUtils.getTotalStock(p) / stockStatistics.getMonthlyAverage(p.getProductId()) < 7.0D;
    } else {
      // In predictMode, a product needs a stock record and the 0x20000 status bit (top); otherwise
      // it is not an alarm product.
      Stock stock = DataManager.getInstance().getCustomerOwnService().getStock(p.getProductId());
      boolean isChainStore = (p.getStatus() & 0x10000L) != 0;
      boolean top = (p.getStatus() & 0x20000L) != 0;
      if (stock != null && top) {
        // For chain stores, the last department stock entry is used as the root. Any spec stock
        // below the threshold raises the alarm, and a null spec list gives false.
        if (isChainStore) {
          List<Stock.DepartmentStock> stocks = StockFlowUtils
              .resolveStock(stock)
              .getDepartmentStocks()
              .getDepartmentStockList();
          Stock.DepartmentStock rootStock = stocks.get(stocks.size() - 1);
          List<SpecsStock> specsStocks = rootStock.getSpecsStockList();
          if (specsStocks != null) {
            for (SpecsStock specsStock : specsStocks) {
              if (specsStock.getStock() < p.getStockThreshold()) {
                return true;
              }
            }
          }
          return false;
        } else {
          // Single stock is compared directly with the threshold, so stock 3 with threshold 5 is
          // an alarm.
          return stock.getStock() < p.getStockThreshold();
        }
      } else {
        return false;
      }
    }
  }

  private void initViews() {
    actionBar.setTitle(getString(R.string.sell_within_seven));
    actionBar.rightIcon.setImageResource(R.mipmap.search_red);
    // The search button passes the current list and map as extras, and StockAlarmSearchActivity
    // reads them under these same keys.
    actionBar.setRightViewOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(StockAlarmActivity.this, StockAlarmSearchActivity.class);
        intent.putExtra("product_list", products);
        intent.putExtra("sold_out_map", soldOutMap);
        startActivity(intent);
        // Passing 0 for both animations turns off the transition.
        overridePendingTransition(0, 0);
      }
    });

    // The precisions are fields inherited from BaseActivity.
    adapter = new StockAlarmListAdapter(pricePrecision, qualityPrecision);
    mRvProductList.setLayoutManager(new LinearLayoutManager(this));
    mRvProductList.setHasFixedSize(true);
    mRvProductList.setItemAnimator(new DefaultItemAnimator());
    mRvProductList.setAdapter(adapter);

    // Looks up the product id in this activity's products list by position, which is the same list
    // object given to the adapter.
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        startActivity(
            new Intent(StockAlarmActivity.this, SalesTrendActivity.class)
                .putExtra("product_id",
                    products.get(position).getProductId()));
      }
    });
  }
}
