/*
 * Base for the app's activities. It wraps the context in the chosen language, registers with the
 * activity stack, forces portrait on every screen except the product photo one, and reads price
 * and quantity precision from the current corporation. ButterKnife views are bound whenever
 * content is set and unbound in onDestroy. One lazily created loading dialog serves showProgress,
 * showBlockingTip, updateTip and hideProgress, and toggleDialog avoids showing or dismissing on a
 * finishing or destroyed activity.
 */
package xyz.taldelia.framework.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import kp.corporation.Corporation;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.ActivityStack;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.LanguageSetting;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.product.ProductPhotoActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.lifecycle.tracking.StatHelper;
import xyz.taldelia.framework.widget.LoadingDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class BaseActivity extends AppCompatActivity {

  /**
   * Nullable because a layout may lack the action bar, so subclasses must check it before use.
   */
  @Nullable
  @BindView(R.id.simpleTextActionBar)
  protected SimpleActionBar actionBar;

  private Dialog progressDialog;

  private Unbinder unbinder;

  /**
   * Both precisions default to 2 decimal places unless onCreate reads the corporation's settings.
   */
  public int pricePrecision = 2;
  public int qualityPrecision = 2;
  /**
   * When false, onCreate skips the corporation settings and the defaults stay.
   */
  public boolean loadCorpPrecision = true;

  private TextView tipTextView;

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping here makes this activity's resources resolve in the language chosen through
    // LanguageSetting.
    super.attachBaseContext(LanguageSetting.wrapContext(newBase));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // While appActive is true the activity is neither stacked nor set up. onDestroy makes the same
    // check, so the stack add and remove stay paired.
    if (MyApplication.appActive) {
      return;
    }
    ActivityStack.getInstance().add(this);

    if (shouldUsePortrait(this)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    if (loadCorpPrecision) {
      if (DataManager.getInstance().getCorporationManager() == null) {
        // Without a corporation manager the defaults of 2 stay.
        return;
      }
      Corporation corporation = DataManager.getInstance().getCorporationManager().getCorporation();
      if (corporation != null) {
        // The setting values are narrowed to int by a cast.
        pricePrecision = (int) corporation.getSetting().getProductPricePrecision();
        qualityPrecision = (int) corporation.getSetting().getProductQualityPrecision();
      }
    }
  }

  private boolean shouldUsePortrait(BaseActivity current) {
    // Only ProductPhotoActivity is left free to rotate.
    return !(current instanceof ProductPhotoActivity);
  }

  /**
   * Neither super is called nor is anything put into outState, so no view or fragment state
   * survives recreation.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Instance state is deliberately not saved
  }

  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    super.setContentView(layoutResID);
    // Binding runs after the layout is set because ButterKnife looks views up in it. All three
    // overloads do the same.
    unbinder = ButterKnife.bind(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    unbinder = ButterKnife.bind(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    unbinder = ButterKnife.bind(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (MyApplication.appActive) {
      return;
    }
    // Page tracking here pairs with onPagePause below, and both are skipped while appActive is
    // true.
    StatHelper.onPageResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (MyApplication.appActive) {
      return;
    }
    StatHelper.onPagePause(this);
  }

  @Override
  public void onBackPressed() {
    // The app hook runs before the default back handling finishes the activity.
    AppUtil.handleBackPressed(this);
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (MyApplication.appActive) {
      return;
    }
    ActivityStack.getInstance().remove(this);
    // The dialog is dismissed before the activity goes away, and unbind then clears the bound view
    // fields.
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  public void showProgressWithCancel(String tip, DialogInterface.OnCancelListener cancelListener) {
    showProgress(tip, true);
    // Relies on showProgress having created progressDialog just before.
    progressDialog.setOnCancelListener(cancelListener);
  }

  public void showProgress(String tip, boolean cancelable) {
    // The dialog is created once and reused, so cancelable and the creation tip come from the
    // first call. Later calls only change the text.
    if (progressDialog == null) {
      progressDialog = LoadingDialog.create(this, tip, cancelable);
    }
    if (tipTextView == null) {
      // tipTextView is cached from the dialog layout, and updateTip depends on this.
      tipTextView = (TextView) progressDialog.findViewById(R.id.tipTextView);
    }
    tipTextView.setText(tip);
    progressDialog.show();
  }

  public void showBlockingTip(String tip) {
    if (progressDialog == null) {
      progressDialog = LoadingDialog.create(this, tip, false);
    }
    if (tipTextView == null) {
      tipTextView = (TextView) progressDialog.findViewById(R.id.tipTextView);
    }
    tipTextView.setText(tip);
    // Unlike showProgress, this shows through toggleDialog, so nothing appears on a finishing or
    // destroyed activity.
    toggleDialog(progressDialog, true);
  }

  /**
   * 更新等待的提示文字
   */
  public void updateTip(String tip) {
    // Does nothing before any dialog has been shown.
    if (tipTextView != null) {
      tipTextView.setText(tip);
    }
  }

  public void showBlockingTipRes(int resId) {
    showBlockingTip(getString(resId));
  }

  public void hideProgress() {
    // Hides only a dialog that is showing and keeps the instance for reuse.
    if (progressDialog != null && progressDialog.isShowing()) {
      toggleDialog(progressDialog, false);
    }
  }

  public void toggleDialog(Dialog dialog, boolean isShow) {
    if (isShow) {
      if (dialog != null && !dialog.isShowing()) {
        // The dialog's context may be a wrapper, so findActivity unwraps it to reach the activity.
        // If no activity is found, the dialog is shown anyway.
        Activity activity = findActivity(dialog.getContext());
        if (activity != null) {
          if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
          }
        } else {
          dialog.show();
        }
      }
    } else {
      if (dialog != null && dialog.isShowing()) {
        Context context = dialog.getContext();
        // The dismiss branch checks only the direct context, without unwrapping. A context that is
        // not an Activity is dismissed unconditionally.
        if (context instanceof Activity) {
          if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            dialog.dismiss();
          }
        } else {
          dialog.dismiss();
        }
      }
    }
  }


  private static Activity findActivity(Context context) {
    // Follows getBaseContext through the wrappers until an Activity is found. A chain that ends in
    // a non-wrapper returns null.
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  public void showToastRes(int resId) {
    ToastUtil.show(this, resId);
  }

  public void showToast(String toast) {
    ToastUtil.show(this, toast);
  }
}
