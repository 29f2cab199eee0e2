/*
 * Shows a product's stock read-only, either as per-unit quantities or as a dimension grid with a
 * running total. onCreate reads the product and department ids from the intent, builds the
 * presenter (which hands itself back through setPresenter) and calls loadProduct; the presenter
 * then calls showStock, showDimensions and showLoading on the main thread. Tapping a grid header
 * stores selectedIndex and selectedTopView and asks the presenter for that cell's stock, which
 * returns through refreshDimensionTable. setTextByTag uses the same two fields to decide whether a
 * value goes into the selected cell or into the total line.
 */
package xyz.taldelia.biz.stock.modifystock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import java.util.List;

import kp.corporation.Department;
import kp.order.Stock;
import kp.product.Product;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.StockFlowUtils;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.NumberParser;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.dimensionView.DimensionCell;
import xyz.taldelia.framework.widget.dimensionView.DimensionData;
import xyz.taldelia.framework.widget.dimensionView.DimensionGridAdapter;
import xyz.taldelia.framework.widget.dimensionView.DimensionItem;
import xyz.taldelia.framework.widget.dimensionView.KpGridView;

public class ModifyStockActivity extends BaseActivity implements ModifyStockContract.ModifyStockView, DimensionGridAdapter.CellViewProvider {

    private ModifyStockContract.ModifyStockPresenter presenter;

    @BindView(R.id.edt_unit1)
    EditText edtUnit1;
    @BindView(R.id.tv_unit1)
    TextView tvUnit1;
    @BindView(R.id.ll_unit1)
    LinearLayout llUnit1;
    @BindView(R.id.edt_unit2)
    EditText edtUnit2;
    @BindView(R.id.tv_unit2)
    TextView tvUnit2;
    @BindView(R.id.ll_unit2)
    LinearLayout llUnit2;
    @BindView(R.id.edt_unit3)
    EditText edtUnit3;
    @BindView(R.id.tv_unit3)
    TextView tvUnit3;
    @BindView(R.id.ll_unit3)
    LinearLayout llUnit3;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
	@BindView(R.id.ll_no_spec)
    LinearLayout llNoSpec;
    @BindView(R.id.gridView_dimensionView)
    KpGridView gridViewDimensionView;
	@BindView(R.id.ll_tableViewTop)
	LinearLayout ll_tableViewTop;
	@BindView(R.id.ll_dimension_title)
	LinearLayout ll_dimensionTitle;
	@BindView(R.id.ll_total_stock)
    LinearLayout llTotalStock;
	@BindView(R.id.tv_stock)
	TextView tvStock;
    private DimensionGridAdapter dimensionAdapter;
    /**
     * Header view tapped last; stays null until the first tap, and setTextByTag relies on that
     * null to send values to the total instead of a cell.
     */
    private TextView selectedTopView;
    private Product product;

