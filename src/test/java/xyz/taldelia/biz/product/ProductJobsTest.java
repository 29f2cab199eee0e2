/*
 * Runs the product screens against products seeded through product(), which saves a one-unit
 * product with one price and cost and gives it opening stock in department 21. The tests of the
 * class share one backend. stocked therefore keeps a running tally of every opening stock added,
 * less what sold() and the g8 sale take off, and g1 checks the list's total against it. Most tests
 * seed, call ready() to enter and wait for the first sync, build a screen, and build by hand any
 * activity it starts. Tests that read sales statistics wait in counted() until the product's sales
 * have reached StatisticManager.
 */
package xyz.taldelia.biz.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kp.order.SpecsStock;
import kp.order.Stock;
import kp.product.Cost;
import kp.product.Product;
import kp.product.Tag;
import kp.util.PriceTypes;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.BackendState;
import xyz.renranex.activity.ProductImagePreviewActivity;
import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.product.alarm.ProductAlarmActivity;
import xyz.taldelia.biz.product.alarm.StockAlarmFragment;
import xyz.taldelia.biz.product.search.ChooseTagActivity;
import xyz.taldelia.biz.product.salestrend.SalesTrendActivity;
import xyz.taldelia.biz.product.search.ProductSearchActivity;
import xyz.taldelia.biz.statistic.stockalarm.StockAlarmSearchActivity;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** G1 to G5, G7, G8, G10: the product list, filtering and searching it, a product's detail, editing it, its sales trend, the alerts and the image. */
public class ProductJobsTest extends StartJobs {

    /** The stock of the products made so far (tests of a class share the backend). */
    static double stocked;

    /** A product of the seeded corporation priced at price a piece, with stock in the main store. */
    public static Product product(String name, double price, double cost, double stock) {
        // save returns the stored product with its id, which the opening stock below is keyed by.
        BackendState.Corp corp = backend.state().corp();
        Product p = backend.state().save(corp.products, "product_id", Product.newBuilder().setName(name)
                .setUnits(Product.Units.newBuilder().addUnit(Product.Unit.newBuilder().setUnitId(1).setRate(1).setName("pcs")).setMaxUnitId(2))
                .setPrices(Product.Prices.newBuilder().addPrice(Product.Price.newBuilder().setUnitId(1)
                        .setPrice(Product.Price.SpecsPrice.newBuilder().addPriceTypes(PriceTypes.newBuilder().setType(0).setPrice(price)))))
                .setCost(Cost.newBuilder().setCost(Cost.SpecsCost.newBuilder().setCost(cost))).build());
        // The tally rises before ready(), so a later g1 total includes this stock; nothing in the
        // class resets it.
        stocked += stock;
        // openingStocks is written directly under the state's monitor, the same lock stored()
        // holds while reading products.
        synchronized (backend.state()) {
            corp.openingStocks.put(p.getProductId(), Stock.newBuilder().setDepartmentStocks(Stock.DepartmentStocks.newBuilder()
                    .addDepartmentStock(Stock.DepartmentStock.newBuilder().setDepartmentId(21)
                            .addSpecsStock(SpecsStock.newBuilder().setStock(stock)))).build());
        }
        return p;
    }

    /**
     * Reads the backend's current copy of a product by id. get() throws NoSuchElementException
     * when no product has that id.
     */
    public static Product stored(long productId) {
        synchronized (backend.state()) {
            return backend.state().corp().products.stream().filter(p -> p.getProductId() == productId).findFirst().get();
        }
    }

