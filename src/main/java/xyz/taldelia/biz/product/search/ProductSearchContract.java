/*
 * Contract between the search screen and its presenter: the view receives the presenter, which
 * adds history reading and clearing to its action callbacks.
 */
package xyz.taldelia.biz.product.search;

import java.util.List;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface ProductSearchContract {

  /**
   * Receives its presenter through setPresenter.
   */
  interface View2 extends ValueListener<Presenter> {

  }

  interface Presenter extends OnActionListener {
    void clearHistory();

    List<String> getHistory();

  }
}
