/*
 * Lets the user edit an existing product, looked up by the id passed in the launching Intent, and
 * save it through the product manager. setupViews fills the form, the unit list and the price view
 * from the loaded product. buildProduct lays the form values over a fresh copy of the stored
 * product, and it serves two purposes: a silent dry run that onBackPressed uses to detect unsaved
 * edits, and a real save that may stop at a confirmation dialog and run again once the user
 * confirms. Picked images go through compression and upload on a background thread, and picked
 * videos are compressed first. Unit edits keep the codes, the default unit index and the
 * order-quantity unit index in step with unitItemList.
 */
package xyz.taldelia.biz.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nanchen.compresshelper.CompressHelper;
import com.tencent.mars.xlog.Log;

import io.grpc.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kp.product.Cost;
import kp.product.Product;
import kp.product.Unit;
import kp.util.PriceTypes;
import kp.util.RequestHeader;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.model.TextFlag;
import xyz.renranex.model.UnitSelection;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.PriceTypeUtil;
import xyz.renranex.utils.UnitFormatUtils;
import xyz.renranex.utils.VideoCompressor;
import xyz.renranex.widget.AddImageView;
import xyz.renranex.widget.MultiplePriceView;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.imagepicker.ImagePickerHelper;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.util.NumberParser;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * @description 编辑商品页面
 */
