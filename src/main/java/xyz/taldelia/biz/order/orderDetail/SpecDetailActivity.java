/*
 * Shows a read-only list of spec lines for one product. Each line is the spec's requirement value
 * names joined by spaces, plus its quantity formatted to two decimals with a unit suffix. The spec
 * array comes from the launching intent, either as order-detail specs or, when that extra is
 * absent, as stock-order specs. Both kinds are flattened into the same SpecItem rows. loadData
 * runs before initViews because initViews attaches the adapter that loadData creates.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kp.order.OrderDetail;
import kp.order.StockOrder;
import kp.product.Specs;

import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class SpecDetailActivity extends BaseActivity {

  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;
  @BindView(R.id.list_view)
  ListView listView;

  /**
   * Number of decimal places passed to MoneyFormatter for each quantity.
   */
  int decimals = 2;

  SpecAdapter adapter;
  /**
   * Read from the intent and appended verbatim after every formatted quantity.
   */
  String qtyUnit;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When this application flag is set, the login screen is started instead, and no layout, views
    // or adapter are created here.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_spec_detail);
      ButterKnife.bind(this);
      loadData();
      initViews();
    }
  }

  private void loadData() {
    // Order-detail specs take precedence; the stock-order extra is read only when this one is
    // absent.
    Serializable serializable = getIntent().getSerializableExtra("extra_spec_detail");
    List<SpecItem> specItems;
    if (serializable == null) {
      Serializable sd = getIntent().getSerializableExtra("extra_stock_spec_detail");
      // The caller must supply one of the two extras, because toSpecItems iterates the array
      // without a null check.
      specItems = toSpecItems((StockOrder.Product.SpecsDetail[]) sd);
    } else {
      specItems = toSpecItems((OrderDetail.Product.SpecsDetail[]) serializable);
    }
    qtyUnit = getIntent().getStringExtra("extra_qty_unit");
    // The layout resource is 0 because getView inflates its own row layout and never uses the one
    // given here.
    adapter = new SpecAdapter(this, 0);
    adapter.addAll(specItems);
  }

  /**
   * Keeps only the formatted requirement names and the quantity of each stock spec.
   */
  private List<SpecItem> toSpecItems(StockOrder.Product.SpecsDetail[] stockSpecs) {
    List<SpecItem> specItems = new ArrayList<>();
    for (StockOrder.Product.SpecsDetail specsDetail : stockSpecs) {
      SpecItem specItem = new SpecItem();
      specItem.requirements = formatRequirements(specsDetail.getSpecs().getRequirementList());
      specItem.quantity = specsDetail.getQuantity();
      specItems.add(specItem);
    }
    return specItems;
  }

  /**
   * Same flattening as the stock overload, applied to order-detail specs.
   */
  private List<SpecItem> toSpecItems(OrderDetail.Product.SpecsDetail[] orderSpecs) {
    List<SpecItem> specItems = new ArrayList<>();
    for (OrderDetail.Product.SpecsDetail specsDetail : orderSpecs) {
      SpecItem specItem = new SpecItem();
      specItem.requirements = formatRequirements(specsDetail.getSpecs().getRequirementList());
      specItem.quantity = specsDetail.getQuantity();
      specItems.add(specItem);
    }
    return specItems;
  }

  private void initViews() {
    simpleTextActionBar.setTitle(getString(R.string.order_spec_detail));
    listView.setAdapter(adapter);
  }

  class SpecAdapter extends ArrayAdapter<SpecItem> {

    public SpecAdapter(@NonNull Context context, @LayoutRes int resource) {
      super(context, resource);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
      View view = convertView;
      // Recycled rows are reused, and a new row is inflated only when none is offered.
      if (convertView == null) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.adapter_item_spec_detail, parent, false);
      }

      // Both text views are looked up again on every call, since no holder is cached on the row.
      TextView tvName = ButterKnife.findById(view, R.id.tv_name);
      TextView tvQuantity = ButterKnife.findById(view, R.id.tv_quantity);
      tvName.setText(getItem(position).requirements);
      tvQuantity.setText(MoneyFormatter.format(getItem(position).quantity
          , decimals, true)
          + qtyUnit);

      return view;
    }
  }

  /**
   * Each value name is followed by one space, so "Red" and "L" give "Red L " with a trailing
   * space.
   */
  String formatRequirements(List<Specs.Requirement> requirements) {
    StringBuilder sb = new StringBuilder();
    for (Specs.Requirement req : requirements) {
      sb.append(req.getValueName()).append(" ");
    }
    return sb.toString();
  }

  /**
   * One display row, holding the joined requirement names and the raw quantity to be formatted.
   */
  class SpecItem {
    public String requirements;
    public double quantity;
  }

}