    /** Enters the seeded corporation and waits for the first sync. */
    public static void ready() throws InterruptedException {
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
        // The expected count is every product in the shared backend, including those other tests
        // of the class made, not just the two above.
        int products = backend.state().corp().products.size();
        // (int) drops the fraction: if this test runs first, stocked is 5 + 3 = 8.0 and the total
        // must contain ":8".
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
        assertEquals("Green tea", shown((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        LinearLayout stocks = detail.findViewById(R.id.ll_stocks);
        // The first child of ll_stocks is the store product() stocked, so its stock text starts
        // with the 5 given above.
        waitFor(() -> shown((TextView) stocks.getChildAt(0).findViewById(R.id.tv_stock)).getText().toString().startsWith("5"));
    }

    @Test
    public void g5EditingTheCostSavesItAtTheBackend() throws Exception {
        Product tea = product("Green tea", 12, 8, 5);
        ready();
        Activity edit = Robolectric.buildActivity(EditProductActivity.class,
                new Intent().putExtra("product_id", tea.getProductId())).setup().get();
        ((EditText) edit.findViewById(R.id.et_cost)).setText("9.50");
        ((SimpleActionBar) edit.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        // The screen finishing marks the save as done, so the backend copy is read only after it.
        waitFor(() -> edit.isFinishing());
        Product saved = stored(tea.getProductId());
        assertEquals(9.5, saved.getCost().getCost().getCost(), 0.001);
        // Changing the cost leaves the price of type 0 at its original 12.
        assertEquals(12, saved.getPrices().getPrice(0).getPrice().getPriceTypes(0).getPrice(), 0.001);
    }

    @Test
    public void g2FilteringByATagListsItsProducts() throws Exception {
        Tag green = backend.state().save(backend.state().corp().tags, "tag_id", Tag.newBuilder().setName("Green").build());
        Product tea = product("Tagged tea", 12, 8, 1);
        // Saving again with the tea's own id adds the tag to it. The untagged tea beside it is the
        // one the filter must drop.
        backend.state().save(backend.state().corp().products, "product_id", tea.toBuilder().addTagId(green.getTagId()).build());
        product("Untagged tea", 12, 8, 1);
        ready();
        Activity list = Robolectric.buildActivity(ProductActivity.class).setup().get();
        list.findViewById(R.id.tv_filter).performClick();
        // The filter control starts ChooseTagActivity, and keeping this intent lets its result be
        // handed back below.
        Intent choose = next(ChooseTagActivity.class, list);
        Activity tags = Robolectric.buildActivity(ChooseTagActivity.class, choose).setup().get();
        RecyclerView rows = tags.findViewById(R.id.rv_tag);
        waitFor(() -> rows.getChildCount() > 0);
        shown(rows.getChildAt(0)).performClick();
        // Robolectric does not deliver results between hand-built activities, so the tag screen's
        // result code and intent are passed to the list through receiveResult.
        shadowOf(list).receiveResult(choose, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        RecyclerView products = list.findViewById(R.id.recycler_view);
        waitFor(() -> products.getAdapter().getItemCount() == 1);
    }

    @Test
    public void g3SearchingFindsTheProductByName() throws Exception {
        product("Oolong", 30, 20, 2);
        product("Puer", 40, 25, 2);
        ready();
        Activity search = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("oolo");
        RecyclerView products = search.findViewById(R.id.recycler_view);
        // Lower-case "oolo" must still find "Oolong", and only it, out of the two seeded here.
        waitFor(() -> products.getAdapter().getItemCount() == 1);
    }

    @Test
    public void g10TheProductImageOpensFullScreen() throws Exception {
        Product tea = product("Pictured tea", 12, 8, 1);
        backend.state().save(backend.state().corp().products, "product_id", tea.toBuilder()
                .setImages(Product.Images.newBuilder().addImage("tea-1.jpg").addImage("tea-2.jpg")).build());
        ready();
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product_id", tea.getProductId())).setup().get();
        detail.findViewById(R.id.iv_product).performClick();
        Activity preview = Robolectric.buildActivity(ProductImagePreviewActivity.class,
                next(ProductImagePreviewActivity.class, detail)).setup().get();
        // Two images were saved, so the preview opens on the first of 2.
        assertEquals("1/2", shown((TextView) preview.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void g8AnUnsoldProductInStockIsAnAlertAndOneSellingOutIsFoundWhileTyping() throws Exception {
        long now = System.currentTimeMillis();
        Product old = product("Old tea", 12, 8, 3);
        // 86400000 ms is one day, and the L makes the product long, since 40 days is 3,456,000,000
        // ms, past the int range.
        backend.state().save(backend.state().corp().products, "product_id", old.toBuilder().setCreateTime(now - 20 * 86400000L).build());
        Product mug = backend.state().save(backend.state().corp().products, "product_id",
                product("Mug", 10, 5, 12).toBuilder().setCreateTime(now - 40 * 86400000L).build());
        // sold before the log-in; the first sync is over before the user has picked the team and agreed
        SalesJobs.sale("Alice", mug, 10, 100, now);
        // 10 of the mug's 12 pieces are sold, leaving 2, and the tally drops by the same 10.
        stocked -= 10;
        ready();
        // Besides the product data, the statistics store must have synced before the alert screens
        // are read.
        waitFor(() -> DataManager.getInstance().getStatisticManager().getSyncStore().isReady());
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(DataLoadingActivity.class).setup();
        counted(mug);
        Activity alarm = Robolectric.buildActivity(ProductAlarmActivity.class).setup().get();
        RecyclerView rows = alarm.findViewById(R.id.rv_product_list);
        // unsold for 15 days: the old tea, not the mug sold today
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && SalesJobs.texts(rows).contains("Old tea"));

        // selling out within 7 days: the mug (2 left, 10 sold in 30 days); found by its name's start
        ((ViewPager) alarm.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The second page's fragment is fetched as index 1 of the fragment manager's list and cast
        // to StockAlarmFragment. Its rv_product_list is separate from the first page's.
        RecyclerView selling = ((StockAlarmFragment) ((FragmentActivity) alarm).getSupportFragmentManager().getFragments().get(1))
                .getView().findViewById(R.id.rv_product_list);
        waitFor(() -> selling.getAdapter().getItemCount() == 1);
        shown(alarm.findViewById(R.id.iv_search)).performClick();
        Activity search = Robolectric.buildActivity(StockAlarmSearchActivity.class, next(StockAlarmSearchActivity.class, alarm)).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Mu");
        RecyclerView found = search.findViewById(R.id.search_recycler);
        // "Mu" matches the start of "Mug", giving one row.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("Mug", shown(found.getChildAt(0).<TextView>findViewById(R.id.tv_product_title)).getText().toString());
    }

    @Test
    public void g7TheSalesTrendTotalsTheLastSevenDays() throws Exception {
        Product kettle = product("Kettle", 30, 20, 5);
        // The kettle sells 4 for 120 today. sold() opens main and waits until the statistics hold
        // the sale, so the trend screen can be built directly.
        sold(kettle, 4, 120);
        Activity trend = Robolectric.buildActivity(SalesTrendActivity.class, new Intent().putExtra("product_id", kettle.getProductId())).setup().get();
        // The screen's seven-day totals are a quantity of 4 and money of 120.00, the single sale
        // above.
        assertEquals("4", shown(trend.<TextView>findViewById(R.id.tv_total_sales_amount)).getText().toString());
        assertEquals("120.00", shown(trend.<TextView>findViewById(R.id.tv_total_sales_money)).getText().toString());
    }

    /** Main opened after the first sync, then a sale of the product today, synced into the statistics the screens read. */
    private static void sold(Product product, double quantity, double receivable) throws InterruptedException {
        SalesJobs.openMain();
        SalesJobs.sale("Alice", product, quantity, receivable, System.currentTimeMillis());
        stocked -= quantity;
        // The sale is made after main is up, so DataManager is refreshed and counted() waits for
        // the sale to reach the statistics.
        DataManager.getInstance().refresh();
        counted(product);
    }

    /** Waits, as a user takes a moment to open a screen, until the statistics the screens read hold the product's sales. */
    private static void counted(Product product) throws InterruptedException {
        // The group for the product and 0 must hold at least one entry under log id 100000003, and
        // the wait ends as soon as it is non-empty.
        waitFor(() -> !StatisticManager.getInstance().getOrCreateGroup(product.getProductId(), 0).getByLogId(100000003).isEmpty());
    }
}
