/*
 * Binds each annotated field of the stock screen to its view in the inflated layout and clears
 * them again on unbind. The constructor first lets the base binding bind its own fields, then
 * looks up every id and casts the view to the field's type; each lookup is required, so a missing
 * or mistyped view fails at bind time and names the field in the message. unbind reverses this: it
 * nulls the target and every field before the base class clears its own.
 */
package xyz.taldelia.biz.stock.modifystock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.dimensionView.KpGridView;

public class ModifyStockActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null between construction and unbind; null marks bindings as cleared.
     */
    private ModifyStockActivity target;

    @UiThread
    public ModifyStockActivity_ViewBinding(ModifyStockActivity target, View source) {
        // Base-class fields are bound before this class's own fields.
        super(target, source);
        this.target = target;
        // The quoted field name appears in the error raised when the view is missing or has a
        // different type.
        target.edtUnit1 = Utils.findRequiredViewAsType(source, R.id.edt_unit1, "field 'edtUnit1'", EditText.class);
        target.tvUnit1 = Utils.findRequiredViewAsType(source, R.id.tv_unit1, "field 'tvUnit1'", TextView.class);
        target.llUnit1 = Utils.findRequiredViewAsType(source, R.id.ll_unit1, "field 'llUnit1'", LinearLayout.class);
        target.edtUnit2 = Utils.findRequiredViewAsType(source, R.id.edt_unit2, "field 'edtUnit2'", EditText.class);
        target.tvUnit2 = Utils.findRequiredViewAsType(source, R.id.tv_unit2, "field 'tvUnit2'", TextView.class);
        target.llUnit2 = Utils.findRequiredViewAsType(source, R.id.ll_unit2, "field 'llUnit2'", LinearLayout.class);
        target.edtUnit3 = Utils.findRequiredViewAsType(source, R.id.edt_unit3, "field 'edtUnit3'", EditText.class);
        target.tvUnit3 = Utils.findRequiredViewAsType(source, R.id.tv_unit3, "field 'tvUnit3'", TextView.class);
        target.llUnit3 = Utils.findRequiredViewAsType(source, R.id.ll_unit3, "field 'llUnit3'", LinearLayout.class);
        target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target.llNoSpec = Utils.findRequiredViewAsType(source, R.id.ll_no_spec, "field 'llNoSpec'", LinearLayout.class);
        target.gridViewDimensionView = Utils.findRequiredViewAsType(source, R.id.gridView_dimensionView, "field 'gridViewDimensionView'", KpGridView.class);
        target.ll_tableViewTop = Utils.findRequiredViewAsType(source, R.id.ll_tableViewTop, "field 'll_tableViewTop'", LinearLayout.class);
        target.ll_dimensionTitle = Utils.findRequiredViewAsType(source, R.id.ll_dimension_title, "field 'll_dimensionTitle'", LinearLayout.class);
        target.llTotalStock = Utils.findRequiredViewAsType(source, R.id.ll_total_stock, "field 'llTotalStock'", LinearLayout.class);
        target.tvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tvStock'", TextView.class);
    }

    @Override
    public void unbind() {
        // A local copy keeps the activity reachable for clearing its fields after this.target is
        // nulled.
        ModifyStockActivity target = this.target;
        if (target == null) {
            // A second unbind throws instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.edtUnit1 = null;
        target.tvUnit1 = null;
        target.llUnit1 = null;
        target.edtUnit2 = null;
        target.tvUnit2 = null;
        target.llUnit2 = null;
        target.edtUnit3 = null;
        target.tvUnit3 = null;
        target.llUnit3 = null;
        target.simpleTextActionBar = null;
        target.llNoSpec = null;
        target.gridViewDimensionView = null;
        target.ll_tableViewTop = null;
        target.ll_dimensionTitle = null;
        target.llTotalStock = null;
        target.tvStock = null;
        // The base class clears its bindings last, after this class's fields.
        super.unbind();
    }
}
