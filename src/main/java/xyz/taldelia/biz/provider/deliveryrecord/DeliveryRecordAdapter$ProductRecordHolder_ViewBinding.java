/*
 * Connects the seven views of one delivery record row to the fields of a ProductRecordHolder. The
 * constructor looks up each view by id and type and fails if any is missing. unbind sets every
 * field back to null and throws if it is called again, so each binding object is released once.
 */
package xyz.taldelia.biz.provider.deliveryrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class DeliveryRecordAdapter$ProductRecordHolder_ViewBinding implements Unbinder {
  private DeliveryRecordAdapter.ProductRecordHolder target;

  @UiThread
  public DeliveryRecordAdapter$ProductRecordHolder_ViewBinding(DeliveryRecordAdapter.ProductRecordHolder target,
      View source) {
    this.target = target;

    // The view must exist in the row layout and be an ImageView, otherwise binding throws with the
    // quoted field name in the message.
    target.ivProduct = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'ivProduct'", ImageView.class);
    target.tvProductDelDesc = Utils.findRequiredViewAsType(source, R.id.tv_product_del_desc, "field 'tvProductDelDesc'", TextView.class);
    target.tvProductTitle = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tvProductTitle'", TextView.class);
    target.tvProductRecordDate = Utils.findRequiredViewAsType(source, R.id.tv_product_record_date, "field 'tvProductRecordDate'", TextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tvProductPrice'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tvTotalMoney'", TextView.class);
    target.tvProductCount = Utils.findRequiredViewAsType(source, R.id.tv_product_count, "field 'tvProductCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryRecordAdapter.ProductRecordHolder target = this.target;
    // Guards against a second unbind, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProduct = null;
    target.tvProductDelDesc = null;
    target.tvProductTitle = null;
    target.tvProductRecordDate = null;
    target.tvProductPrice = null;
    target.tvTotalMoney = null;
    target.tvProductCount = null;
  }
}
