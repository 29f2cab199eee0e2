/*
 * Shows one product, looked up by the id in the starting intent, with its image, name, remark,
 * unit prices, stock value, cost and one stock row per department. onCreate loads the product and
 * calls refreshView, which fills every section and ends with refreshStockAndCost and
 * refreshStocks. Those two rerun on each stock update event from EventBus, and refreshView reruns
 * when the edit screen returns RESULT_OK. Taps on the image, share and stock-flow rows are wired
 * by the generated binding and open other screens with the product id. A delete result from the
 * edit screen is passed on to this screen's caller before it closes.
 */
package xyz.taldelia.biz.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import kp.corporation.Department;
import kp.filestorage.FileType;
import kp.order.Stock;
import kp.product.Product;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.activity.ProductImagePreviewActivity;
import xyz.renranex.activity.ShareProductImageActivity;
import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.CustomerOwnService;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FileUrls;
import xyz.renranex.model.UnitSelection;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.renranex.utils.PriceTypeUtil;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.renranex.utils.UnitFormatUtils;
import xyz.renranex.utils.ValueParser;
import xyz.renranex.widget.MultiplePriceView;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.stock.modifystock.ModifyStockActivity;
import xyz.taldelia.biz.stock.stockflow.StockFlowActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * <p>Description: [商品详情]<p>
 */
public class ProductDetailActivity extends BaseActivity {


