/*
 * Defines the two sides of the provider form. The presenter reads and writes providers, staff,
 * debts and area text, and the view receives results through callbacks after remote calls finish.
 * The implementation hands itself to the view through setPresenter, and onConfirm/onCancel,
 * inherited from OnActionListener, bracket its use.
 */
package xyz.taldelia.biz.provider.add;

import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.finance.Debt;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface AddProviderContract {
    interface AddProviderPresenter extends OnActionListener {

        /**
         * Synchronous lookup from local data; the view treats a null result as nothing to display.
         */
        Provider getProvider(long providerId);

        void addProvider(Provider provider);

        /**
         * 修改供应商
         */
        void updateProvider(Provider provider);

        /**
         * 删除供货商
         *
         * @param providerId 供应商id
         */
        void deleteProvider(long providerId);

        /**
         * 获取指定员工名称
         */
        String getStaffName(long staffId);

        /**
         * 获取指定员工
         */
        Staff getStaff(long staffId);

        /**
         * Produces the text shown in the city label for a provider's stored area.
         */
        String getAreaText(Provider provider);

        /**
         * 获取当前登陆员工
         */
        Staff getCurrentStaff();

        /**
         * 获取Provider的债务
         */
        Debt getDebt(long providerId);

        /**
         * 修改债务
         */
        void addInitialDebt(Provider provider, double value);
    }

    /**
     * Callbacks the presenter drives around asynchronous operations; showLoading(true) comes
     * before each remote write and showLoading(false) after it fails or completes.
     */
    interface AddProviderView extends ValueListener<AddProviderPresenter> {

        /**
         * 填写城市
         */
        void showCity(String cityName);

        /**
         * 处理供应商删除后的页面事件
         */
        void onProviderDeleted();

        /**
         * 处理供货商修改后的页面事件
         */
        void onProviderUpdated(Provider provider);

        /**
         * 加载框
         */
        void showLoading(boolean value);

        /**
         * 保存成功
         */
        void onProviderAdded(Provider provider);

    }
}
