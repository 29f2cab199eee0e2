/*
 * Pairs the customer search screen with its presenter: the view sends keywords and reads history
 * through Presenter, and the presenter pushes results back through View2.
 */
package xyz.taldelia.biz.customer.search;

import java.util.List;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface CustomerSearchContract {

  interface Presenter extends OnActionListener {

    void search(String text);

    List<String> getSearchHistory();

    void clearSearchHistory();

    long getOwnModifyTime(long customerId);
  }

  interface View2 extends ValueListener<Presenter> {

    void showCustomers(List<Object> customers);

    String getKeyword();
  }
}
