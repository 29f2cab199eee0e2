package xyz.taldelia.biz.product;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kp.order.SpecsStock;
import kp.order.Stock;
import kp.product.Cost;
import kp.product.Product;
import kp.util.PriceTypes;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.BackendState;
import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** G1, G4, G5: the product list, a product's detail and editing it. */
public class ProductJobsTest extends StartJobs {

    /** The stock of the products made so far (tests of a class share the backend). */
    static double stocked;

    /** A product of the seeded corporation priced at price a piece, with stock in the main store. */
    public static Product product(String name, double price, double cost, double stock) {
        BackendState.Corp corp = backend.state().corp();
        Product p = backend.state().save(corp.products, "product_id", Product.newBuilder().setName(name)
                .setUnits(Product.Units.newBuilder().addUnit(Product.Unit.newBuilder().setUnitId(1).setRate(1).setName("pcs")).setMaxUnitId(2))
                .setPrices(Product.Prices.newBuilder().addPrice(Product.Price.newBuilder().setUnitId(1)
                        .setPrice(Product.Price.SpecsPrice.newBuilder().addPriceTypes(PriceTypes.newBuilder().setType(0).setPrice(price)))))
                .setCost(Cost.newBuilder().setCost(Cost.SpecsCost.newBuilder().setCost(cost))).build());
        stocked += stock;
        synchronized (backend.state()) {
            corp.openingStocks.put(p.getProductId(), Stock.newBuilder().setDepartmentStocks(Stock.DepartmentStocks.newBuilder()
                    .addDepartmentStock(Stock.DepartmentStock.newBuilder().setDepartmentId(20)
                            .addSpecsStock(SpecsStock.newBuilder().setStock(stock)))).build());
        }
        return p;
    }

    public static Product stored(long productId) {
        synchronized (backend.state()) {
            return backend.state().corp().products.stream().filter(p -> p.getProductId() == productId).findFirst().get();
        }
    }

    /** Gives the seeded corporation a trade price, enters it and waits for the first sync. */
    public static void ready() throws InterruptedException {
        BackendState s = backend.state();
        s.saveCorporation(s.corp().corporation.toBuilder().setSetting(s.corp().corporation.getSetting().toBuilder()
                .addPriceTypes(PriceTypes.newBuilder().setType(0).setValue("Trade price"))).build());
        enter();
        waitFor(() -> DataManager.getInstance().isReady());
    }

    @Test
    public void g1TheListShowsTheProductsWithTheirCountAndStock() throws Exception {
        product("Green tea", 12, 8, 5);
        product("Black tea", 20, 15, 3);
        ready();
        Activity list = Robolectric.buildActivity(ProductActivity.class).setup().get();
        TextView count = list.findViewById(R.id.tv_total_product);
        TextView stock = list.findViewById(R.id.tv_total_stock);
        int products = backend.state().corp().products.size();
        waitFor(() -> count.getText().toString().contains(String.valueOf(products))
                && stock.getText().toString().contains(":" + (int) stocked));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(products, rows.getAdapter().getItemCount());
    }

    @Test
    public void g4TheDetailShowsTheStockOfEachStore() throws Exception {
        Product tea = product("Green tea", 12, 8, 5);
        ready();
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product_id", tea.getProductId())).setup().get();
        assertEquals("Green tea", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        LinearLayout stocks = detail.findViewById(R.id.ll_stocks);
        waitFor(() -> ((TextView) stocks.getChildAt(0).findViewById(R.id.tv_stock)).getText().toString().startsWith("5"));
    }

    @Test
    public void g5EditingTheCostSavesItAtTheBackend() throws Exception {
        Product tea = product("Green tea", 12, 8, 5);
        ready();
        Activity edit = Robolectric.buildActivity(EditProductActivity.class,
                new Intent().putExtra("product_id", tea.getProductId())).setup().get();
        ((EditText) edit.findViewById(R.id.et_cost)).setText("9.50");
        ((SimpleActionBar) edit.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        waitFor(() -> edit.isFinishing());
        Product saved = stored(tea.getProductId());
        assertEquals(9.5, saved.getCost().getCost().getCost(), 0.001);
        assertEquals(12, saved.getPrices().getPrice(0).getPrice().getPriceTypes(0).getPrice(), 0.001);
    }
}
