package xyz.taldelia.biz.hotspot;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kp.corporation.Corporation;
import kp.finance.Finance;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.product.Product;

import org.robolectric.Robolectric;

import standin.BackendState;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.home.MainActivity;
import xyz.taldelia.biz.login.StartJobs;

/** What the sales area's tests share: orders and payments put on the backend, and Main after the first sync. */
public abstract class SalesJobs extends StartJobs {

    /** A normal order of the seeded store, by staff 40, of one line (quantity 2 at half the receivable). */
    public static Order order(String customer, double receivable, long createTime) {
        return sale(customer, Product.newBuilder().setProductId(900).setName("Teapot").setUnits(Product.Units.newBuilder()
                .addUnit(Product.Unit.newBuilder().setUnitId(50).setRate(1).setName("pcs"))).build(), 2, receivable, createTime);
    }

    /** An order as order() makes it, of one line: quantity pieces of the product for the receivable. */
    public static Order sale(String customer, Product product, double quantity, double receivable, long createTime) {
        BackendState s = backend.state();
        long unit = product.getUnits().getUnit(0).getUnitId();
        OrderDetail detail = OrderDetail.newBuilder().setProducts(OrderDetail.Products.newBuilder()
                .addProduct(OrderDetail.Product.newBuilder().setSnapshot(product).setDetail(
                        OrderDetail.Product.SpecsDetail.newBuilder().setQuantity(quantity).setQuantityUnitId(unit).setPriceUnitId(unit)
                                .setPrice(receivable / quantity).setCost(receivable / quantity / 2)))).build();
        return s.save(s.corp().orders, "order_id", Order.newBuilder().setType(Order.Type.NORMAL)
                .setCorporationId(10).setDepartmentId(20).setCreatorId(40).setCreatorName("Admin")
                .setCustomerName(customer).setSerialId("XS" + createTime).setReceivable(receivable)
                .setCost(receivable / 2).setCreateTime(createTime).setOrderDetail(detail).build());
    }

    /** A finance record of the seeded store by staff 40 (record type 1: a customer paid). */
    public static Finance finance(int recordType, long customerId, double amount, int payType, long createTime) {
        BackendState s = backend.state();
        String name = "";
        for (kp.corporation.Customer c : s.corp().customers) {
            name = c.getCustomerId() == customerId ? c.getName() : name;
        }
        String payTypeName = "";
        for (Corporation.Setting.PayType t : s.corp().corporation.getSetting().getPayTypeList()) {
            payTypeName = t.getType() == payType ? t.getValue() : payTypeName;
        }
        return s.save(s.corp().finances, "finance_id", Finance.newBuilder().setRecordType(recordType)
                .setCorporationId(10).setDepartmentId(20).setCreatorId(40).setCreatorName("Admin")
                .setCustomerId(customerId).setCustomerName(name).setAmount(amount).setPayType(payType)
                .setPayTypeName(payTypeName).setCreateTime(createTime).build());
    }

    /** The number the seeded corporation gives its pay type of this name. */
    public static int payType(String name) {
        return backend.state().corp().corporation.getSetting().getPayTypeList().stream()
                .filter(t -> t.getValue().equals(name)).findFirst().get().getType();
    }

    /** Logs in, enters the seeded corporation and opens Main after the first sync. */
    public static FragmentActivity openMain() throws InterruptedException {
        enter();
        Robolectric.buildActivity(DataLoadingActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
    }

    /** The texts a user sees in the view and all it holds, one a line: those shown inside the window. */
    public static String texts(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                all.append(((TextView) view).getText()).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
