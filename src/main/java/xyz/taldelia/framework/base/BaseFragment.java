/*
 * Base for fragments. Subclasses supply their view through createContentView, which is then
 * ButterKnife-bound, and their key handling through handleKeyDown. Once the view exists, price and
 * quantity precision are read from the current corporation, with a default of 2. onDestroyView
 * unbinds, and onDestroy hands the fragment to the leak watcher.
 */
package xyz.taldelia.framework.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import kp.corporation.Corporation;

import xyz.renranex.manager.DataManager;
import xyz.taldelia.framework.MyApplication;

public abstract class BaseFragment extends Fragment {

  private Unbinder unbinder;
  public int defaultPrecision = -1;

  public int pricePrecision = 2;
  public int qualityPrecision = 2;

  public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

  public abstract boolean handleKeyDown(int keyCode, KeyEvent event);

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = createContentView(inflater, container, savedInstanceState);
    // A null view leaves nothing to bind, so unbinder stays null and onDestroyView skips
    // unbinding.
    if (view == null) {
      view = super.onCreateView(inflater, container, savedInstanceState);
    } else {
      unbinder = ButterKnife.bind(this, view);
    }
    // Without a corporation manager the default precision of 2 is kept.
    if (DataManager.getInstance().getCorporationManager() == null) {
      return view;
    }
    Corporation corporation = DataManager.getInstance().getCorporationManager().getCorporation();
    if (corporation != null) {
      pricePrecision = (int) corporation.getSetting().getProductPricePrecision();
      qualityPrecision = (int) corporation.getSetting().getProductQualityPrecision();
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Registers the destroyed fragment with the application's leak watcher, which reports it if it
    // stays reachable.
    MyApplication.getRefWatcher(getActivity()).watch(this);
  }

  /**
   * Unlike BaseActivity.toggleDialog, this version does not check whether the owning activity is
   * finishing or destroyed.
   */
  public void toggleDialog(Dialog dialog, boolean isShow) {
    if (isShow) {
      if (dialog != null && !dialog.isShowing()) {
        dialog.show();
      }
    } else {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }
  }

  public void showToastRes(int resId) {
    Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
  }
}
