/*
 * Exercises product stock and stock orders against the test backend, reusing product and ready
 * from ProductJobsTest. Some helpers seed data straight into backend.state(): stockOrder stores a
 * one-line order, while requirement and specs build the values of a specification table and the
 * stock of one value pair. Other helpers open screens: detail opens a product, search types text
 * into the stock-order search, and rows waits until a RecyclerView has both adapter items and
 * laid-out children. Each test seeds its data, calls ready, then follows clicks with screens built
 * from the Intent that next returns.
 */
package xyz.taldelia.biz.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static xyz.taldelia.biz.product.ProductJobsTest.product;
import static xyz.taldelia.biz.product.ProductJobsTest.ready;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kp.order.SpecsStock;
import kp.order.Stock;
import kp.order.StockOrder;
import kp.product.Product;
import kp.product.Specificationtable;
import kp.product.Specs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendState;
import xyz.taldelia.R;
import xyz.taldelia.activity.SearchActivity;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.product.ProductDetailActivity;
import xyz.taldelia.biz.stock.modifystock.ModifyStockActivity;
import xyz.taldelia.biz.stock.stockflow.StockFlowActivity;
import xyz.taldelia.biz.stock.stockflow.detail.StockFlowDetailActivity;
import xyz.taldelia.biz.stock.stockorderdetail.StockOrderDetailActivity;

/** H1 to H6: a product's stock and its movements, and the stock orders. */
public class StockJobsTest extends StartJobs {

    /** A stock order of the product from the provider "Tea Farm" (type 1: a draft). */
    static StockOrder stockOrder(Product product, String serial, int type) {
        // The single line is 5 of unit 1 at cost 8, which matches the sendable 40 (5 × 8).
        BackendState.Corp corp = backend.state().corp();
        return backend.state().save(corp.stockOrders, "stock_order_id", StockOrder.newBuilder().setType(type)
                .setSerialId(serial).setProviderName("Tea Farm").setCreatorId(40).setCreatorName("Admin")
                .setDepartmentId(21).setSendable(40).setProducts(StockOrder.Products.newBuilder()
                        .addProduct(StockOrder.Product.newBuilder().setSnapshot(product).setDetail(
                                StockOrder.Product.SpecsDetail.newBuilder().setQuantity(5).setUnitId(1).setCost(8)))).build());
    }

    static Activity detail(Product product) {
        return Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product_id", product.getProductId())).setup().get();
    }

    static RecyclerView rows(Activity activity, int id) throws InterruptedException {
        RecyclerView rows = activity.findViewById(id);
        // Both counts are needed, because the adapter can hold items before layout has made any
        // child view, and callers go on to getChildAt(0).
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        return rows;
    }

