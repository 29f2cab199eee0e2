/*
 * Shop settings screen: it reads the store setting from the presenter, turns the storeFlag bits
 * into switch states and a three-way stock mode, and fills the text fields. The user can then edit
 * further through child screens started with request codes 1 (notice), 3 (cover image), 13 (price
 * type) and 14 (stock display), whose results onActivityResult applies. Save rebuilds storeFlag
 * from the same bits and passes it to presenter.saveSettings with the other fields. The presenter
 * field is assigned only in setPresenter, so that must have happened before initView reads it.
 */
package xyz.taldelia.biz.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;

import java.math.BigDecimal;

import kp.account.Account;
import kp.corporation.Corporation;
import kp.filestorage.FileType;
import kp.util.PriceType;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.PriceTypeUtil;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.SelectPriceTypeActivity;
import xyz.taldelia.biz.general.configure.ConfigureDetailActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.product.ProductPhotoActivity;
import xyz.taldelia.biz.shop.share.StoreActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.LoadingDialog;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ShopSettingActivity extends BaseActivity implements
  ShopSettingContract.ShopSettingView {
  @BindView(R.id.et_cloud_pirce)
  EditText etCloudPrice;
  @BindView(R.id.et_name)
  EditText etName;
  @BindView(R.id.et_phone)
  EditText etPhone;
  @BindView(R.id.iv_share_store_image)
  ImageView ivShareStoreImage;
  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleActionBar;
  @BindView(R.id.spinner_shop_quotes)
  Spinner spinnerShopQuotes;
  @BindView(R.id.switch_new_product_putaway_visibility)
  SwitchCompat switchNewProductPutawayVisibility;
  @BindView(R.id.switch_no_stock_visibility)
  SwitchCompat switchNoStockVis;
  @BindView(R.id.switch_old_customer_last_price)
  SwitchCompat switchOldCustomerLastPrice;
  @BindView(R.id.switch_order_quantity)
  SwitchCompat switchOrderQuantity;
  @BindView(R.id.switch_price_visibility)
  SwitchCompat switchPriceVisibility;
  @BindView(R.id.switch_sold_out_visibility)
  SwitchCompat switchSoldOutVisibility;
  @BindView(R.id.switch_tourist)
  SwitchCompat switchTourist;
  @BindView(R.id.tv_default_price)
  TextView tvDefaultPirce;
  @BindView(R.id.tv_notice_text)
  TextView tvNoticeText;
  @BindView(R.id.tv_old_customer_last_price)
  TextView tvOldCustomerLastPrice;
  @BindView(R.id.tv_product_stock)
  TextView tvProductStock;

  /**
   * Request code for EditShopNoticeActivity, matched again in onActivityResult.
   */
  private int noticeRequestCode = 1;
  /**
   * Selected customer price type, loaded from the setting and replaced by the price-type picker
   * result.
   */
  private long priceTypeId = 0L;
  private Dialog progressDialog2;
  private ShopSettingContract.ShopSettingPresenter presenter;
  /**
   * Real notice text; stays "" while the label shows the placeholder, so the placeholder is never
   * saved.
   */
  private String notice = "";
  /**
   * 1 = stock hidden, 2 = show quantity, 3 = show state; save encodes it back into bits 4 and 32.
   */
  private int stockState = 0;
  private Corporation.Setting storeSetting; //店铺设置信息

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_shop_setting);

      // The new presenter is not kept here; the field is filled only through setPresenter.
      new ShopSettingPresenterImpl(this, this);
      initView();
    }
  }

  private void initView() {
    simpleActionBar.setTitle(getString(R.string.shop_setting));
    simpleActionBar.setRightViewTitle(getString(R.string.save));
    simpleActionBar.setLeftViewOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    simpleActionBar.setRightViewOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        save();
      }
    });

    storeSetting = presenter.getSetting2();

    // Bits read: 2 tourist, 0x40 price visible, 0x80 new listings, 0x100 sold out, 0x10
    // old-customer last price, 8 no-stock visibility, 0x200 order quantity. For example, flag 0x46
    // turns on tourist and price visibility and gives stock mode 2.
    switchTourist.setChecked((storeSetting.getStoreFlag() & 2L) != 0);
    switchPriceVisibility.setChecked((storeSetting.getStoreFlag() & 0x40L) != 0);
    switchNewProductPutawayVisibility.setChecked((storeSetting.getStoreFlag() & 0x80L) != 0);
    switchSoldOutVisibility.setChecked((storeSetting.getStoreFlag() & 0x100L) != 0);

    switchOldCustomerLastPrice.setChecked((storeSetting.getStoreFlag() & 0x10L) != 0);
    switchNoStockVis.setChecked((storeSetting.getStoreFlag() & 8L) != 0);
    switchOrderQuantity.setChecked((storeSetting.getStoreFlag() & 0x200L) != 0);
    boolean showStockQty = (storeSetting.getStoreFlag() & 4L) != 0;
    boolean showStockState = (storeSetting.getStoreFlag() & 0x20L) != 0;
    // 1: stock hidden, 2: show stock quantity, 3: show stock state
    if (showStockQty) {
      // Mode 3 needs both 4 and 0x20; when 4 is clear, the mode is 1 whatever 0x20 holds.
      if (showStockState) {
        stockState = 3;
      } else {
        stockState = 2;
      }
    } else {
      stockState = 1;
    }
    updateStockText(stockState);

    AppUtil.setDecimalFilter(etCloudPrice, 20, pricePrecision);
    // Applied before the listener is attached. If price visibility is off, this also unchecks the
    // old-customer switch, so a stored 0x10 bit is dropped on the next save.
    updatePriceVisibility(switchPriceVisibility.isChecked());
    switchPriceVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        updatePriceVisibility(b);
      }
    });

    priceTypeId = storeSetting.getStoreCustomerPriceType();
    tvDefaultPirce.setText(PriceTypeUtil.getPriceTypeName(this, priceTypeId));
    if (!TextUtils.isEmpty(storeSetting.getStorePhone())) {
      etPhone.setText(storeSetting.getStorePhone());
      AppUtil.setSelectionToEnd(etPhone);
    }
    if (!TextUtils.isEmpty(storeSetting.getStoreContactPerson())) {
      etName.setText(storeSetting.getStoreContactPerson());
    }
    // The threshold is shown in its plain string form and is parsed back with BigDecimal on save.
    etCloudPrice.setText(storeSetting.getStoreOrderPriceThreshold() + "");
    tvNoticeText.setText(TextUtils.isEmpty(storeSetting.getStoreNotice()) ? getString(R.string.shop_notice_text) : storeSetting.getStoreNotice());
    this.notice = TextUtils.isEmpty(storeSetting.getStoreNotice()) ? "" : storeSetting.getStoreNotice();

    initQuotesSpinner();
    // setSelected only changes the view's selected state; it does not choose a spinner item.
    spinnerShopQuotes.setSelected(presenter.isRetailPriceEnabled());
    if (presenter.isRetailPriceEnabled()) {
      spinnerShopQuotes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
          spinnerShopQuotes.getAdapter().getItem(i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
      });
    } else {
      // Returning true consumes every touch, so the spinner never opens while retail price is
      // disabled; lifting the finger shows the modify-quotes toast instead.
      spinnerShopQuotes.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            onIndexSelected(R.string.modify_quotes_prompt);
          }
          return true;
        }
      });
    }
    //店铺封面
    ImageLoader.getInstance().showImageWithSize(FileType.AVATAR, storeSetting.getStoreIcon(), R.mipmap.mini_program_object_icon, R.mipmap.mini_program_object_icon, ivShareStoreImage, false);
  }

  /**
   * 更新最新售价的显隐藏
   *
   * @param isCheck 开关状态
   */
  private void updatePriceVisibility(boolean isCheck) {
    // Hiding the old-customer switch also unchecks it, so save cannot send bit 16 while prices are
    // hidden.
    if (isCheck) {
      tvOldCustomerLastPrice.setVisibility(View.VISIBLE);
      switchOldCustomerLastPrice.setVisibility(View.VISIBLE);
    } else {
      tvOldCustomerLastPrice.setVisibility(View.GONE);
      switchOldCustomerLastPrice.setVisibility(View.GONE);
      switchOldCustomerLastPrice.setChecked(false);
    }
  }

  /**
   * 设置显示的文字描述
   *
   * @param stockState 商品状态
   */
  private void updateStockText(int stockState) {
    // The state is stored even when unknown; a value outside 1 to 3 leaves the label empty.
    this.stockState = stockState;
    String stockStateText = "";
    switch (stockState) {
      case 1:
        stockStateText = getString(R.string.stock_gone);
        break;
      case 2:
        stockStateText = getString(R.string.show_stock_qty);
        break;
      case 3:
        stockStateText = getString(R.string.show_stock_state);
        break;
      default:
        break;
    }
    tvProductStock.setText(stockStateText);
  }

  private void initQuotesSpinner() {
    // The order of getPriceNames fixes which spinner position save maps to RETAIL.
    ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_spinner_text, R.id.text1, presenter.getPriceNames());
    spinnerShopQuotes.setAdapter(adapter);
  }

  /**
   * 保存店铺配置
   */
  private void save() {
    // Bit 1 is always set. Example: tourist on, prices on and stock mode 3 give 1|2|64|4|32 = 103.
    // Mode 0, which a stock result without the extra can produce, still sets bit 4 but not 32.
    long storeFlag = 1L
      | (switchTourist.isChecked() ? 2 : 0)
      | (switchNoStockVis.isChecked() ? 8 : 0)
      | (switchOldCustomerLastPrice.isChecked() ? 16 : 0)/*老客户最新售价*/
      | (switchOrderQuantity.isChecked() ? 512 : 0)
      | (switchPriceVisibility.isChecked() ? 64 : 0)/*显示价格*/
      | (stockState != 1 ? 4 : 0)/*显示库存*/
      | (stockState == 3 ? 32 : 0)/*显示商品状态*/
      | (switchNewProductPutawayVisibility.isChecked() ? 128 : 0)/*显示最新商品上架*/
      | (switchSoldOutVisibility.isChecked() ? 256 : 0)/*显示最新商品下架*/;
    // An empty threshold sends 0. Quote position 1 means RETAIL and any other position means
    // TRADE, so the order of getPriceNames matters.
    presenter.saveSettings(storeFlag, notice, etPhone.getText().toString(), etName.getText().toString(), !TextUtils.isEmpty(etCloudPrice.getText()) ? new BigDecimal(etCloudPrice.getText().toString()).doubleValue() : 0, spinnerShopQuotes.getSelectedItemPosition() == 1 ? PriceType.RETAIL : PriceType.TRADE, this.priceTypeId);
  }

  private void preview() {
    presenter.openPreview();
  }

  /**
   * Each child screen started here returns through onActivityResult under its request code.
   */
  @OnClick
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ll_share_store_image:
        Intent intentProduct = new Intent(this, ProductPhotoActivity.class);
        intentProduct.putExtra("imagePath", presenter.getSetting2().getStoreIcon());
        intentProduct.putExtra("corporationLogo", 2);
        startActivityForResult(intentProduct, 3);
        break;
      case R.id.tv_notice_text:
      case R.id.iv_right_arrows:
        Intent intent = new Intent(this, EditShopNoticeActivity.class);
        // Sends the label text, which may be the placeholder; EditShopNoticeActivity declines to
        // load that placeholder into its editor.
        intent.putExtra("notice", tvNoticeText.getText().toString());
        startActivityForResult(intent, noticeRequestCode);
        break;
      case R.id.tv_preview:
        preview();
        break;
      case R.id.tv_share:
        Intent i = new Intent(this, StoreActivity.class);
        startActivity(i);
        break;
      case R.id.iv_et_phone:
        AppUtil.setSelectionToEnd(etPhone);
        AppUtil.showSoftInput(etPhone);
        break;
      case R.id.iv_et_name:
        AppUtil.setSelectionToEnd(etName);
        AppUtil.showSoftInput(etName);
        break;
      case R.id.rl_default_price_title:
        //选择价格类型
        Intent intentPriceType = new Intent(this, SelectPriceTypeActivity.class);
        intentPriceType.putExtra("selectID", this.priceTypeId);
        startActivityForResult(intentPriceType, 13);
        break;
      case R.id.ll_product_stock:
        Intent intentProductStock = new Intent(this, ConfigureDetailActivity.class);
        intentProductStock.putExtra("ConfigureDetailType", 6);
        // The current mode is sent so the stock screen can mark it, and its result returns under
        // code 14.
        intentProductStock.putExtra("ProductState", stockState);
        startActivityForResult(intentProductStock, 14);
        break;
      case R.id.fl_default_price:
        // Only a notice: the single button just dismisses and changes no setting.
        final OperationDialog prompt = new OperationDialog(this, R.string.tourists_transform_warning, 1001);
        prompt.showSingleButton();
        prompt.alignTitleCenter();
        prompt.setConfirmListener(new OperationDialog.ConfirmListener() {
          @Override
          public void onConfirm(OperationDialog dialog, String result) {
            dialog.dismiss();
          }
        });
        prompt.show();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled results and results without data are ignored for every request code.
    if (resultCode == RESULT_OK && data != null) {
      if (requestCode == noticeRequestCode) {
        String result = data.getStringExtra("result_notice");
        tvNoticeText.setText(!TextUtils.isEmpty(result) ? result : getString(R.string.shop_notice_text));
        notice = TextUtils.isEmpty(result) ? "" : result;
      } else if (requestCode == 14) {
        //商品库存
        int productState = data.getIntExtra("ProductState", 0);
        updateStockText(productState);
      } else if (requestCode == 3) {
        // Only the cover image view is refreshed; storeSetting itself is left as loaded, and a
        // parse failure is just logged.
        byte[] bytes = data.getByteArrayExtra("Corporation");
        if (bytes != null) {
          try {
            Corporation corporation = Corporation.parseFrom(bytes);
            //展示视图
            ImageLoader.getInstance().showImageWithPlaceholder(FileType.AVATAR, corporation.getSetting().getStoreIcon(), R.mipmap.mini_program_object_icon, ivShareStoreImage);
          } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
          }
        }
      } else if (requestCode == 13) {
        //价格类型
        priceTypeId = data.getLongExtra("selectID", 0);
        tvDefaultPirce.setText(data.getStringExtra("ProductPrice"));
      }
    }

  }

  @Override
  public void setPresenter(ShopSettingContract.ShopSettingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (MyApplication.appActive) {

    }
  }

  @Override
  public void onIndexSelected(int index) {
    // The int is passed straight to ToastUtil, and the one caller here passes a string resource
    // id.
    ToastUtil.show(this, index);
  }

  @Override
  public void setLoading(boolean show) {
    // The dialog is created once and reused for each later show or hide.
    if (progressDialog2 == null) {
      progressDialog2 = LoadingDialog.create(this, getString(R.string.save_message), false);
    }
    toggleDialog(progressDialog2, show);
  }

  @Override
  public void showStorePreview(String storeUrl, String token, String bigToken) {
    // The account id and phone are forwarded with both tokens to the preview web view.
    Account account = presenter.getAccount2();

    Intent intent = new Intent(this, WebViewActivity.class);
    intent.putExtra("storeUrl", storeUrl);
    intent.putExtra("token", token);
    intent.putExtra("bigToken", bigToken);
    intent.putExtra("accountId", account.getAccountId());
    intent.putExtra("account", account.getPhone());
    startActivity(intent);
  }
}
