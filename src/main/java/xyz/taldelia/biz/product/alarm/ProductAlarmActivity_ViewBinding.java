/*
 * Looks up the activity's pager, tab strip and search icon in the source view and assigns them to
 * its fields, after the base binding has run. unbind clears them and then lets the base class
 * clear its own bindings.
 */
package xyz.taldelia.biz.product.alarm;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class ProductAlarmActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProductAlarmActivity target;

  @UiThread
  public ProductAlarmActivity_ViewBinding(ProductAlarmActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProductAlarmActivity target = this.target;
    // target is set to null by the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.ivSearch = null;

    super.unbind();
  }
}
