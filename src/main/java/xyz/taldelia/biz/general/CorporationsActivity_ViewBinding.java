/*
 * Binds CorporationsActivity's eleven view fields from the source view and attaches debounced
 * click listeners to the logo, industry and area rows. Each listener forwards to onViewClicked,
 * which switches on the view id. The three row views are kept in fields so unbind can detach their
 * listeners. unbind then nulls every bound field and throws if called a second time; the base
 * binding handles the rest.
 */
package xyz.taldelia.biz.general;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class CorporationsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CorporationsActivity target;

  /**
   * Kept only so unbind can remove this row's click listener; the industry and area fields below
   * serve the same purpose.
   */
  private View viewCorporationLogo;

  private View viewIndustry;

  private View viewArea;

  @UiThread
  public CorporationsActivity_ViewBinding(final CorporationsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each of the three clickable row lookups.
    View view;
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simple_text_actionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.ivOrporationLogo = Utils.findRequiredViewAsType(source, R.id.iv_orporation_logo, "field 'ivOrporationLogo'", ImageView.class);
    target.etCorporationName = Utils.findRequiredViewAsType(source, R.id.et_corporation_name, "field 'etCorporationName'", EditText.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvIndustry = Utils.findRequiredViewAsType(source, R.id.tv_industry, "field 'tvIndustry'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.tvRegdate = Utils.findRequiredViewAsType(source, R.id.tv_regdate, "field 'tvRegdate'", TextView.class);
    target.tvCorporationTitle = Utils.findRequiredViewAsType(source, R.id.tv_corporation_title, "field 'tvCorporationTitle'", TextView.class);
    target.tvUuid = Utils.findRequiredViewAsType(source, R.id.tv_uuid, "field 'tvUuid'", TextView.class);
    // Throws if the row is missing, naming the onViewClicked method in the message.
    view = Utils.findRequiredView(source, R.id.ll_corporation_logo, "method 'onViewClicked'");
    viewCorporationLogo = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not open the
    // photo screen or a dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same wiring for the industry row; onViewClicked tells the rows apart by id.
    view = Utils.findRequiredView(source, R.id.ll_industry, "method 'onViewClicked'");
    viewIndustry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_area, "method 'onViewClicked'");
    viewArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CorporationsActivity target = this.target;
    // The target is cleared before anything else, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.ivOrporationLogo = null;
    target.etCorporationName = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvIndustry = null;
    target.tvArea = null;
    target.etAddress = null;
    target.tvRegdate = null;
    target.tvCorporationTitle = null;
    target.tvUuid = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    viewCorporationLogo.setOnClickListener(null);
    viewCorporationLogo = null;
    viewIndustry.setOnClickListener(null);
    viewIndustry = null;
    viewArea.setOnClickListener(null);
    viewArea = null;

    super.unbind();
  }
}
