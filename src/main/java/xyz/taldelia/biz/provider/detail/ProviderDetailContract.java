/*
 * Declares both sides of the provider detail screen. The view shows debt and the last stock date
 * and supplies a Context, and the presenter loads the provider, its creator and debt and decides
 * whether editing is allowed.
 */
package xyz.taldelia.biz.provider.detail;

import android.content.Context;

import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.finance.Debt;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface ProviderDetailContract {

  interface ProviderView extends ValueListener<ProviderPresenter> {

    void showRecentStorage(String time);

    void showDebt(Debt debt);

    Context getContext();
  }

  interface ProviderPresenter extends OnActionListener {

    Provider getProvider(long providerId);

    boolean canEdit(Provider provider);

    void loadDebt(long providerId);

    Staff getStaff(long staffId);
  }
}
