/*
 * Collects free-text feedback and submits it as an Issue through the common manager. A text
 * watcher keeps a length counter against a 500-character limit and disables the submit button once
 * that limit is passed. Tapping submit rejects empty text and shows a blocking progress tip. On
 * success it shows a confirmation and closes the screen. Like the employee center, it starts the
 * login screen instead when MyApplication.appActive is set.
 */
package xyz.taldelia.biz.employeeInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import io.grpc.Status;

import kp.common.Issue;
import kp.util.RequestHeader;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class SuggestActivity extends BaseActivity {

  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;
  @BindView(R.id.et_suggestion)
  EditText etSuggestion;
  @BindView(R.id.tv_number)
  TextView tvNumber;
  @BindView(R.id.tv_sure)
  TextView tvSure;

  /**
   * These colors are resolved in initViews before the watcher is attached, because updateCount
   * reads them on every change.
   */
  int warningColor;
  int grayColor;
  int blackColor;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_suggest);
      initViews();
    }
  }

  private void initViews() {
    warningColor = ContextCompat.getColor(this, R.color.warning_red);
    grayColor = ContextCompat.getColor(this, R.color.light_gray_1);
    blackColor = ContextCompat.getColor(this, R.color.light_black);
    simpleTextActionBar.setTitle(getString(R.string.feedback));

    etSuggestion.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit, so the counter shows the current text only after the first
        // change.
        updateCount();
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
  }


  private void updateCount() {
    int length = etSuggestion.getText().length();
    String countText = length + "/500";
    tvNumber.setText(countText);

    // For example, 501 characters shows 501/500 in red and disables submit, while exactly 500
    // stays enabled.
    if (length > 500) {
      tvNumber.setTextColor(warningColor);
      etSuggestion.setTextColor(warningColor);
      tvSure.setEnabled(false);
      tvSure.setBackgroundResource(R.drawable.btn_disable_blue_gray);
    } else {
      tvNumber.setTextColor(grayColor);
      etSuggestion.setTextColor(blackColor);
      tvSure.setEnabled(true);
      tvSure.setBackgroundResource(R.drawable.btn_bg_main_color_selector);
    }
  }


  public void showToast(int resId) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
  }

  public void showLoading(boolean show) {
    if (show) {
      showBlockingTipRes(R.string.saving);
    } else {
      hideProgress();
    }
  }

  @OnClick
  public void onClick() {
    final String comment = etSuggestion.getText().toString();
    // Only zero-length text is rejected; text made only of spaces is still submitted.
    if (TextUtils.isEmpty(comment)) {
      showToast(R.string.suggestion_hint);
    } else {
      showLoading(true);

      // The issue is built locally from the comment and then sent with updateIssue; the loading
      // tip stays up until either callback hides it.
      Issue bean = DataManager.getInstance().getCommonManager().createIssue(comment);

      DataManager.getInstance().getCommonManager()
          .updateIssue(bean, new FetchCallback<Issue>() {
            @Override
            public void onSuccess(Issue issue) {
              showLoading(false);
              showToast(R.string.suggestion_hint1);
              SuggestActivity.this.finish();
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, Issue issue) {
              // On failure the screen stays open with the text unchanged, so the user can submit
              // again.
              ErrorMessageHandler.showSystemError(status, requestHeader);
              showLoading(false);
            }
          });
    }
  }
}
