/*
 * Backs the shop settings screen: it reads the current corporation settings from the shared
 * corporation manager and writes edited store settings back through it. It also fetches what is
 * needed to preview the online store. saveSettings and openPreview turn loading on, and every
 * success or error callback they lead to turns it off again. Preview takes two requests in
 * sequence, the store url first and then a token pair, before the view receives the url, rewritten
 * for dev, together with the tokens.
 */
package xyz.taldelia.biz.shop;

import android.content.Context;
import android.text.TextUtils;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kp.account.Account;
import kp.corporation.Corporation;
import kp.util.PriceType;
import kp.util.RequestHeader;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.AppUtil;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class ShopSettingPresenterImpl implements ShopSettingContract.ShopSettingPresenter {

  private ShopSettingContract.ShopSettingView view;
  private CorporationManager corporationManager;
  private SessionManager sessionManager;

  private Context context;

  public ShopSettingPresenterImpl(Context context, ShopSettingContract.ShopSettingView view) {
    this.view = view;
    // Both managers come from shared singletons, so settings read here are whatever the shared
    // corporation manager currently holds.
    corporationManager = DataManager.getInstance().getCorporationManager();
    sessionManager = SessionManager.getInstance();
    // The view is handed this presenter before context is set. Code run inside setPresenter
    // that reaches context will see null.
    view.setPresenter(this);
    this.context = context;
  }

  @Override
  public void onConfirm() {
  }

  @Override
  public void onCancel() {
  }

  @Override
  public Corporation.Setting getSetting2() {
    // Returns the settings of the corporation the manager currently holds, synchronously, without
    // a callback.
    return corporationManager.getCorporation().getSetting();
  }

  @Override
  public void saveSettings(
      final long flags,
      final String notice,
      final String phone,
      final String owner,
      final double orderPriceThreshold,
      PriceType defaultPriceType, long defaultPriceTypeId) {
    // Loading is shown before the request. On success the screen closes; on error a system error
    // is shown and loading is cleared, leaving the screen open so the user can try again.
    view.setLoading(true);
    // Starts from the current settings so fields this screen does not edit are kept, and
    // overwrites six store fields. The default price type is written as defaultPriceTypeId.
    Corporation.Setting setting2 = corporationManager.getCorporation().getSetting().toBuilder()
        .setStoreFlag(flags).setStoreNotice(notice)
        .setStorePhone(phone).setStoreContactPerson(owner)
        .setStoreCustomerPriceType(defaultPriceTypeId)
        .setStoreOrderPriceThreshold(orderPriceThreshold)
        .build();
    // The whole corporation is rebuilt around the new settings and sent, so its other fields go
    // back as the manager holds them.
    corporationManager.setCorporation2(
        corporationManager.getCorporation().toBuilder().setSetting(setting2).build(),
        new FetchCallback<Corporation>() {
          @Override
          public void onSuccess(Corporation model) {
            view.setLoading(false);
            view.finish();
          }

          @Override
          public void onError(Status status, RequestHeader header, Corporation errM) {
            ErrorMessageHandler.showSystemError(status, header);
            view.setLoading(false);
          }
        });
  }

  @Override
  public void openPreview() {
    // Loading stays on across both requests. Only a failed url request clears it here; showPreview
    // handles the rest.
    view.setLoading(true);
    corporationManager.getStoreUrl(new FetchCallback<String>() {
      @Override
      public void onSuccess(String url) {
        showPreview(url);
      }

      @Override
      public void onError(Status status, RequestHeader header, String errM) {
        ErrorMessageHandler.showError(status, header, R.string.preview_could_store_fail);
        view.setLoading(false);
      }
    });
  }

  private void showPreview(final String storeUrl) {
    // context must be non-null by now. The format string receives the current staff name as its
    // one argument, giving the name passed to viewCloudStore.
    String storePreviewKeyFormat = context.getString(R.string.preview_store_format);
    String storePreviewName = String.format(storePreviewKeyFormat, sessionManager.getStaff().getName());
    corporationManager
        .viewCloudStore(storePreviewName, new FetchCallback<Map<String, String>>() {
          @Override
          public void onSuccess(Map<String, String> model) {
            view.setLoading(false);
            // Only the first entry is used, its key as token and its value as big token. An empty
            // map makes next() throw NoSuchElementException, after loading was already cleared.
            Map.Entry<String, String> tokenAndBigToken = model.entrySet().iterator().next();
            view.showStorePreview(resolveStoreUrl(storeUrl), tokenAndBigToken.getKey(),
                tokenAndBigToken.getValue());
          }

          @Override
          public void onError(Status status, RequestHeader header, Map<String, String> errM) {
            view.setLoading(false);
            ErrorMessageHandler.showError(status, header, R.string.preview_could_store_fail);
          }
        });
  }

  @Override
  public Account getAccount2() {
    return sessionManager.getSession().getAccount();
  }

  /** In the dev environment the store is served from the plain-http dev host. */
  public String resolveStoreUrl(String storeUrl) {
    if (AppUtil.isDevEnvironment()) {
      String devUrl = storeUrl.replace("https://", "http://dev.");
      if (!TextUtils.isEmpty(devUrl)) {
        storeUrl = devUrl;
      }
    }
    return storeUrl;
  }

  @Override
  public List<String> getPriceNames() {
    // The trade name comes first and the retail name second. Empty names are skipped, so the list
    // holds zero to two entries; with an empty trade name, index 0 is the retail name.
    List<String> priceNames = new ArrayList<>();
    String tradeName = getSetting2().getProductTradePriceName();
    String retailName = getSetting2().getProductRetailPriceName();
    if (!TextUtils.isEmpty(tradeName)) {
      priceNames.add(tradeName);
    }
    if (!TextUtils.isEmpty(retailName)) {
      priceNames.add(retailName);
    }
    return priceNames;
  }

  @Override
  public boolean isRetailPriceEnabled() {
    // Tests one bit of the product flag: the result is true when that bit is set, whatever the
    // other bits hold.
    return (corporationManager.getCorporation().getSetting().getProductFlag() & Corporation.Setting.ProductFlag.PRODUCT_RETAIL_PRICE_VALUE) != 0;
  }


}