    /** The stock orders found for the text typed into the stock-order search. */
    static Activity search(String text) {
        // The text is only typed, with no search key pressed, so callers wait for the results
        // through rows.
        Activity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("search_type", 2)).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText(text);
        return search;
    }

    @Test
    public void h1ADepartmentRowShowsTheStockOfASpecProduct() throws Exception {
        BackendState state = backend.state();
        // Two requirements of two values each; within each requirement the value ids are 1 and 2.
        Specificationtable table = state.save(state.corp().specificationtables, "specificationtable_id", Specificationtable
                .newBuilder().setRequirements(Specificationtable.Requirements.newBuilder()
                        .addRequirement(requirement(1, "Colour", "Red", "Blue")).addRequirement(requirement(2, "Size", "S", "M"))).build());
        Product tea = product("Spec tea", 12, 8, 0);
        // The product is stored again, carrying the specification table's id.
        state.save(state.corp().products, "product_id", tea.toBuilder().setStatus(0x10000)
                .setSpecificationtableId(table.getSpecificationtableId()).build());
        // openingStocks is written under the state's monitor, the same lock h5 takes when reading
        // stockOrders.
        synchronized (state) {
            // Department 21 gets Red/S 3 and Blue/M 4, and the stock screen is expected to show
            // their sum, 3 + 4 = 7.
            state.corp().openingStocks.put(tea.getProductId(), Stock.newBuilder().setDepartmentStocks(Stock.DepartmentStocks
                    .newBuilder().addDepartmentStock(Stock.DepartmentStock.newBuilder().setDepartmentId(21)
                            .addSpecsStock(specs("Red", "S", 3)).addSpecsStock(specs("Blue", "M", 4)))).build());
        }
        ready();
        Activity detail = detail(tea);
        ((LinearLayout) detail.findViewById(R.id.ll_stocks)).getChildAt(0).performClick();
        Activity stock = Robolectric.buildActivity(ModifyStockActivity.class, next(ModifyStockActivity.class, detail)).setup().get();
        waitFor(() -> shown((TextView) stock.findViewById(R.id.tv_stock)).getText().toString().contains("7"));
    }

    /**
     * Value ids come from position starting at 1, so "Red", "Blue" get ids 1 and 2.
     */
    static Specificationtable.Requirement requirement(int id, String name, String... values) {
        Specificationtable.Requirement.Builder r = Specificationtable.Requirement.newBuilder().setRequirementId(id).setRequirementName(name);
        for (int i = 0; i < values.length; i++) {
            r.addValue(Specificationtable.Requirement.Value.newBuilder().setId(i + 1).setName(values[i]));
        }
        return r.build();
    }

    /**
     * Values are named only, first and second in requirement order; no value ids are set.
     */
    static SpecsStock specs(String first, String second, double stock) {
        return SpecsStock.newBuilder().setStock(stock).setSpecs(Specs.newBuilder()
                .addRequirement(Specs.Requirement.newBuilder().setValueName(first))
                .addRequirement(Specs.Requirement.newBuilder().setValueName(second))).build();
    }

    @Test
    public void h2TheStockFlowListsTheMonthsMovements() throws Exception {
        Product tea = product("Flow tea", 12, 8, 6);
        // Type 0, not a draft. With the product made with 6 as its last argument and this order of
        // 5, the flow is expected to list two movements.
        stockOrder(tea, "PO-FLOW", 0);
        ready();
        Activity detail = detail(tea);
        detail.findViewById(R.id.rl_stock_flow).performClick();
        Activity flows = Robolectric.buildActivity(StockFlowActivity.class, next(StockFlowActivity.class, detail)).setup().get();
        waitFor(() -> ((RecyclerView) flows.findViewById(R.id.stockflow_recyclerview)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void h3AMovementOpensWithItsQuantity() throws Exception {
        Product tea = product("Moved tea", 12, 8, 4);
        ready();
        Activity flows = Robolectric.buildActivity(StockFlowActivity.class,
                new Intent().putExtra("product_id", tea.getProductId())).setup().get();
        // The first movement of a product made with 4 as its last argument is expected to show 4
        // as its change.
        rows(flows, R.id.stockflow_recyclerview).getChildAt(0).performClick();
        Activity flow = Robolectric.buildActivity(StockFlowDetailActivity.class, next(StockFlowDetailActivity.class, flows)).setup().get();
        assertTrue(shown((TextView) flow.findViewById(R.id.tv_change)).getText().toString().contains("4"));
    }

    @Test
    public void h4SearchingFindsTheStockOrder() throws Exception {
        Product tea = product("Bought tea", 12, 8, 0);
        stockOrder(tea, "PO-H4-1", 0);
        stockOrder(tea, "PO-OTHER", 0);
        ready();
        // PO-H4 is part of PO-H4-1 only, so exactly one result is expected and PO-OTHER must be
        // left out.
        Activity search = search("PO-H4");
        RecyclerView rows = rows(search, R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void h5DeletingADraftMarksItDeleted() throws Exception {
        Product tea = product("Draft tea", 12, 8, 0);
        StockOrder draft = stockOrder(tea, "PO-DRAFT", 1);
        ready();
        Activity search = search("PO-DRAFT");
        ViewGroup row = (ViewGroup) rows(search, R.id.recycler_view).getChildAt(0);
        ViewGroup menu = row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        // Scrolling the row by the menu's width uncovers the swipe menu, so its first button can
        // take the click.
        row.scrollTo(menu.getWidth(), 0);
        shown(menu.getChildAt(0)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // Waits for status bit 2 on the draft's stored order, read under the state's lock.
        waitFor(() -> {
            synchronized (backend.state()) {
                return backend.state().corp().stockOrders.stream().anyMatch(
                        o -> o.getStockOrderId() == draft.getStockOrderId() && (o.getStatus() & 2) != 0);
            }
        });
    }

    @Test
    public void h6AStockOrderOpensWithItsProvider() throws Exception {
        Product tea = product("Shown tea", 12, 8, 0);
        stockOrder(tea, "PO-H6", 0);
        ready();
        Activity search = search("PO-H6");
        // The click below goes to the first child of swipe_content, the row's visible part, rather
        // than to the swipe row itself.
        ViewGroup row = (ViewGroup) rows(search, R.id.recycler_view).getChildAt(0);
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content)).getChildAt(0).performClick();
        Activity order = Robolectric.buildActivity(StockOrderDetailActivity.class, next(StockOrderDetailActivity.class, search)).setup().get();
        // Tea Farm is the provider stockOrder gives every order it stores.
        waitFor(() -> "Tea Farm".equals(shown((TextView) order.findViewById(R.id.tv_provider)).getText().toString()));
    }
}
