/*
 * Declares the statistics screen's view role and a presenter role that adds data loading and a
 * title.
 */
package xyz.taldelia.biz.statistic;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

@Deprecated
public interface StatisticContract {
    public static interface View2 extends ValueListener {

    }

    public static interface Presenter extends OnActionListener {
        void loadData();
        String getTitle();

    }
}