    /**
     * Position in the grid's model list matching selectedTopView; both are assigned together in
     * the header click listener.
     */
    private int selectedIndex = 0;
    /**
     * Comes from the intent extra and is 0 when the extra is missing; -1 shows the all-stock label
     * here and makes the presenter merge stock.
     */
    private long departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_modify_no_spec_stock);
        // getLongExtra returns 0 when the extra is absent, so a missing id reaches the presenter
        // as 0.
        long productId = getIntent().getLongExtra("product_id", 0);
        departmentId = getIntent().getLongExtra("department_id", 0);
        // The presenter's constructor calls setPresenter, so the field is assigned here; without
        // this line, presenter would be null at the loadProduct call below.
        new ModifyStockPresenterImpl(this);
        initViews();
        presenter.loadProduct(productId, departmentId);
    }

    private void initViews() {
        String title = getString(R.string.view_stock);
        simpleTextActionBar.setTitle(title);
        // With 0 only the plain title is set; any other id switches to a centred title plus a
        // company line, either the department's name or, for -1, the all-stock text.
        if (departmentId != 0) {
            simpleTextActionBar.initCenterTitle();
            simpleTextActionBar.setName(title);
            if (departmentId != -1) {
                Department departMent = DataManager.getInstance().getCorporationManager().getDepartmentById(departmentId);
                // An unknown id returns no department, and the company line is then left unset.
                if (departMent != null) {
					String departmentName = departMent.getName();
					simpleTextActionBar.setCompany(departmentName);
                }
            } else {
                simpleTextActionBar.setCompany(getString(R.string.all_stock));
            }
        }

		// Links the title and top-row layouts to the grid so it can fill them with header cells.
		gridViewDimensionView.bindHeaderViews(this,	ll_dimensionTitle, ll_tableViewTop);
        // 单位输入框不可编辑
        edtUnit1.setEnabled(false);
        edtUnit2.setEnabled(false);
        edtUnit3.setEnabled(false);
    }

    @Override
    public void setPresenter(ModifyStockContract.ModifyStockPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int index) {
        Toast.makeText(this, index, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showStock(Stock stock, Product product, boolean haveDimension) {
        // Stored for showDimensions, which reads its unit count, and for formatting totals in the
        // listeners.
        this.product = product;
        if (product == null) {
            showToastRes(R.string.load_data_error);
            finish();
        }
        // The presenter passes true only for a non-empty dimension list; the grid then shows cells
        // and this branch only sets the total line.
        if (haveDimension) {
			// 展示总库存
            if (tvStock != null) {
            	tvStock.setText(getString(R.string.stock) + getString(R.string.colon) + StockFlowUtils.formatStockQty(StockFlowUtils.getStockQty(stock, departmentId),product,qualityPrecision));
            }
        } else {
            // Without dimensions, the helper fills the unit rows from the stock for this
            // department, rounded to qualityPrecision.
            StockFlowUtils.showUnitStock(stock, product, departmentId, qualityPrecision,
                llUnit2, llUnit1, tvUnit3, tvUnit2, tvUnit1, edtUnit3, edtUnit2, edtUnit1);
        }
    }

    @Override
    public void showDimensions(List<DimensionCell> dimensionCellList) {
        // A null or empty list, a first cell without dimension data, or data without row headers
        // all leave the layout as it is.
        if (dimensionCellList != null && dimensionCellList.size() > 0) {
            // Only the first cell's dimension supplies the headers and the adapter data.
            DimensionData dimension = dimensionCellList.get(0).getDimension();
            if (dimension == null) {
                return;
            }
            if (dimension.getRowHeaders() == null || dimension.getRowHeaders().size() <= 0) {
                return;
            }
            gridViewDimensionView.setVisibility(View.VISIBLE);
            ll_tableViewTop.setVisibility(View.VISIBLE);
            // 显示总库存
            llTotalStock.setVisibility(View.VISIBLE);
            llNoSpec.setVisibility(View.GONE);
            // The title row is made visible unless the first cell's column index is -3; in that
            // case its visibility is left unchanged.
            if(dimensionCellList.size() > 0 && dimensionCellList.get(0).getColumnIndex() != -3){
            	ll_dimensionTitle.setVisibility(View.VISIBLE);
			}
            // The adapter is built on the first call only; later calls reuse it and just refresh
            // the grid.
            if (dimensionAdapter == null) {
                // A product with more than one unit forces the numeric keyboard in grid cells.
                boolean isMultiUnit = product.getUnits().getUnitList().size() > 1;
                dimensionAdapter = new DimensionGridAdapter(this, dimension, this, true,false);
                dimensionAdapter.setDisplayMode(12);
                dimensionAdapter.setShowHint(false);
                dimensionAdapter.setEditable(false);
				dimensionAdapter.setForceNumericKeyboard(isMultiUnit);
                dimensionAdapter.setColorMatchesOriginal(true);
                // 设置默认值
                dimensionAdapter.setDefaultValue("0");
                gridViewDimensionView.setQtyScale(qualityPrecision);
                gridViewDimensionView.resetGrid();
                gridViewDimensionView.setThreeDimenModelList(dimensionCellList);
                // Column headers become the row titles and row headers become the column titles,
                // each mapped to its labels by toTitleArray.
                gridViewDimensionView.setRowTitle(toTitleArray(dimension.getColumnHeaders()));
                gridViewDimensionView.setColumnTitle(toTitleArray(dimension.getRowHeaders()));
                gridViewDimensionView.setTopItemViewOnClickListener(new KpGridView.OnTopItemClickListener() {
                    @Override
                    public void onTopItemClick(TextView textView, int position) {
                        // Tapping the header that is already selected does nothing; a new tap
                        // shows the blocking loader, which the presenter hides once the cell's
                        // stock is shown.
                        if (selectedTopView != textView) {
                            showLoading(true);
                            selectedIndex = position;
                            selectedTopView = textView;
                            presenter.loadDimensionStock(gridViewDimensionView.getThreeDimenModelList().get(position));
                        }
                    }
                });
                // 设置输入框总数改变监听
                gridViewDimensionView.setTotalQtyChange(new KpGridView.OnTotalQtyChangeListener() {
                    // Commas are removed before parsing, so "1,250" becomes 1250 and is then
                    // formatted with the product and qualityPrecision.
                    @Override
                    public void onTotalQtyChanged(String totalQty) {
                    	// 总库存的展示
                    	tvStock.setText(getString(R.string.stock) + getString(R.string.colon) + StockFlowUtils.formatStockQty(NumberParser.parseDoubleSafe(totalQty.replace(",", "")),product,qualityPrecision));
                    }
                });
                gridViewDimensionView.setGridAdapter(dimensionAdapter);
                gridViewDimensionView.showGrid();
                gridViewDimensionView.setModifyStock(product);
            } else {
                gridViewDimensionView.refreshGrid();
            }
        }
    }

    @Override
    public void refreshDimensionTable(DimensionData dimension) {
        // Runs after loadDimensionStock; the adapter exists by then, because header taps are only
        // wired up when showDimensions creates it.
        dimensionAdapter.setData(dimension);
        gridViewDimensionView.refreshGrid();
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showBlockingTipRes(R.string.add_product_loading);
        } else {
            hideProgress();
        }
    }

    @Override
    public View findViewByTag(String modelTag) {
        // Finds the cell view with this tag in the grid's view tree.
        return gridViewDimensionView.findViewWithTag(modelTag);
    }

    @Override
    public void setTextByTag(String cellText) {
        // Null or empty text counts as "0", so the cell or total shows zero.
        if (TextUtils.isEmpty(cellText)) {
            cellText = "0";
        }
        // 设置表格库存
        if (selectedTopView != null) {
            // After a header tap the parsed amount is stored in the model at selectedIndex and
            // shown on that header; before any tap the value becomes the total line, with commas
            // removed first.
            gridViewDimensionView.getThreeDimenModelList().get(selectedIndex).setAmount(NumberParser.parseDoubleSafe(cellText));
            selectedTopView.setText(cellText);
        }else{
        	// 总库存的展示
        	tvStock.setText(getString(R.string.stock) + getString(R.string.colon) + StockFlowUtils.formatStockQty(NumberParser.parseDoubleSafe(cellText.replace(",", "")),product,qualityPrecision));
        }
    }


    /**
     * Turns items into their labels in the same order; an empty list gives an empty array.
     */
    public String[] toTitleArray(List<DimensionItem> list) {
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i).getLabel();
        }
        return strings;
    }
}
