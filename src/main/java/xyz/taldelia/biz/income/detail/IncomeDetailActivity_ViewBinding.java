/*
 * Connects the activity's annotated fields to views in the inflated layout and routes taps on the
 * date icon to the activity's click method. The constructor looks up each required view by id and
 * type, so a missing or mistyped view fails at bind time. unbind reverses this: it nulls the
 * fields, detaches the listener and then lets the base binding clean up.
 */
package xyz.taldelia.biz.income.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class IncomeDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Kept so that unbind can reach the activity. It is cleared first thing there, so a second
     * unbind call throws.
     */
    private IncomeDetailActivity target;

    /**
     * Held only so that unbind can remove the click listener from it.
     */
    private View dateView;

    @UiThread
    public IncomeDetailActivity_ViewBinding(IncomeDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup names the field in its description string so that a missing or wrong-type
        // view reports which field failed.
        target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target.incomeDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'incomeDetailRecyclerView'", SwipeMenuRecyclerView.class);
        target.tvTotalTitle = Utils.findRequiredViewAsType(source, R.id.tv_total_title, "field 'tvTotalTitle'", TextView.class);
        target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", AVLoadingIndicatorView.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", ViewGroup.class);

        dateView = Utils.findRequiredView(source, R.id.iv_date, "method 'click'");
        // The debouncing listener forwards the tapped view to click, where the view id selects the
        // action.
        dateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.click(view);
            }
        });
    }

    @Override
    public void unbind() {
        IncomeDetailActivity target = this.target;
        // A second call finds the target already cleared and throws instead of silently doing
        // nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // After these assignments, callbacks that arrive late see null views, which is why the
        // activity's presenter callbacks check each view before using it.
        target.simpleTextActionBar = null;
        target.incomeDetailRecyclerView = null;
        target.tvTotalTitle = null;
        target.tvTotalAmount = null;
        target.llTop = null;
        target.pb = null;
        target.hint = null;

        // The listener is removed before the reference is dropped so that the date view no longer
        // holds the anonymous listener and, through it, the activity.
        dateView.setOnClickListener(null);
        dateView = null;
        // The base binding is unbound last, after this class has released everything it owns.
        super.unbind();
    }
}
