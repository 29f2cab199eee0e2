/*
 * Copies the activity's action bar, photo view and pull-back layout from the inflated layout into
 * its fields, and clears them on unbind. The base bindings are made first and released last.
 */
package xyz.taldelia.biz.product;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.PullBackLayout;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ProductPhotoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProductPhotoActivity target;

  @UiThread
  public ProductPhotoActivity_ViewBinding(ProductPhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if an id is missing or of another type, so the layout must
    // contain all three views.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.ivPhotoTouch = Utils.findRequiredViewAsType(source, R.id.iv_photo_touch, "field 'ivPhotoTouch'", PhotoView.class);
    target.mPullBackLayout = Utils.findRequiredViewAsType(source, R.id.pull_back_layout, "field 'mPullBackLayout'", PullBackLayout.class);
  }

  @Override
  public void unbind() {
    ProductPhotoActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.ivPhotoTouch = null;
    target.mPullBackLayout = null;

    super.unbind();
  }
}
