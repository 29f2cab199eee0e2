/*
 * Presenter for product search history, kept in the local store under the key
 * "local.product.search". The constructor registers itself with the view at once. onConfirm fills
 * in the managers lazily from DataManager and must come before getHistory or clearHistory, which
 * dereference the store.
 */
package xyz.taldelia.biz.product.search;

import java.util.List;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.LocalStore;
import xyz.renranex.manager.ProductManager;

public class ProductSearchPresenter implements ProductSearchContract.Presenter {

  private ProductSearchContract.View2 view;
  private ProductManager tagManager;
  private LocalStore dataManager;

  public ProductSearchPresenter(ProductSearchContract.View2 view){
    this.view = view;
    this.view.setPresenter(this);
  }

  @Override
  public void onConfirm() {
    if (tagManager == null) {
      tagManager = DataManager.getInstance().getProductManager();
    }
    if (dataManager == null) {
      dataManager = DataManager.getInstance().getLocalStore();
    }
  }

  @Override
  public void onCancel() {

  }

  @Override
  public List<String> getHistory() {
    return dataManager.getStringList("local.product.search");
  }

  @Override
  public void clearHistory() {
    dataManager.clear("local.product.search");
  }
}