    @BindView(R.id.simpleTextActionBar) SimpleActionBar simpleTextActionBar;
    @BindView(R.id.iv_product) ImageView ivProduct;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_stock_count) TextView tvStockCount;
    @BindView(R.id.tv_cost) TextView tvCost;
    @BindView(R.id.tv_remark) TextView tvRemark;
    @BindView(R.id.line) View line;
    @BindView(R.id.ll_stocks) LinearLayout llStocks;
    @BindView(R.id.multiple_price_view) MultiplePriceView multiplePriceView;

    /**
     * Read from the "product_id" extra, defaulting to -1 when absent; every screen started from
     * here receives this id.
     */
    private long productId;
    private Product product;
    /**
     * Set only once the async image load succeeds; onViewClicked sends it to the preview screen
     * when present.
     */
    private Bitmap productBitmap;
    /**
     * Computed once in onCreate and read by refreshStocks to decide whether department rows are
     * clickable.
     */
    private boolean hasStatusFlag;
    private CorporationManager departmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_product_detail);
            // Registered before the product lookup, so the early finish below still reaches
            // onDestroy, where the same flag check unregisters it.
            EventBus.getDefault().register(this);

            departmentManager = DataManager.getInstance().getCorporationManager();
            productId = getIntent().getLongExtra("product_id", -1);
            product = DataManager.getInstance().getProductManager().getProduct(productId);

            if (product == null) {
                showToast("product not found");
                finish();
                return;
            }
            // this status bit enables editing the stock of each department
            hasStatusFlag = (product.getStatus() & 0x10000L) != 0L;
            refreshView();
        }
    }

    private void refreshView() {
        simpleTextActionBar.setTitle(getString(R.string.product_detail));
        simpleTextActionBar.rightIcon.setImageResource(R.mipmap.ic_edit);
        // Opens the edit screen with request code 1, the code onActivityResult matches to reload
        // the product.
        simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ProductDetailActivity.this, EditProductActivity.class).putExtra("product_id", productId), 1);
            }
        });


        // The image arrives asynchronously, so both callbacks check ivProduct, which the binding's
        // unbind sets to null if the screen was torn down first.
        ImageLoader.getInstance().loadBitmapDefault(this,
                FileUrls.getUrl(FileType.PRODUCT, ProductFormatter.getImagePath(product)),
                new SimpleTarget<Bitmap>() {
                    @Override public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        productBitmap = resource;
                        if (ivProduct != null) ivProduct.setImageBitmap(productBitmap);
                    }
                    @Override public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        if (ivProduct != null) ivProduct.setImageDrawable(placeholder);
                    }
                });

        // An empty or null remark hides both the remark text and its divider line.
        if (TextUtils.isEmpty(product.getRemark())) {
            tvRemark.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tvRemark.setText(getString(R.string.remark) + ": " + product.getRemark());
        }
        tvName.setText(ProductFormatter.getName(product));

        int defaultUnitIndex = product.getUnits().getDefaultUnitIndex();
        List<UnitSelection> unitSelections = new ArrayList<>();

        List<Product.Unit> units = product.getUnits().getUnitList();
        // Builds one UnitSelection per unit, marking only the default index: with three units and
        // default index 1, the flags are false, true, false.
        for (int i = 0; i < units.size(); i++) {
            Product.Unit unit = units.get(i);
            unitSelections.add(new UnitSelection(unit, defaultUnitIndex == i ? true: false));
        }

        // pricePrecision and qualityPrecision are not declared here and come from the inherited
        // base class.
        multiplePriceView.setMultiplePriceItemModels(PriceTypeUtil.buildPriceItems(product, pricePrecision));
        multiplePriceView.setUnitList(unitSelections);
        refreshStockAndCost();//库存金额、成本
        refreshStocks();//门店/仓库/全部门店的各个商品库存
    }


    /**
     * 各部门的商品库存显示
     */
    private void refreshStocks() {
        // Each branch appends a synthetic department. With several departments, a "total" row with
        // id -1 follows the active departments of type 0. A single local stock gets id 0. The id
        // is what StockFlowUtils.formatStock and ModifyStockActivity receive.
        List<Department> departmentList = new ArrayList();
        //有多个部门
        if (departmentManager.hasMultipleDepartments()) {
            //部门
            departmentList = departmentManager.getActiveDepartmentsByType(0);
            //全部门店
            departmentList.add(Department.newBuilder().setName(getString(R.string.total)).setDepartmentId(-1L).build());
        } else {
            //只有一个本地仓库
            departmentList.add(Department.newBuilder().setName(getString(R.string.stock)).setDepartmentId(0L).build());
        }

        //刷新各个部门下商品的库存信息
        if (departmentList.size() == 0) {
            llStocks.setVisibility(View.GONE);
        } else {
            // Rows are rebuilt from scratch because this runs again on every stock update and
            // after an edit; without clearing, rows would pile up.
            llStocks.removeAllViews();
            for (int i = 0; i < departmentList.size(); i++) {
                final Department department = departmentList.get(i);
                // Inflated without a parent, so the layout's own params are dropped and addView
                // supplies full width and a height from R.dimen.p98.
                View v = LayoutInflater.from(this).inflate(R.layout.item_department_stock, null);
                llStocks.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.p98)));
                TextView tvName = v.findViewById(R.id.tv_name);
                TextView tvStock = v.findViewById(R.id.tv_stock);
                ImageView ivArrow = v.findViewById(R.id.arrow);
                TextView view_edit = v.findViewById(R.id.tv_view_edit);

                tvName.setText(department == null ? "" : department.getName());
                tvStock.setText(StockFlowUtils.formatStock(product, qualityPrecision, department.getDepartmentId())
                );

                // Only with the status bit set do rows show the arrow and edit label and open
                // ModifyStockActivity for that department.
                if (hasStatusFlag) {
                    ivArrow.setVisibility(View.VISIBLE);
                    view_edit.setVisibility(View.VISIBLE);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ProductDetailActivity.this, ModifyStockActivity.class)
                                    .putExtra("product_id", productId).putExtra("department_id", department.getDepartmentId()));
                        }
                    });
                }
            }
            llStocks.requestLayout();
        }
    }

    /**
     * 商品库存和成本刷新
     */
    private void refreshStockAndCost() {
        // A missing stock record counts as zero, so the stock value shows zero rather than
        // failing.
        Stock stocks = DataManager.getInstance().getCustomerOwnService().getStock(productId);

        List<Product.Unit> unitList = product.getUnits().getUnitList();

        double stockCount = stocks == null ? 0 : stocks.getStock();
        // The cost is formatted first and parsed back, so the stock value uses the same rounded
        // cost the label shows: a stock of 4 at a shown cost of 2.50 gives 4 × 2.50 = 10.00.
        String formatCost = MoneyFormatter.format(product.getCost().getCost().getCost(), pricePrecision, true);
        double cost = ValueParser.parseDouble(formatCost);

        tvStockCount.setText(ProductDetailActivity.this.getString(R.string.stock_money) + ":" +
                MoneyFormatter.format(NumberUtil.multiply(stockCount, cost), pricePrecision, true));

        tvCost.setText(ProductDetailActivity.this.getString(R.string.cost)
                + ":" + formatCost + "/" + UnitFormatUtils.getName(unitList.get(0)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same check as onCreate, so unregistering pairs with the register call made on the
        // path where the flag was clear.
        if (!MyApplication.appActive) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Reloads the product from the manager so the edited values replace the copy held
            // here, then redraws everything.
            if (requestCode == 1) {//edit
                product = DataManager.getInstance().getProductManager().getProduct(productId);
                refreshView();
            }
        } else if (resultCode == 9001) {//edit delete
            // The result code and data are handed back unchanged, so whoever opened this screen
            // learns of the deletion.
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * 更新库存信息
     */
    @Subscribe public void updateStock(CustomerOwnService.StockUpdateEvent event) {
        // The service is refreshed before the two redraws, which read stock through it.
        DataManager.getInstance().getCustomerOwnService().refresh();
        refreshStockAndCost();
        refreshStocks();
    }

    @OnClick({R.id.iv_product, R.id.rl_share, R.id.rl_stock_flow}) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_product:
                // With no image path the tap does nothing. Otherwise the preview gets the product,
                // plus the loaded bitmap as bytes when one exists.
                if(!TextUtils.isEmpty(ProductFormatter.getImagePath(product))){
                    Intent productPhotoIntent = new Intent(this, ProductImagePreviewActivity.class);
                    productPhotoIntent.putExtra("product", product);
                    productPhotoIntent.putExtra("productPhotoLook", true);
                    if (productBitmap != null) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // PNG is lossless, so Android ignores the quality value of 100 here.
                        productBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        byte[] bitmapBytes  = bos.toByteArray();
                        productPhotoIntent.putExtra("bitmap", bitmapBytes);
                    }
                    startActivity(productPhotoIntent);
                }

                break;
            case R.id.rl_stock_flow:     //库存流水
                startActivity(new Intent(this, StockFlowActivity.class).putExtra("product_id", productId));
                break;
            case R.id.rl_share: //分享
                startActivity(new Intent(this, ShareProductImageActivity.class).putExtra("product_id", productId));
                break;
        }
    }
}
