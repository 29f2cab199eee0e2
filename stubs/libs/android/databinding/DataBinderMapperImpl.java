/* Stand-in for the Android data-binding runtime (com.android.databinding:library), not served by any
   registry: only the members this app calls. This is the table the binding compiler writes for the
   app: each binding layout (named in its root tag "layout/<name>_0") and its binding class. */
package android.databinding;

import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Finds the binding class of a layout id and binds an inflated root view with it. */
class DataBinderMapperImpl {

    /** Layout name to binding class; the names are those in the layouts' root tags. */
    private static final Map<String, String> BINDING_CLASSES = new HashMap<>();

    static {
        BINDING_CLASSES.put("activity_customer_analysis", "xyz.taldelia.binding.ActivityCustomerAnalysisBinding");
        BINDING_CLASSES.put("activity_default_provider_detail", "xyz.taldelia.binding.ActivityDefaultProviderDetailBinding");
        BINDING_CLASSES.put("activity_department", "xyz.taldelia.binding.ActivityDepartmentBinding");
        BINDING_CLASSES.put("activity_feedback_detail", "xyz.taldelia.binding.ActivityFeedbackDetailBinding");
        BINDING_CLASSES.put("activity_login_wechat", "xyz.taldelia.binding.ActivityLoginWechatBinding");
        BINDING_CLASSES.put("activity_month_purchase", "xyz.taldelia.binding.ActivityMonthPurchaseBinding");
        BINDING_CLASSES.put("activity_new_store", "xyz.taldelia.binding.ActivityNewStoreBinding");
        BINDING_CLASSES.put("activity_purchase_summary", "xyz.taldelia.binding.ActivityPurchaseSummaryBinding");
        BINDING_CLASSES.put("activity_recycler_view", "xyz.taldelia.binding.ActivityRecyclerViewBinding");
        BINDING_CLASSES.put("activity_revenue", "xyz.taldelia.binding.ActivityRevenueBinding");
        BINDING_CLASSES.put("activity_revenue_month", "xyz.taldelia.binding.ActivityRevenueMonthBinding");
        BINDING_CLASSES.put("activity_select_default_price", "xyz.taldelia.binding.ActivitySelectDefaultPriceBinding");
        BINDING_CLASSES.put("activity_verification", "xyz.taldelia.binding.ActivityVerificationBinding");
        BINDING_CLASSES.put("adapter_customer_analysis", "xyz.taldelia.binding.AdapterCustomerAnalysisBinding");
        BINDING_CLASSES.put("adapter_feedback_comment", "xyz.taldelia.binding.FeedbackCommentBinding");
        BINDING_CLASSES.put("adapter_staff_authority_child", "xyz.taldelia.binding.StaffAuthorityChildBinding");
        BINDING_CLASSES.put("adapter_staff_authority_top", "xyz.taldelia.binding.StaffAuthorityTopBinding");
        BINDING_CLASSES.put("fragment_feedback", "xyz.taldelia.binding.FeedbackFragmentBinding");
        BINDING_CLASSES.put("fragment_rank2", "xyz.taldelia.binding.Rank2FragmentBinding");
        BINDING_CLASSES.put("fragment_revenue", "xyz.taldelia.binding.FragmentRevenueBinding");
        BINDING_CLASSES.put("item_department", "xyz.taldelia.binding.ItemDepartmentBinding");
        BINDING_CLASSES.put("item_feedback", "xyz.taldelia.binding.ItemFeedbackBinding");
        BINDING_CLASSES.put("item_month_purchase", "xyz.taldelia.binding.ItemMonthPurchaseBinding");
        BINDING_CLASSES.put("item_purchase_summary", "xyz.taldelia.binding.ItemPurchaseSummaryBinding");
        BINDING_CLASSES.put("item_revenue", "xyz.taldelia.binding.ItemRevenueBinding");
        BINDING_CLASSES.put("item_revenue_detail_decoration", "xyz.taldelia.binding.ItemRevenueDetailDecorationBinding");
        BINDING_CLASSES.put("item_revenue_month", "xyz.taldelia.binding.ItemRevenueMonthBinding");
        BINDING_CLASSES.put("layout_order_list_header", "xyz.taldelia.binding.LayoutOrderListHeaderBinding");
        BINDING_CLASSES.put("pw_select_date_range_fast", "xyz.taldelia.binding.PwSelectDateRangeFastBinding");
        BINDING_CLASSES.put("view_store_code", "xyz.taldelia.binding.ViewStoreCodeBinding");
    }

    /**
     * The binding of {@code view}, the root of layout {@code layoutId}, made by the binding class's
     * {@code bind(View, DataBindingComponent)}, which checks the root's tag; null for a layout that has
     * no binding class.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        String layoutName;
        try {
            layoutName = view.getResources().getResourceEntryName(layoutId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        String className = BINDING_CLASSES.get(layoutName);
        if (className == null) {
            return null;
        }
        try {
            Class<?> bindingClass = Class.forName(className, true, DataBinderMapperImpl.class.getClassLoader());
            Method bind = bindingClass.getMethod("bind", View.class, DataBindingComponent.class);
            return (ViewDataBinding) bind.invoke(null, view, bindingComponent);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(className + ".bind failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding class " + className + " for layout " + layoutName, e);
        }
    }
}
