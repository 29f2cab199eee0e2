/*
 * Pairs the payment screen with its presenter. The presenter supplies session ids, the staff
 * member, a debt lookup and saving. The view receives the presenter, a loading state and a
 * finished callback.
 */
package xyz.taldelia.biz.provider.payment;

import kp.corporation.Staff;
import kp.finance.Debt;
import kp.finance.Finance;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface PaymentContract {

  interface PaymentPresenter extends OnActionListener {

    long getCorporationId();

    long getDepartmentId();

    Debt getDebt(long providerId);

    void saveFinance(Finance finance);

    Staff getStaff();

  }

  interface PaymentView extends ValueListener<PaymentPresenter> {

    void setLoading(boolean isLoading);

    void onSaveFinished();
  }
}
