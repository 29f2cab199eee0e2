/*
 * Shows a product's stock summary: its image and name, the current stock quantity and stock value,
 * and the stock at the start and end of the current and previous month with each month's change.
 * Month figures are derived backwards from the current stock. The current month's stock flows are
 * fetched first and their changes summed to get that month's opening stock. Only then is the
 * previous month fetched, because its closing stock is that opening stock. Flow queries are
 * registered as view options on the shared order manager and removed in onDestroy.
 */
package xyz.taldelia.biz.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.grpc.Status;

import java.text.SimpleDateFormat;
import java.util.Date;

import kp.filestorage.FileType;
import kp.order.Stock;
import kp.order.StockFlow;
import kp.product.Product;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.DataManager.ApiRequest;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.OrderManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.renranex.utils.TimeSource;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.product.ProductPhotoActivity;
import xyz.taldelia.biz.stock.modifystock.ModifyStockActivity;
import xyz.taldelia.biz.stock.stockflow.StockFlowActivity;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.common.StatisticManager.StatisticGroup;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ErrorMessageHandler;

/**
 * 库存汇总
 */
@Deprecated
public class StockSummaryActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null until that call.
     */
    @BindView(R.id.iv_product)
    ImageView ivProduct;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_stock)
    TextView tvStock;
    @BindView(R.id.tv_stock_count)
    TextView tvStockCount;
    @BindView(R.id.tv_this_month)
    TextView tvThisMonth;
    @BindView(R.id.tv_this_month_start)
    TextView tvThisMonthStart;
    @BindView(R.id.tv_this_month_end)
    TextView tvThisMonthEnd;
    @BindView(R.id.tv_this_month_stock_start)
    TextView tvThisMonthStockStart;
    @BindView(R.id.tv_this_month_stock_end)
    TextView tvThisMonthStockEnd;
    @BindView(R.id.tv_last_month)
    TextView tvLastMonth;
    @BindView(R.id.tv_last_month_start)
    TextView tvLastMonthStart;
    @BindView(R.id.tv_last_month_end)
    TextView tvLastMonthEnd;
    @BindView(R.id.tv_last_month_stock_start)
    TextView tvLastMonthStockStart;
    @BindView(R.id.tv_last_month_stock_end)
    TextView tvLastMonthStockEnd;
    @BindView(R.id.tv_this_month_change)
    TextView tvThisMonthChange;
    @BindView(R.id.tv_last_month_change)
    TextView tvLastMonthChange;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_stock_bottom)
    TextView tvStockBottom;

    private OrderManager stockManager;
    private long productId;
    private Product product;
    /**
     * The quantity read from StockFlowUtils.getStock at creation; both months' figures are
     * computed backwards from it.
     */
    private double currentStock;
    private StatisticGroup costInfo;
    /**
     * Set by the current month's callback and read by the previous month's callback, which is why
     * the previous month loads only after the current one.
     */
    private double thisMonthStartStock;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Each array holds the start of a month at index 0 and its end at index 1, as returned by
     * DateUtils.getMonthRange and read as millisecond times.
     */
    private long[] thisMonthRange;
    private long[] lastMonthRange;
    /**
     * Kept so onDestroy can unregister them; each stays null if its load never starts.
     */
    private ApiRequest<StockFlow> thisMonthRequest;
    private ApiRequest<StockFlow> lastMonthRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appActive is set, the login screen opens instead and none of the setup below runs,
        // leaving all views and fields unset.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_stock_summary);
        ButterKnife.bind(this);
        stockManager = DataManager.getInstance().getOrderManager();
        // -1 is used when the intent carries no product id.
        productId = getIntent().getLongExtra("product_id", -1);
        product = DataManager.getInstance().getProductManager().getProduct(productId);
        currentStock = StockFlowUtils.getStock(product);
        costInfo = StatisticManager.getInstance().getOrCreateGroup(productId, 0);
        thisMonthRange = DateUtils.getMonthRange(new Date());
        lastMonthRange = DateUtils.getMonthRange(new Date(TimeSource.addMonths(-1)));
        setupViews();
    }

    private void setupViews() {
        // The right action opens the full flow list and the bottom bar opens stock editing; each
        // passes on the same product_id extra this screen received.
        actionBar.setTitle(getString(R.string.stock_change_summary));
        actionBar.setRightViewTitle(getString(R.string.total_stock_flow));
        actionBar.rightTitle.setTextColor(ContextCompat.getColor(this, R.color.main_color));
        actionBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StockSummaryActivity.this, StockFlowActivity.class).putExtra
                        ("product_id", productId));
            }
        });
        llBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StockSummaryActivity.this, ModifyStockActivity.class);
                intent.putExtra("product_id", productId);
                startActivity(intent);
            }
        });
        ImageLoader.getInstance().showImage(FileType.PRODUCT, ProductFormatter.getImagePath(product),
                ivProduct);
        tvName.setText(ProductFormatter.getName(product));
        ivProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StockSummaryActivity.this, ProductPhotoActivity.class);
                intent.putExtra("imagePath", ProductFormatter.getImagePath(product));
                intent.putExtra("disable", true);
                startActivity(intent);
            }
        });
        tvThisMonthStart.setText(dateFormat.format(new Date(thisMonthRange[0])));
        // The current month's end label shows today's date rather than the end of the range.
        tvThisMonthEnd.setText(dateFormat.format(new Date()));
        tvLastMonthStart.setText(dateFormat.format(new Date(lastMonthRange[0])));
        tvLastMonthEnd.setText(dateFormat.format(new Date(lastMonthRange[1])));
        // The summary uses only local data; the flow loads that follow are asynchronous and fill
        // the month fields later.
        showStockSummary();
        loadThisMonthFlows();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each request is registered only if its load started, hence the null checks.
        if (thisMonthRequest != null) {
            stockManager.removeStockFlowViewOption(thisMonthRequest);
        }
        if (lastMonthRequest != null) {
            stockManager.removeStockFlowViewOption(lastMonthRequest);
        }
    }

    FetchCallback<ApiRequest<StockFlow>> thisMonthListener = new FetchCallback<ApiRequest<StockFlow>>() {
        @Override
        public void onSuccess(ApiRequest<StockFlow> item) {
            double sum = 0;
            for (StockFlow flow : item.items) {
                sum += StockFlowUtils.getStockChange(flow);
            }
            // Opening stock is current stock minus this month's net change; for example, current
            // stock 100 with flows of +50 and -20 gives a sum of 30 and an opening stock of 70.
            thisMonthStartStock = currentStock - sum;
            // A net decrease gets a green background; otherwise the layout's default background
            // stays.
            if (sum < 0) {
                tvThisMonthChange.setBackgroundResource(R.drawable.bg_green_solid_round);
            }
            tvThisMonthStockStart.setText(MoneyFormatter.format(thisMonthStartStock, qualityPrecision,
                    false));
            tvThisMonthStockEnd.setText(MoneyFormatter.format(currentStock, qualityPrecision, false));
            tvThisMonthChange.setText(MoneyFormatter.format(sum, qualityPrecision, false));
            // The call is chained here so thisMonthStartStock is set before the previous month's
            // callback reads it.
            loadLastMonthFlows();
        }

        @Override
        public void onError(Status status, RequestHeader header, ApiRequest<StockFlow> item) {
            // On failure the previous month is never requested and its fields keep their layout
            // text.
            ErrorMessageHandler.showSystemError(status, header);
        }
    };

    FetchCallback<ApiRequest<StockFlow>> lastMonthListener = new FetchCallback<ApiRequest<StockFlow>>() {
        @Override
        public void onSuccess(ApiRequest<StockFlow> item) {
            double sum = 0;
            for (StockFlow flow : item.items) {
                sum += StockFlowUtils.getStockChange(flow);
            }
            if (sum < 0) {
                tvLastMonthChange.setBackgroundResource(R.drawable.bg_green_solid_round);
            }
            // The previous month ends where this month opens; continuing the example, an opening
            // stock of 70 and a previous-month sum of -10 give an end of 70 and a start of 80.
            tvLastMonthStockEnd.setText(MoneyFormatter.format(thisMonthStartStock, qualityPrecision,
                    false));
            tvLastMonthStockStart.setText(MoneyFormatter.format(thisMonthStartStock - sum,
                    qualityPrecision, false));
            tvLastMonthChange.setText(MoneyFormatter.format(sum, qualityPrecision, false));
        }

        @Override
        public void onError(Status status, RequestHeader header, ApiRequest<StockFlow> item) {
            ErrorMessageHandler.showSystemError(status, header);
        }
    };

    private void loadThisMonthFlows() {
        // buildFlowRequest limits the query to this product and to the month containing now.
        thisMonthRequest = new ApiRequest<>(buildFlowRequest(new Date()));
        stockManager.addStockFlowViewOption(thisMonthRequest, thisMonthListener);
        // The reload runs after registration so its result reaches thisMonthListener.
        stockManager.reloadStockFlowPage();
    }

    private void loadLastMonthFlows() {
        // A product created after the previous month ended has no flows in that month, so zeros
        // are shown without a request and lastMonthRequest stays null.
        if (product.getCreateTime() > lastMonthRange[1]) {
            tvLastMonthStockEnd.setText("0");
            tvLastMonthStockStart.setText("0");
            tvLastMonthChange.setText("0");
        } else {
            lastMonthRequest = new ApiRequest<>(buildFlowRequest(new Date(TimeSource.addMonths(-1))));
            stockManager.addStockFlowViewOption(lastMonthRequest, lastMonthListener);
            stockManager.reloadStockFlowPage();
        }
    }

    /**
     * Builds a flow query bounded by the creation-time range of the month containing date and
     * filtered by an option of type 1 whose value is the product id as decimal text.
     */
    private ViewRequest buildFlowRequest(Date date) {
        long[] range = DateUtils.getMonthRange(date);
        return ViewRequest.newBuilder()
                .setMinCtime(range[0])
                .setMaxCtime(range[1])
                .addOption(ViewRequest.Option.newBuilder().setType(1).setValue(String
                        .valueOf
                                (productId)).build()).build();
    }

    private void showStockSummary() {
        Stock stockInfo = DataManager.getInstance().getCustomerOwnService().getStock(productId);
        // A product with no stock record counts as zero stock, so its stock value is computed from
        // zero quantity.
        double stockCount = stockInfo == null ? 0 : stockInfo.getStock();
        double cost = product.getCost().getCost().getCost();
        // Stock value is quantity times unit cost through NumberUtil.multiply, formatted with
        // pricePrecision; quantities use qualityPrecision.
        tvStockCount.setText(getString(R.string.stock_money) + getString(R.string.colon) +
                MoneyFormatter.format(NumberUtil.multiply(stockCount, cost), pricePrecision, true));
        tvStock.setText(getString(R.string.stock) + getString(R.string.colon) + StockFlowUtils.formatStock
                (product, qualityPrecision));
        tvStockBottom.setText(StockFlowUtils.formatStock(product, qualityPrecision));
    }
}