public class EditProductActivity extends BaseActivity implements MultiplePriceView.OnMultiplePriceViewListener {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.add_image_view)
    AddImageView addImageView;
    @BindView(R.id.multiple_price_view)
    MultiplePriceView multiplePriceView;
    @BindView(R.id.et_cost)
    EditText etCost;
    @BindView(R.id.tv_cost_unit)
    TextView tvCostUnit;
    @BindView(R.id.ll_cost)
    LinearLayout llCost;
    @BindView(R.id.et_stock_threshold)
    EditText etStockThreshold;
    @BindView(R.id.ll_stock_threshold)
    LinearLayout llStockThreshold;
    @BindView(R.id.tv_stock_threshold_unit)
    TextView tvStockThresholdUnit;
    @BindView(R.id.et_min_price)
    EditText etMinPrice;
    @BindView(R.id.tv_min_price_unit)
    TextView tvMinPriceUnit;
    @BindView(R.id.ll_min_price)
    LinearLayout llMinPrice;

    @BindView(R.id.ll_order_quantity_threshold)
    LinearLayout llOrderQuantityThreshold;
    @BindView(R.id.et_order_quantity_threshold)
    EditText etOrderQuantityThreshold;
    @BindView(R.id.tv_order_quantity_threshold_unit)
    TextView tvOrderQuantityThresholdUnit;

    /**
     * Taken from the stored product and passed to the unit editor dialog. It is increased only
     * after a new unit has been saved.
     */
    private int maxUnitId = 0;
    /**
     * Index into unitItemList of the unit marked as selected. The unit dialog callbacks recompute
     * it, and it falls back to 0 when no unit is selected or the index is out of range.
     */
    private int defaultUnitIndex = 0;
    /**
     * Index into unitItemList of the unit for the order quantity threshold.
     * updateOrderQuantityUnit resets it to 0 when units are removed and it points past the end.
     */
    private int orderQuantityUnitIndex = 0;

    private long productId;
    /**
     * True only while a real save request is in flight. onBackPressed skips the unsaved-changes
     * dialog while it is set, including the onBackPressed call made after a successful save.
     */
    private boolean saving;
    /**
     * Once the user confirms the matching hint dialog, these stay true for the life of the
     * activity, so that check never blocks a later save.
     */
    private boolean minPriceConfirmed = false;
    private boolean belowCostConfirmed = false;
    /**
     * Mutable working copy of the product codes. Unit changes rewrite their unit ids before they
     * are written back in buildProduct.
     */
    private List<Product.Code> codeList = new ArrayList<>();
    /**
     * Shared by reference with multiplePriceView and the unit dialogs, which edit it in place.
     */
    private List<UnitSelection> unitItemList = new ArrayList<>();
    /**
     * The product as loaded in onCreate. hasUnsavedChanges compares the rebuilt product against
     * it, and it also seeds addImageView.
     */
    private Product product;
    long previousUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the application flag is set, the login screen is started instead and no layout or
        // fields are set up.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_edit_product);
            // A missing extra yields -1. If the lookup returns null, the activity finishes before
            // setupViews, so the rest of the code can assume product is non-null.
            productId = getIntent().getLongExtra("product_id", -1);
            product = DataManager.getInstance().getProductManager().getProduct(productId);
            if (product == null) {
                showToast("product not found");
                finish();
                return;
            }
            this.setupViews();
        }
    }

    private void setupViews() {
        simpleTextActionBar.setTitle(getString(R.string.edit_product));
        simpleTextActionBar.setRightViewTitle(getString(R.string.save));
        simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildProduct(false);
            }
        });

        // Copies the codes into a mutable list so that unit edits can replace entries without
        // touching the stored product.
        codeList.addAll(product.getCodes().getCodeList());
        maxUnitId = (int) product.getUnits().getMaxUnitId();
        defaultUnitIndex = product.getUnits().getDefaultUnitIndex();

        List<Product.Unit> unitList = product.getUnits().getUnitList();
        for (int i = 0; i < unitList.size(); i++) {
            Product.Unit u = unitList.get(i);
            unitItemList.add(new UnitSelection(u, defaultUnitIndex == i));
            // Picks the unit whose id matches the saved threshold unit. If none matches, the index
            // stays 0 and the threshold uses the first unit.
            if (product.getOrderQuantityThreshold().getUnitId() == u.getUnitId()) {
                orderQuantityUnitIndex = i;
            }
        }
        etCost.setSelectAllOnFocus(true);
        etStockThreshold.setSelectAllOnFocus(true);
        etOrderQuantityThreshold.setSelectAllOnFocus(true);

        AppUtil.limitDecimalInput(etCost, 10, pricePrecision);
        AppUtil.limitDecimalInput(etStockThreshold, 10, qualityPrecision);
        AppUtil.limitDecimalInput(etOrderQuantityThreshold, 10, qualityPrecision);

        etCost.setText(MoneyFormatter.format(product.getCost().getCost().getCost(), pricePrecision, true));
        // The minimum price is read only from the first price entry, matching buildProduct, which
        // writes it only on the first unit.
        if (product.getPrices().getPriceCount() > 0) {
            etMinPrice.setText(MoneyFormatter.format(product.getPrices().getPrice(0).getPrice().getMinPrice(), pricePrecision, true));
        }

        // Expects the product to have at least one unit. The first unit labels the cost, minimum
        // price and stock fields, for example "/box" for cost and "box" for stock.
        String unitName = UnitFormatUtils.getUnitName(unitList.get(0));
        String unitText = String.format("/%s", unitName);
        etStockThreshold.setText(MoneyFormatter.format(product.getStockThreshold(), qualityPrecision, true));
        tvCostUnit.setText(unitText);
        tvMinPriceUnit.setText(unitText);
        tvStockThresholdUnit.setText(unitName);

        // The minimum price row is shown only when bit 0x20 of the corporation's product flag is
        // set. buildProduct runs its price check only while this row is visible.
        if ((DataManager.getInstance().getCorporationManager().getCorporation().getSetting().getProductFlag() & 0x20L) != 0) {
            llMinPrice.setVisibility(View.VISIBLE);
        } else {
            llMinPrice.setVisibility(View.GONE);
        }

        // The picker helper is a shared singleton, so its crop and camera options are set here and
        // again before each open.
        ImagePickerHelper.getInstance().enableCrop(false);
        ImagePickerHelper.getInstance().setShowCamera(true);
        addImageView.setListener(this);
        addImageView.setData(product, null, false);//渲染已保存的图片数据
        addImageView.setOnItemClick(new AddImageView.OnItemClickListener() {
            @Override
            public void onItemClick(boolean isShowVideo) {
                // In buildProduct, entries with active set are videos. So when the first entry is
                // a video, the camera option is hidden.
                if (addImageView.getImageCount() > 0) {
                    TextFlag textFlag = addImageView.getImageBeanList().get(0);
                    ImagePickerHelper.getInstance().setShowCamera(!textFlag.active);
                } else {
                    ImagePickerHelper.getInstance().setShowCamera(true);
                }
                // Caps the selection at six media in total. For example, with 2 real images
                // already present, the picker allows 4 more.
                ImagePickerHelper.getInstance().setSelectLimit(6 - addImageView.getRealImageCount());
                ImagePickerHelper.openImageGrid(EditProductActivity.this, isShowVideo);
            }
        });

        boolean videoEnabled = isVideoEnabled();
        // The stock threshold row is hidden whenever isVideoEnabled returns false.
        if (!videoEnabled) {
            llStockThreshold.setVisibility(View.GONE);
        }

        // The order quantity row depends on bit 0x200 of the store flag.
        if ((DataManager.getInstance().getCorporationManager().getCorporation().getSetting().getStoreFlag() & 0x200L) != 0) {
            llOrderQuantityThreshold.setVisibility(View.VISIBLE);
        } else {
            llOrderQuantityThreshold.setVisibility(View.GONE);
        }
        etOrderQuantityThreshold.setText(MoneyFormatter.format(product.getOrderQuantityThreshold().getQuantity(), qualityPrecision, true));
        // Must run after unitItemList and orderQuantityUnitIndex are filled, because it reads the
        // unit at that index.
        updateOrderQuantityUnit();

        multiplePriceView.setMoneyScale(pricePrecision);
        multiplePriceView.setEnabled(true);
        multiplePriceView.setAddProduct(false);
        multiplePriceView.setOnMultiplePriceViewListener(this);
        // The price models are set before the unit list so that the view has prices to match
        // against each unit.
        multiplePriceView.setMultiplePriceItemModels(PriceTypeUtil.buildPriceItemModels(product,pricePrecision));
        multiplePriceView.setUnitList(unitItemList);
    }

    /**
     * On confirm, sets the flag for the shown hint and calls buildProduct(false) again. The rerun
     * skips the confirmed check and moves on to the next check or to the save. For example, when
     * the minimum price is below both the cost and a unit price, the user sees two dialogs in turn
     * before the save starts.
     */
    private void showHintDialog(final int hintRes) {
        final OperationDialog hintDialog = new OperationDialog(this, hintRes, 1001);
        hintDialog.alignTitleCenter();
        hintDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String hint) {
                dialog.dismiss();
                switch (hintRes) {
                    case R.string.min_price_hint1:
                        minPriceConfirmed = true;
                        break;
                    case R.string.min_price_hint2:
                        belowCostConfirmed = true;
                        break;
                }

                buildProduct(false);
            }
        });
        hintDialog.show();
    }

    /**
     * Builds with intermediateChecking true, which shows no dialogs and starts no save. It then
     * compares the result with the loaded product by protobuf equality, so any changed field
     * counts as a change.
     */
    private boolean hasUnsavedChanges() {
        Product p = buildProduct(true);
        return product != null && p != null && !p.equals(product);
    }

    /**
     * With intermediateChecking false, it validates, may show a hint dialog and return null, and
     * otherwise starts an asynchronous save and returns the built product before the save
     * finishes. With true, it only builds.
     */
    private Product buildProduct(boolean intermediateChecking) {
        saving = false;
        // Re-fetches the stored product so that fields the form does not edit keep their current
        // stored values.
        Product originalProduct = DataManager.getInstance().getProductManager().getProduct(productId);

        // Commas are removed from the minimum price and stock threshold text before parsing.
        double minPrice = NumberParser.parseDoubleSafe(etMinPrice.getText().toString().trim().replace(",", ""));
        double stockThreshold = NumberParser.parseDoubleSafe(etStockThreshold.getText().toString().trim().replace(",", ""));
        double cost = NumberParser.parseDoubleSafe(etCost.getText().toString().trim());

        // A minimum price of 0 skips this check. For example, a minimum price of 5 with a cost of
        // 8 shows the below-cost hint, while a minimum price of 0 with a cost of 8 does not.
        if (!intermediateChecking && !belowCostConfirmed && minPrice != 0 && minPrice < cost) {
            showHintDialog(R.string.min_price_hint2);
            return null;
        }
        // When the price view reports invalid input, the save is silently abandoned here.
        if (!intermediateChecking && !multiplePriceView.isValid()) {
            return null;
        }

        Product.Prices.Builder pricesBuilder = Product.Prices.newBuilder();
        Product.Units.Builder unitBuilder = Product.Units.newBuilder();
        Cost.Builder costBuilder = Cost.newBuilder();
        costBuilder.setCost(Cost.SpecsCost.newBuilder().setCost(cost));

        boolean isMinPriceVisible = llMinPrice.getVisibility() == View.VISIBLE;
        for (int k = 0; k < unitItemList.size(); k++) {
            Product.Price.Builder priceBuilder = Product.Price.newBuilder();
            Product.Unit unit = unitItemList.get(k).getUnit();
            priceBuilder.setUnitId(unit.getUnitId());

            // Each unit's price types come from multiplePriceView, keyed by that unit's id.
            List<PriceTypes> priceList = PriceTypeUtil.getPriceTypes(unit.getUnitId(), multiplePriceView);
            Product.Price.SpecsPrice.Builder priceTypeBuilder = Product.Price.SpecsPrice.newBuilder().addAllPriceTypes(priceList);

            if (k == 0) {// 最低价只设置在第一个单位上
                priceTypeBuilder.setMinPrice(minPrice);
            }
            priceBuilder.setPrice(priceTypeBuilder);
            pricesBuilder.addPrice(priceBuilder.build());
            unitBuilder.addUnit(unit);

            // Runs after the unit's price has been added. The first price type lower than the
            // minimum price, for example a minimum of 10 against a price of 8, stops the build
            // with the hint and returns null.
            if (!intermediateChecking && isMinPriceVisible && !minPriceConfirmed) {
                for (PriceTypes pt : priceList) {
                    if (minPrice > pt.getPrice()) {
                        showHintDialog(R.string.min_price_hint1);
                        return null;
                    }
                }
            }
        }

        // The unit list is rebuilt in the current order of unitItemList, so a removed or reordered
        // unit is reflected in the saved product.
        unitBuilder.setMaxUnitId(maxUnitId);
        unitBuilder.setDefaultUnitIndex(defaultUnitIndex);

        // Stays empty when no video entry is present, so saving without a video clears the stored
        // one.
        String videoText = "";
        Product.Images.Builder imageBuilder = Product.Images.newBuilder();
        List<TextFlag> data = addImageView.getImageBeanList();
        for (TextFlag textFlag : data) {
            // Only entries with enabled false and non-empty text are saved. If several active
            // entries exist, the last one becomes the video.
            if (!textFlag.enabled && !TextUtils.isEmpty(textFlag.text)) {
                if (!textFlag.active) {
                    imageBuilder.addImage(textFlag.text);// 添加图片
                } else {
                    videoText = textFlag.text;// 视频只用一个
                }
            }
        }

        // Starts from the stored status. When video is enabled, bit 0x20000 is set, and nothing
        // here clears it.
        long productStatus = originalProduct.toBuilder().getStatus();
        boolean isVideoEnabled = isVideoEnabled();
        if (isVideoEnabled) {
            productStatus = productStatus | 0x20000L;
        }

        double oq = NumberParser.parseDoubleSafe(etOrderQuantityThreshold.getText().toString().trim());
        // A parsed value of 0 makes the threshold default to quantity 1 in the first unit, and
        // this also resets the index used by the label.
        if (oq == 0) {
            orderQuantityUnitIndex = 0;
            oq = 1;
        }
        Product.OrderQuantityThreshold.Builder orderQuantityThresholdBuilder = Product.OrderQuantityThreshold.newBuilder().setQuantity(oq)
                .setUnitId(unitItemList.get(orderQuantityUnitIndex).getUnit().getUnitId());

        // Overlays only the edited fields on the stored product, and every other field is carried
        // over unchanged.
        Product product = originalProduct.toBuilder().setVideo(videoText).setImages(imageBuilder).setPrices(pricesBuilder).setUnits(unitBuilder).setCost(costBuilder)
                .setStockThreshold(stockThreshold).setCodes(Product.Codes.newBuilder().addAllCode(codeList)).setStatus(productStatus)
                .setOrderQuantityThreshold(orderQuantityThresholdBuilder).build();
        if (!intermediateChecking) {
            saving = true;
            showBlockingTip(getString(R.string.saving));
            DataManager.getInstance().getProductManager().saveProduct(product, new FetchCallback<Product>() {
                @Override
                public void onSuccess(Product product) {
                    hideProgress();
                    setResult(RESULT_OK);
                    // At this point saving is true, so onBackPressed closes the screen without the
                    // discard dialog. RESULT_OK tells the caller that the product changed.
                    onBackPressed();
                }

                @Override
                public void onError(Status status, RequestHeader header, Product product) {
                    ErrorMessageHandler.showSystemError(status, header);
                    hideProgress();
                    // Clearing the flag lets the back press check for unsaved edits again after a
                    // failed save.
                    saving = false;
                }
            });
        }

        return product;
    }

    @Override
    public void onBackPressed() {
        // Because && short-circuits, the dry-run build is skipped entirely while a save is in
        // flight.
        if (!saving && hasUnsavedChanges()) {
            OperationDialog dialog = new OperationDialog(this, R.string.drop_the_edit, 1001);
            dialog.alignTitleCenter();
            dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
                @Override
                public void onConfirm(OperationDialog dialog, String hint) {
                    // Calls the base implementation directly, so this override's unsaved-changes
                    // check is not repeated.
                    EditProductActivity.super.onBackPressed();
                    overridePendingTransition(R.anim.activity_close_in_left, R.anim.activity_close_out_right);
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.tv_order_quantity_threshold_unit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_order_quantity_threshold_unit:
                showOrderQuantityUnitPicker();
                break;
        }
    }

    /**
     * isNew chooses between the add and update titles and tells the callbacks whether to grow
     * maxUnitId and add a price column at the given position.
     */
    private void showUnitDialog(final int position, final boolean isNew) {
        final OperationDialog dialog = new OperationDialog(this, isNew ? R.string.add_unit : R.string.update_unit, 1004);
        dialog.showUnitEditor(unitItemList, maxUnitId, position, isNew);
        dialog.setUnitListener(new OperationDialog.UnitListener() {
            @Override
            public void onSaved() {
                if (isNew) {
                    // Increased only after the dialog has saved the new unit with the previous
                    // maxUnitId.
                    maxUnitId++;
                }

                refreshDefaultUnit(position, isNew);

                if (isNew) {
                    // The new price column is added before the unit list is handed over again, so
                    // that prices line up with units.
                    multiplePriceView.addUnit(position);
                }
                multiplePriceView.setUnitList(unitItemList);
                updateOrderQuantityUnit();

                dialog.dismiss();
            }

            @Override
            public void onUnitSaved(long removedUnitId, boolean reset) {
                // The removed unit's codes move to the default unit, and reset forces the default
                // back to the first unit.
                remapCodesToDefault(removedUnitId, reset);

                multiplePriceView.setUnitList(unitItemList);
                updateOrderQuantityUnit();

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the first unit in the configuration, or null when the configuration has no units.
     */
    private Unit getDefaultUnit() {
        if (ConfigManager.getInstance().getUnitCount() <= 0) {
            return null;
        }

        return ConfigManager.getInstance().getUnit(0);
    }

    /**
     * Sets defaultUnitIndex to the last selected unit and refreshes the cost, minimum price and
     * stock labels from the first unit. When nothing is selected, the first unit becomes selected
     * and the default. Expects at least one unit.
     */
    private void refreshDefaultUnit(final int position, final boolean isNew) {
        boolean hasDefault = false;

        for (int i = 0; i < unitItemList.size(); i++) {
            boolean selected = unitItemList.get(i).getSelected();
            if (selected) {
                defaultUnitIndex = i;
            }
            if (!hasDefault) {
                hasDefault = selected;
            }

            if (i == 0) {
                String unitName = UnitFormatUtils.getUnitName(unitItemList.get(0).getUnit());
                tvStockThresholdUnit.setText(unitName);

                String unitText = String.format("/%s", unitName);
                tvCostUnit.setText(unitText);
                tvMinPriceUnit.setText(unitText);
            }
        }

        if (!hasDefault) {
            defaultUnitIndex = 0;
            unitItemList.get(0).setSelected(true);
        }
    }

    private void remapCodesToDefault(long removedUnitId, boolean reset) {
        // An index past the end after a removal also falls back to the first unit. For example,
        // with the default at index 2 and two units left, 2 >= 2 resets it to 0.
        if (reset || (defaultUnitIndex >= unitItemList.size())) {
            defaultUnitIndex = 0;
            unitItemList.get(0).setSelected(true);
        }
        replaceCodeUnitId(removedUnitId, unitItemList.get(defaultUnitIndex).getUnit().getUnitId());
    }

    /**
     * Codes are immutable protobuf messages, so each matching code is replaced with a rebuilt copy
     * in the same position.
     */
    private void replaceCodeUnitId(long oldUnitId, long newUnitId) {
        for (int i = 0; i < codeList.size(); i++) {
            Product.Code code = codeList.get(i);
            if (code.getUnitId() == oldUnitId) {
                codeList.set(i, code.toBuilder().setUnitId(newUnitId).build());
            }
        }
    }

    /**
     * Keeps the threshold unit label valid after unit removals, and shows the drop-down arrow only
     * when there are two or more units to choose from.
     */
    private void updateOrderQuantityUnit() {
        if (orderQuantityUnitIndex >= unitItemList.size()) {
            orderQuantityUnitIndex = 0;
        }
        tvOrderQuantityThresholdUnit.setText(UnitFormatUtils.getUnitName(unitItemList.get(orderQuantityUnitIndex).getUnit()));
        if (unitItemList.size() < 2) {
            tvOrderQuantityThresholdUnit.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable rightDrawable = (getResources().getDrawable(R.mipmap.drop_down_black));
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to its minimum size first.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tvOrderQuantityThresholdUnit.setCompoundDrawables(null, null, rightDrawable, null);
            tvOrderQuantityThresholdUnit.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.p6));
        }
    }

    private void showOrderQuantityUnitPicker() {
        // With a single unit there is nothing to choose, so the tap does nothing, which matches
        // the missing arrow.
        if (unitItemList.size() > 1) {
            final OperationDialog dialog = new OperationDialog(this, R.string.select_order_quantity_threshold_unit, 1005);
            dialog.setHintVisibility(View.GONE);
            dialog.selectUnit(unitItemList, unitItemList.get(orderQuantityUnitIndex).getUnit().getUnitId());
            dialog.setUnitSelectListener(new OperationDialog.UnitSelectListener() {
                @Override
                public void onUnitSelected(int position) {
                    orderQuantityUnitIndex = position;
                    updateOrderQuantityUnit();
                }
            });
            dialog.show();
        }
    }


    /*************/
    //添加图片
    /*************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The media kind is judged from the first picked item only, so a selection is handled
        // entirely as images or entirely as a video.
        switch (resultCode) {
            case 1004:
                //添加图片返回
                if (data != null && requestCode == 1) {
                    ArrayList<com.lzy.imagepicker.bean.ImageItem> images = (ArrayList<com.lzy.imagepicker.bean.ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null && images.size() > 0) {
                        boolean isImage = !images.get(0).mimeType.contains("video/");
                        if (isImage) {
                            addImageView.setLoading(true);
                            processImages(images);//可以直接从本地拿去上传了
                        } else {//视频压缩之后再上传
                            showBlockingTip(getString(R.string.compress));
                            compressVideo(images);
                        }
                    } else {
                        showToastAndHideLoading(R.string.add_product_image_error3);
                    }
                }
                break;
            case 9009:
                //图片浏览返回
                List<TextFlag> mlistPath = (List<TextFlag>) data.getSerializableExtra("imagePath");
                addImageView.setImageBeanList(mlistPath);
                break;
        }
    }

    /**
     * Compresses the first picked video into a new uniquely named file in the video directory. On
     * success it points the item at that file so the upload reads the compressed copy.
     */
    public void compressVideo(final ArrayList<com.lzy.imagepicker.bean.ImageItem> images) {
        final String targetPath = AppUtil.getVideoDir() + File.separator + UUID.randomUUID() + ".mp4";
        VideoCompressor.prepare(new VideoCompressor.PrepareCallback() {
            @Override
            public void onReady() {
                String inputPath = images.get(0).path;
                VideoCompressor.compress(inputPath, targetPath, images.get(0).duration / 1000L, new VideoCompressor.CompressListener() {

                    @Override
                    public void onProgress(int progress) {
                        // Appends the progress and a percent sign to the compress text. For
                        // example, progress 45 shows the compress text followed by "45%".
                        updateTip(String.format("%s%s%s", getString(R.string.compress), progress, "%"));
                    }

                    @Override
                    public void onSuccess() {
                        images.get(0).path = targetPath;
                        processImages(images);
                    }

                    @Override
                    public void onFailure(String e) {
                        showToastAndHideLoading(R.string.add_product_viode_error1);
                    }
                });
            }

            @Override
            public void onError() {
                showToastAndHideLoading(R.string.add_product_viode_error3);
            }
        });
    }

    /**
     * Runs on a background thread. Images are downscaled to a width of at most 1280 and encoded as
     * JPEG at quality 100, and videos are read as raw bytes. Everything is then uploaded in one
     * request. A missing file, an oversized video or any exception stops the whole batch with a
     * toast, and nothing is uploaded.
     */
    private void processImages(final ArrayList<com.lzy.imagepicker.bean.ImageItem> images) {
        DataManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                final boolean isImage = !images.get(0).mimeType.contains("video/");

                try {
                    List<byte[]> imageBytes = new ArrayList<>();
                    //压缩
                    for (com.lzy.imagepicker.bean.ImageItem item : images) {
                        Log.i("EditProductActivity", "imagePath ：%s", item.path);
                        File file = new File(item.path);
                        if (file.exists()) {
                            if (isImage) {
                                //图片数据 压缩 转换
                                Bitmap newBitmap = new CompressHelper.Builder(EditProductActivity.this)
                                        .setMaxWidth(1280f)
                                        .build()
                                        .compressToBitmap(file);
                                //压缩
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                // The bitmap is recycled right after encoding to free its pixels
                                // before the next item is decoded.
                                newBitmap.recycle();
                                byte[] datas = baos.toByteArray();
                                baos.flush();
                                baos.close();
                                imageBytes.add(datas);
                            } else {
                                //视频数据
                                long videoSize = file.length();
                                // The limit is 11 × 1024 × 1024 = 11,534,336 bytes. A file of that
                                // size or larger is rejected.
                                if (videoSize >= 11 * 1024 * 1024) {
                                    showToastAndHideLoading(R.string.add_product_viode_error4);
                                    return;
                                }
                                imageBytes.add(AppUtil.readBytes(file));
                            }
                        } else {
                            showToastAndHideLoading(isImage ? R.string.add_product_image_error : R.string.add_product_viode_error);
                            return;
                        }
                    }
                    DataManager.getInstance().getFileUrls().uploadImages(imageBytes, isImage, new FetchCallback<List<String>>() {
                        @Override
                        public void onSuccess(List<String> urls) {
                            // Once the upload has finished, the video directory is cleared after
                            // one second, which removes the compressed copies made by
                            // compressVideo.
                            onImagesUploaded(urls, images.size() > 0 && images.get(0).mimeType.contains("video/"));
                            //清理视频
                            DataManager.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //清理视频缓存文件
                                    AppUtil.clearDirectory(AppUtil.getVideoDir(), false);
                                }
                            }, 1 * 1000L);
                        }

                        @Override
                        public void onError(Status status, RequestHeader header, List<String> urls) {
                            ErrorMessageHandler.showSystemError(status, header);
                            showToastAndHideLoading(isImage ? R.string.add_product_image_error2 : R.string.add_product_viode_error2);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastAndHideLoading(isImage ? R.string.add_product_image_error1 : R.string.add_product_viode_error1);
                }
            }
        });
    }

    /**
     * Posts to the UI thread because it is called from the background upload code. It clears both
     * the image view's loading state and the blocking tip.
     */
    private void showToastAndHideLoading(final int msgResId) {
        DataManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastRes(msgResId);
                if (addImageView != null) {
                    addImageView.setLoading(false);
                }
                hideProgress();
            }
        });
    }

    /*************/
    //添加图片
    /*************/
    public void onImagesUploaded(List<String> urls, boolean isVideo) {
        if (addImageView != null) {
            addImageView.setData(product, urls, isVideo);
        }
        hideProgress();
    }

    public boolean isVideoEnabled() {
        // Tests bit 0x40 of the corporation's product flag. The result decides the stock threshold
        // row's visibility and whether the status bit is set on save.
        return (DataManager.getInstance().getCorporationManager().getCorporation().getSetting().getProductFlag() & 0x40L) != 0;
    }


    /*************/
    //商品单位
    /*************/
    @Override
    public void onUnitChanged(Unit unit, String unitName) {
        // Replaces the first unit. When a config unit is given, its id is kept with the existing
        // rate and the name is blanked. Without one, a rate-1 unit is built from the first config
        // unit with the typed name. If neither exists, the unit stays unchanged.
        Product.Unit pUnit = unitItemList.get(0).getUnit();
        previousUnitId = pUnit.getUnitId();
        if (unit != null) {
            Product.Unit.Builder unitBuilder = pUnit.toBuilder();
            pUnit = unitBuilder.setUnitId(unit.getUnitId()).setName("").build();
        } else {
            Unit defaultUnit = getDefaultUnit();
            if (defaultUnit != null) {
                pUnit = Product.Unit.newBuilder().setUnitId(defaultUnit.getUnitId()).setRate(1).setName(unitName).build();
            }
        }

        String unitText = String.format("/%s", unitName);
        tvCostUnit.setText(unitText);
        tvMinPriceUnit.setText(unitText);
        tvStockThresholdUnit.setText(unitName);

        unitItemList.get(0).setUnit(pUnit);

        // When the id changes, codes and price entries that used the old id move to the new one,
        // so they still match a unit.
        if (previousUnitId != pUnit.getUnitId()) {
            replaceCodeUnitId(previousUnitId, pUnit.getUnitId());
            multiplePriceView.updateUnitId(previousUnitId, pUnit.getUnitId());
        }
        // The threshold label is refreshed only when it points at the first unit, the one just
        // replaced.
        if (orderQuantityUnitIndex == 0) {
            updateOrderQuantityUnit();
        }
    }

    @Override
    public void onUnitEdit(int position, boolean isAdd) {
        // The price view's request to add or edit a unit opens the unit dialog at that position.
        showUnitDialog(position, isAdd);
    }

    @Override
    public void onPriceListChanged() {
        // do nothing
    }
}
