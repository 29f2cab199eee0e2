/*
 * Loads a product, its specification table and its stock off the main thread, turns them into
 * dimension cells and hands the results to the view on the main thread. loadProduct stores the
 * product id, department id and specification table, and loadDimensionStock reads them later to
 * fill one cell, so loadProduct has to run first. A failure while loading the product ends in
 * showStock with nulls, while a failure for a single cell goes to DataManager's exception handler.
 */
package xyz.taldelia.biz.stock.modifystock;

import java.util.List;

import kp.order.SpecsStock;
import kp.order.Stock;
import kp.product.Product;
import kp.product.Specificationtable;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.StockFlowUtils;
import xyz.taldelia.framework.util.OrderItemHelper;
import xyz.taldelia.framework.widget.dimensionView.DimensionBuilder;
import xyz.taldelia.framework.widget.dimensionView.DimensionCell;

public class ModifyStockPresenterImpl implements ModifyStockContract.ModifyStockPresenter {

    private final ModifyStockContract.ModifyStockView view;
    /**
     * Assigned on the io thread in loadProduct and read by fillDimension for later cell requests.
     */
    private Specificationtable specificationTable;
    // 商品id
    private long productId;
    // 部门id
    private long departmentId;


    public ModifyStockPresenterImpl(ModifyStockContract.ModifyStockView view) {

        this.view = view;
        // Registering here means the view holds its presenter as soon as this constructor returns.
        this.view.setPresenter(this);

    }


    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void loadProduct(final long productId, final long departmentId) {

        this.productId = productId;
        this.departmentId = departmentId;

        Observable.just(productId).subscribeOn(rx.schedulers.Schedulers.io()).map(new Func1<Long, List<DimensionCell>>() {

            @Override
            public List<DimensionCell> call(Long id) {

                Product product = DataManager.getInstance().getProductManager().getProduct(id);
                // A null product makes this line throw, and Rx then sends the error to onError
                // below.
                specificationTable = DataManager.getInstance().getProductManager().getSpecificationtable(product.getSpecificationtableId());
                Stock s = DataManager.getInstance().getCustomerOwnService().getStock(product.getProductId());
                // For -1 the stock is merged before building cells, so the grid shows all
                // departments together.
                if (departmentId == -1) {
					s = StockFlowUtils.mergeStock(s);
                }
                return OrderItemHelper.buildDimensionList(product, specificationTable, s, departmentId, true);
            }

        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<List<DimensionCell>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // With a null product the activity shows the load error and finishes.
                view.showStock(null, null, false);

            }

            @Override
            public void onNext(List<DimensionCell> list) {

                showResult(list);

            }

            private void showResult(List<DimensionCell> dimensionCellList) {


                // Stock and product are read again here on the main thread; haveDimension is true
                // only for a non-null, non-empty list, for example 3 cells.
                view.showStock(DataManager.getInstance().getCustomerOwnService().getStock(productId), DataManager.getInstance().getProductManager().getProduct(productId), dimensionCellList != null &&  dimensionCellList.size() > 0);
                view.showDimensions(dimensionCellList);
                // Hides the blocking loader last, after both displays are updated.
                view.showLoading(false);
            }

        });

    }


    @Override
    public void loadDimensionStock(final DimensionCell orderDimensionCell) {

        Observable.just(orderDimensionCell).subscribeOn(rx.schedulers.Schedulers.io()).map(new Func1<DimensionCell, DimensionCell>() {

            @Override
            public DimensionCell call(DimensionCell cell) {

                return fillDimension(cell);
            }

            private DimensionCell fillDimension(DimensionCell cell) {

                // A cell that already has dimension data is returned as it is, so stock is read
                // only on the first request for that cell.
                if (cell.getDimension() == null) {
                    Stock stock = DataManager.getInstance().getCustomerOwnService().getStock(productId);
                    List<SpecsStock> specsStocks = OrderItemHelper.findSpecsStocks(stock, departmentId);
                    // Without stock the dimension stays null, and refreshDimensionTable then
                    // receives null.
                    if (stock != null) {
                        cell.setDimension(new DimensionBuilder().buildFromStock(specificationTable, specsStocks, cell.getRowIndex()));
                    }
                }
                return cell;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<DimensionCell>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                DataManager.getInstance().handleException(e);
            }

            @Override
            public void onNext(DimensionCell cell) {

                showCell(cell);
            }

            private void showCell(DimensionCell cell) {

                // view is final and set in the constructor; this check guards the call anyway.
                if (view != null) {
                    view.refreshDimensionTable(cell.getDimension());
                    view.showLoading(false);
                }
            }
        });

    }


}
