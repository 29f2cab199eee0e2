/*
 * Loads a product's stock flows through the order manager, filters them by flow type and
 * department, and hands the view the kept flows with a labelled total. The view must be a Context
 * and gets this presenter in the constructor. onConfirm fetches the managers, so it has to run
 * before loadFlows, loadDepartments or onCancel. loadFlows registers flowCallback, which stores
 * each result in flows and reapplies the last chosen filter through setFilterType. onCancel
 * detaches the view and unregisters the pending request, and the callback then ignores any late
 * result.
 */
package xyz.taldelia.biz.stock.stockflow;

import android.content.Context;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kp.corporation.Department;
import kp.order.StockFlow;
import kp.product.Product;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.OrderManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.renranex.utils.UnitFormatUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class StockFlowPresenterImpl implements StockFlowContract.StockFlowPresenter {


    private OrderManager stockManager;
    private CorporationManager departmentManager;

    /**
     * Set to null by onCancel; both callback methods check it, so results that arrive after cancel
     * are dropped.
     */
    private StockFlowContract.StockFlowView view;
    private final Context context;
    private final int decimalPlaces;
    /**
     * Last unfiltered result from the order manager; it stays null until the first successful
     * fetch, and setFilterType tests for that.
     */
    private List<StockFlow> flows;
    /**
     * One list instance serves every filter pass: it is cleared and refilled, and the same object
     * is passed to the view each time.
     */
    private List<StockFlow> filteredFlows = new ArrayList<>();
    /**
     * currentFilter is recorded on every setFilterType call, but filterType only once flows exist;
     * the callback reapplies currentFilter.
     */
    private int currentFilter = 0;
    private int filterType;
    /**
     * -1 means every department, the same id as the synthetic "all" entry.
     */
    private long departmentId = -1L;
    /**
     * Kept so it can be unregistered before a new request is added or when the screen is
     * cancelled.
     */
    private DataManager.ApiRequest pendingRequest;
    private Product product;

    public StockFlowPresenterImpl(StockFlowContract.StockFlowView view, long productId, int qualityPrecision) {
        this.view = view;
        this.decimalPlaces = qualityPrecision;
        // The view must itself be a Context, because loadDepartments uses it for string resources.
        this.context = (Context) view;
        this.view.setPresenter(this);
        // Looked up once here; getUnitName reads its first unit.
        product = DataManager.getInstance().getProductManager().getProduct(productId);
    }

    @Override
    public void onConfirm() {
        stockManager = DataManager.getInstance().getOrderManager();
        departmentManager = DataManager.getInstance().getCorporationManager();
    }

    @Override
    public void onCancel() {
        this.view = null;
        stockManager.removeStockFlowViewOption(pendingRequest);
    }

    @Override
    public Date getCreateTime2() {
        // Date(long) takes milliseconds since the epoch, so the corporation's create time is used
        // as such.
        final long corpCreateTime = DataManager.getInstance().getCorporationManager().getCorporation().getCreateTime();
        return new Date(corpCreateTime);
    }

    @Override
    public void loadFlows(ViewRequest request) {
        // Removes the previous registration first, so only one request keeps flowCallback
        // attached.
        if (pendingRequest != null) {
            stockManager.removeStockFlowViewOption(pendingRequest);
        }
        // Registers a copy built from the caller's request with its limit set to 0.
        pendingRequest = new DataManager.ApiRequest(request.toBuilder().setLimit(0).build());
        stockManager.addStockFlowViewOption(pendingRequest, flowCallback);
        // Results arrive through flowCallback, which stores them and reapplies the current filter.
        stockManager.reloadStockFlowPage();
    }

    @Override
    public void setDepartmentId2(long departmentId) {
        // Only stores the id; the shown list changes only when setFilterType runs again.
        this.departmentId = departmentId;
    }

    @Override
    public long getDepartmentId() {
        return departmentId;
    }

    @Override
    public List<StockFlow> getFlows() {
        return flows;
    }

    @Override
    public void loadDepartments() {
        // Example: three active departments and a department flag of 5 (bit 0 set) give canSelect
        // true and a four-entry list that starts with "all". With one department, canSelect is
        // false and no entry is added.
        List<Department> list = departmentManager.getActiveDepartmentsByType(0);
        boolean canSelect = list.size() >= 2 && (departmentManager.getCorporation().getSetting().getDepartmentFlag()
                & 1L) != 0L;
        if (list.size() >= 2) {
            list.add(0, Department.newBuilder().setName(context.getString(R.string.all)).setDepartmentId(-1L).build());
        }
        view.showDepartments(list, canSelect);
    }

    @Override
    public void setFilterType(int filterType) {
        this.currentFilter = filterType;
        // Only remembers the filter until the first result has arrived.
        if (flows != null) {
            this.filterType = filterType;
            filteredFlows.clear();
            double total = 0d;
            String summary = "";

            // Filter 0 keeps every type, 1 keeps type 1, 2 keeps types 0, 3 and 4, and 3 keeps
            // types 2, 8 and 9. These four keep only the chosen department's flows unless
            // departmentId is -1.
            switch (filterType) {
                case 0:
                    //全部,并且全部部门
                    for (StockFlow flow : flows) {
                        //不等于全部
                        if (departmentId != -1L && flow.getDepartmentId() != departmentId) {
                            continue;
                        }
                        filteredFlows.add(flow);
                    }
                    summary = "出库合计：";
                    break;
                case 1:
                    for (StockFlow flow : flows) {
                        if (flow.getType() == 1) {
                            if (departmentId != -1L) {
                                if (flow.getDepartmentId() == departmentId) {
                                    filteredFlows.add(flow);
                                }
                            } else {
                                filteredFlows.add(flow);
                            }
                        }
                    }
                    summary = "改库存合计：";
                    break;
                case 2:
                    for (StockFlow flow : flows) {
                        if (flow.getType() == 0 || flow.getType() == 3 || flow.getType() == 4) {
                            if (departmentId != -1L) {
                                if (flow.getDepartmentId() == departmentId) {
                                    filteredFlows.add(flow);
                                }
                            } else {
                                filteredFlows.add(flow);
                            }
                        }

                    }
                    summary = "出库合计：";
                    break;
                case 3:
                    for (StockFlow flow : flows) {
                        if (flow.getType() == 2 || flow.getType() == 8 || flow.getType() == 9) {
                            if (departmentId != -1L) {
                                if (flow.getDepartmentId() == departmentId) {
                                    filteredFlows.add(flow);
                                }
                            } else {
                                filteredFlows.add(flow);
                            }
                        }
                    }
                    summary = "入库合计：";
                    break;
                case 4:
                    // Keeps type 7 flows whose target department equals departmentId and type 6
                    // flows whose source department equals it. The ids are compared directly, so
                    // with departmentId -1 only flows carrying -1 there match.
                    for (StockFlow flow : flows) {
                        if (flow.getType() == 7 && flow.getToDepartmentId() == departmentId ||
                                flow.getType() == 6 && flow.getFromDepartmentId() == departmentId) {
                            filteredFlows.add(flow);
                        }
                    }
                    summary = "调出合计：";
                    break;
                // Any other value leaves the list empty, the label blank and the total 0, and the
                // view still receives that.
                default:
                    break;
            }

            // Example for filter 0: kept flows of type 0, 2 and 3 with change quantities -2, +5
            // and -1 give a total of -3, because only types 0, 3 and 4 are summed.
            if (filterType == 0) {
                for (StockFlow flow : filteredFlows) {
                    if (flow.getType() == 0 || flow.getType() == 3 || flow.getType() == 4) {
                        total += StockFlowUtils.getChangeQuantity(flow);
                    }
                }
            } else if (filterType == 4) {
                // Filter 4 sums only the type 6 flows, even though type 7 flows are listed too.
                for (StockFlow flow : filteredFlows) {
                    if (flow.getType() == 6) {
                        total += StockFlowUtils.getChangeQuantity(flow);
                    }
                }
            } else {
                // Filters 1 to 3 sum every kept flow.
                for (StockFlow flow : filteredFlows) {
                    total += StockFlowUtils.getChangeQuantity(flow);
                }
            }
            view.showFlows(filteredFlows, summary + MoneyFormatter.format(total, decimalPlaces), false);

        }
    }

    @Override
    public String getUnitName() {
        // Expects the product to have at least one unit; get(0) on an empty unit list throws.
        return UnitFormatUtils.format(product.getUnits().getUnitList().get(0));
    }

    FetchCallback<DataManager.ApiRequest<StockFlow>>
            flowCallback = new FetchCallback<DataManager.ApiRequest<StockFlow>>() {
        @Override
        public void onSuccess(DataManager.ApiRequest<StockFlow> request) {
            if (view != null) {
                // hasMore drives the loading flag, and refreshing stops before the new items are
                // filtered.
                view.setLoading(request.hasMore());
                view.setRefreshing(false);
                flows = request.items;
                // Reapplies the last requested filter, including one chosen before any data
                // arrived.
                setFilterType(currentFilter);
            }
        }

        @Override
        public void onError(Status status, RequestHeader header, DataManager.ApiRequest<StockFlow> request) {
            if (view != null) {
                view.setRefreshing(false);
                // flows keeps its previous value on error; only the refresh flag is cleared and
                // the message shown.
                ErrorMessageHandler.showSystemError(status, header);
            }
        }
    };

}
