/*
 * Defines the contract for the staff performance analysis screen. The view receives its presenter
 * and is handed chart points, a total, a start time and a selected point's value. The presenter
 * takes the staff id, loads data for a day offset and reacts to chart selection.
 */
package xyz.taldelia.biz.staff.performance;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

import xyz.taldelia.framework.base.ValueListener;
import xyz.taldelia.framework.base.OnActionListener;

/******************************************
 类说明: 员工业绩分析详情页 - Contract
 ******************************************/
public interface PerformanceAnalysisContract {

    interface PerformanceAnalysisView extends ValueListener<PerformanceAnalysisPresenter> {

        void showChart(ArrayList<Entry> data);

        void showTotal(double total);

        void showStartTime(long startTime);

        void showEntryValue(double value, int position);
    }

    interface PerformanceAnalysisPresenter extends OnActionListener {
        /**
         * 设置相应员工id
         * @param staffId 员工id
         */
        void setStaffId(long staffId);
        /**
         * 读取新的数据
         *
         * @param dayAhead   日期偏移
         */
        void loadSales(int dayAhead);

        void loadTotal(int dayAfter);

        void onEntrySelected(Entry entry);
    }
}
