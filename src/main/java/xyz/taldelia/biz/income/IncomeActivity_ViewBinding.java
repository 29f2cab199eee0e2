/*
 * Connects IncomeActivity's annotated fields to views in its layout and routes taps on the top row
 * to onViewClicked. The constructor looks up each required view by id and fails if one is missing
 * or has another type. unbind reverses this, detaching the click listener and nulling the fields,
 * which is why the activity null-checks its views in callbacks.
 */
package xyz.taldelia.biz.income;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class IncomeActivity_ViewBinding extends BaseActivity_ViewBinding {
    private IncomeActivity target;

    private View topView;

    @UiThread
    public IncomeActivity_ViewBinding(IncomeActivity target, View source) {
        super(target, source);
        this.target = target;

        target.simpleTextActionBar = Utils.findRequiredViewAsType(source,  R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target.tvTotalmoney = Utils.findRequiredViewAsType(source,  R.id.tv_totalmoney, "field 'tvTotalmoney'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source,  R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.incomeRecyclerView = Utils.findRequiredViewAsType(source,  R.id.income_recycler_view, "field 'incomeRecyclerView'", SwipeMenuRecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source,  R.id.income_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.error = Utils.findRequiredViewAsType(source, R.id.income_error_content, "field 'error'", ViewGroup.class);
        
        topView=Utils.findRequiredView(source, R.id.rl_top, "method 'onViewClicked'");
        // The debouncing listener ignores repeat taps that arrive before it re-enables itself, so
        // a quick double tap does not start the detail screen twice.
        topView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        IncomeActivity target = this.target;
        // A second unbind throws because the target is cleared on the first; the parent's unbind
        // runs last, after this class's own fields are released.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.simpleTextActionBar = null;
        target.tvTotalmoney = null;
        target.tvTitle = null;
        target.incomeRecyclerView = null;
        target.refreshLayout = null;
        target.error = null;

        topView.setOnClickListener(null);
        topView=null;

        super.unbind();
    }
}
