/*
 * Sums the quantity changes of a stock-flow list passed in by intent into five per-category
 * totals, optionally for one department, and shows them. onCreate reads the extras and, if the
 * list is present, computes the totals and then writes them into the bound views; otherwise the
 * activity finishes at once. Slot 0 collects types 0, 3 and 4, slot 1 types 2, 8 and 9, slot 2
 * type 1, slot 3 type 6 from the department and slot 4 type 7 into it. The two transfer rows are
 * hidden when all departments are selected.
 */
package xyz.taldelia.biz.stock.stockflow;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import kp.corporation.Department;
import kp.order.StockFlow;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity;

public class StockFlowSummaryActivity extends BaseActivity {

    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.tv_requisition_out)
    TextView tvRequisitionOut;
    @BindView(R.id.rl_requisition_out)
    RelativeLayout rlRequisitionOut;
    @BindView(R.id.tv_requisition_in)
    TextView tvRequisitionIn;
    @BindView(R.id.rl_requisition_in)
    RelativeLayout rlRequisitionIn;

    private List<StockFlow> flows;
    private long departmentId = -1L;
    /**
     * Starts at zero and calculateTotals only adds to it, so it must run once, before bindSummary
     * reads it.
     */
    private double[] totals = new double[5];
    private String date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_flow_summary);
        ButterKnife.bind(this);
        if (parseIntent()) {
            calculateTotals();
            bindSummary();
        } else {
            finish();
        }


    }

    private boolean parseIntent() {
        try {
            // Unchecked cast of the serialized extra. Any exception while reading extras makes
            // this return false, and so does a missing list.
            flows = (List<StockFlow>) getIntent().getSerializableExtra("stock_flow_list");
            // A missing department extra defaults to -1, meaning all departments.
            departmentId = getIntent().getLongExtra("department_id", -1L);
            date = getIntent().getStringExtra("date");
        } catch (Exception e) {
            return false;
        }
        if (flows == null) {
            return false;
        } else {
            return true;
        }
    }

    private void bindSummary() {
        actionBar.setTitle(date);
        //获取部门名称
        Department department = DataManager.getInstance().getCorporationManager().getDepartmentById(departmentId);
        if (department != null) {
            actionBar.initCenterTitle();
            actionBar.setName(date);
            actionBar.setCompany(department.getName());
        }

        //当部门选择为全部的时候，不显示调拨查询选项
        tvSales.setText(MoneyFormatter.format(totals[0], qualityPrecision));
        tvAdd.setText(MoneyFormatter.format(totals[1], qualityPrecision));
        tvChange.setText(MoneyFormatter.format(totals[2], qualityPrecision));
        if (departmentId != -1) {
            //当选择一个部门的时候，显示调入，调拨
            tvRequisitionOut.setText(MoneyFormatter.format(totals[3], qualityPrecision));
            tvRequisitionIn.setText(MoneyFormatter.format(totals[4], qualityPrecision));
        } else {
            rlRequisitionIn.setVisibility(View.GONE);
            rlRequisitionOut.setVisibility(View.GONE);
        }

    }

    /**
     * 按类型汇总库存流水的数量变化
     */
    private void calculateTotals() {
        // Example with departmentId 5: a type 0 flow of department 5 changing by -2, a type 0 flow
        // of department 7 changing by -4, and a type 6 flow from department 5 changing by -3 give
        // totals[0] = -2 and totals[3] = -3.
        for (StockFlow flow : flows) {

            //每次stockFlow的数量变化
            final double changeQuantity = StockFlowUtils.getChangeQuantity(flow);

            switch (flow.getType()) {
                case 0:
                case 3:
                case 4:
                    //当选择的部门不是全部,并且操作部门不等于选定部门
                    if (departmentId != -1L && flow.getDepartmentId() != departmentId) {
                        break;
                    }
                    totals[0] += changeQuantity;
                    break;
                case 1:
                    //当选择的部门不是全部,并且操作部门不等于选定部门
                    if (departmentId != -1L && flow.getDepartmentId() != departmentId) {
                        break;
                    }
                    totals[2] += changeQuantity;
                    break;
                case 2:
                case 8:
                case 9:
                    //当选择的部门不是全部,并且操作部门不等于选定部门
                    if (departmentId != -1L && flow.getDepartmentId() != departmentId) {
                        break;
                    }
                    totals[1] += changeQuantity;
                    break;
                // The transfer slots compare the source or target department with departmentId
                // directly, with no -1 bypass; with -1 their rows are hidden anyway.
                case 6:
                    if (flow.getType() == 6 && flow.getFromDepartmentId() == departmentId) {
                        totals[3] += changeQuantity;
                    }
                    break;
                case 7:
                    if (flow.getType() == 7 && flow.getToDepartmentId() == departmentId) {
                        totals[4] += changeQuantity;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
