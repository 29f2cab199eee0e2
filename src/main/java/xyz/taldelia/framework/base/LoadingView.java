/*
 * Callbacks a view implements to show messages and a loading state.
 */
package xyz.taldelia.framework.base;

public interface LoadingView {
  /** 提示信息*/
  void showMessage(String msg);
  /** 关闭加载对话框 */
  void hideLoading();
  /** 开启加载对话框 */
  void setLoading(boolean pullToRefresh);
}
