/*
 * Renders each saved search keyword as a tag in a FlowLayout, inflating a new TextView from
 * flow_tag_item, or from a given layout, for every position.
 */
package xyz.taldelia.biz.customer.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.searchTagView.FlowLayout;
import xyz.taldelia.framework.widget.searchTagView.TagAdapter;

public class CustomerTagAdapter extends TagAdapter {

  private int layoutRes = R.layout.flow_tag_item;

  public CustomerTagAdapter(List list, int layout) {
    super(list);
    // Passing 0 keeps the default layout. Any other layout must have a TextView as its root, or
    // the cast in getView fails.
    if (layout != 0) {
      this.layoutRes = layout;
    }
  }

  public CustomerTagAdapter(List list) {
    this(list, 0);
  }

  @Override
  public View getView(FlowLayout parent, int position, Object object) {
    String str = object.toString();
    TextView tv = (TextView) LayoutInflater.from(parent.getContext())
        .inflate(layoutRes, parent, false);
    tv.setText(str);
    return tv;
  }
}
