package xyz.taldelia.biz.shop;

import java.util.List;

import kp.account.Account;
import kp.corporation.Corporation;
import kp.util.PriceType;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * Contract between the shop settings screen and its presenter.
 */
public interface ShopSettingContract {

  /**
   * The view receives its presenter through setPresenter, which the presenter calls from its
   * own constructor.
   */
  interface ShopSettingView extends ValueListener<ShopSettingPresenter> {

    void showStorePreview(String storeUrl, String token, String bigToken);

    void setLoading(boolean loading);

    void finish();
  }

  /**
   * Confirm and cancel actions are accepted here but handled as no-ops by the implementation.
   */
  interface ShopSettingPresenter extends OnActionListener {

    /**
     * 获取设置.
     *
     * @return 设置
     */
    Corporation.Setting getSetting2();

    /**
     * 保存设置.
     * @param flags 各种设置的数字的和(具体看接口的定义)
     * @param notice 店铺公告
     * @param phone 电话
     * @param owner 联系人
     * @param orderPriceThreshold 订单总金额开单门槛
     * @param defaultPriceType 当前默认价格类型
     * @param defaultPriceTypeId 当前默认价格类型的id
     */
    void saveSettings(long flags, String notice, String phone, String owner,
        double orderPriceThreshold, PriceType defaultPriceType, long defaultPriceTypeId);

    /**
     * 预览Store
     */
    void openPreview();

    Account getAccount2();

    boolean isRetailPriceEnabled();

    List<String> getPriceNames();
  }
}
