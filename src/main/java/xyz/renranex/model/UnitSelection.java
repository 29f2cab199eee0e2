/*
 * Pairs a product unit with a selected flag. Because it is Serializable, it can travel in an
 * Intent or Bundle, provided the unit is serializable too.
 */
package xyz.renranex.model;

import java.io.Serializable;

import kp.product.Product;

public class UnitSelection implements Serializable {
  private Product.Unit unit;
  private boolean selected;

  public UnitSelection(Product.Unit unit, boolean selected) {
    this.unit = unit;
    this.selected = selected;
  }

  public Product.Unit getUnit() {
    return unit;
  }

  public void setUnit(Product.Unit unit) {
    this.unit = unit;
  }

  public boolean getSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

}
