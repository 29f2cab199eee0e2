/*
 * Lets the user edit a shop notice and hands the text back to the calling screen as the
 * "result_notice" extra when Save is tapped. The incoming "notice" extra fills the editor unless
 * it is empty or equals the placeholder string. A watcher keeps a remaining-characters counter
 * current on every change. When MyApplication.appActive is set, the screen only starts
 * LoginActivity and never inflates its layout.
 */
package xyz.taldelia.biz.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class EditShopNoticeActivity extends BaseActivity {
    @BindView(R.id.et_notice)
    EditText etNotice;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleActionBar;
    @BindView(R.id.tv_notice_input_prompt)
    TextView tvNoticePrompt;
    @BindView(R.id.tv_save)
    TextView tvSave;

    private int maxNoticeLength = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_edit_shop_notice);
            initView();
        }
    }

    private void initView() {
        simpleActionBar.setTitle(getString(R.string.announcement));
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult();
            }
        });
        etNotice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Remaining count is maxNoticeLength minus the current length, so 30 typed
                // characters shows "70/100"; the denominator is the literal 100, not the field.
                tvNoticePrompt.setText(String.format("%s/100", (maxNoticeLength - editable.length())));
                // The toast fires on every change while the length is 100 or more, not just once
                // when the limit is first reached.
                if (editable.toString().length() >= 100) {
                    ToastUtil.show(EditShopNoticeActivity.this, String.format(getString(R.string.notice_max_length_toast), maxNoticeLength));
                }
            }
        });

        String notice = getIntent().getStringExtra("notice");
        // The caller sends the displayed text, which is the shop_notice_text placeholder when no
        // notice exists, so matching it keeps the placeholder out of the editor.
        if (!TextUtils.isEmpty(notice) && !notice.equals(getString(R.string.shop_notice_text))) {
            etNotice.setText(notice);
            AppUtil.setSelectionToEnd(etNotice);
        }
        // Needed when no notice was loaded: setText above would already have run the watcher, but
        // an empty editor never triggers it.
        tvNoticePrompt.setText(String.format("%s/100", (maxNoticeLength - etNotice.getText().length())));
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("result_notice", etNotice.getText().toString());
        setResult(RESULT_OK, intent);

        // Hides the keyboard before finish so it does not stay up over the previous screen.
        AppUtil.hideSoftInput(this);
        finish();
    }
}
