package xyz.taldelia.biz.customer.finance;

import kp.finance.Finance;
import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * Contract between the finance detail screen and its presenter. The view receives the presenter
 * through setPresenter.
 */
public interface FinanceDetailContract {

    interface DetailView extends ValueListener<DetailPresenter> {
        void showFinance(Finance finance);
    }

    interface DetailPresenter extends OnActionListener {
        void loadFinance(Finance finance);
    }
}
