package xyz.taldelia.biz.statistic.revenue;

import android.content.Context;

import java.util.List;

import kp.corporation.Department;
import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * Contract between the revenue screen and its presenter. The presenter hands itself to the view
 * through setPresenter.
 */
public interface RevenueContract {

    interface View2 extends ValueListener<Presenter> {

        void showRevenues(List<Revenue> revenues);

        /**
         * flagEnabled is true only when at least two departments exist and the corporation's
         * department flag has bit 0 set.
         */
        void showDepartments(List<Department> departments, boolean flagEnabled);

        void showLoading(boolean isShow);

        Context getContext();
    }


    interface Presenter extends OnActionListener {

        void loadAll();

        /**
         * A departmentId of -1 means all departments.
         */
        void loadByDepartment(long departmentId);

        void loadDepartments();
    }

}
