/*
 * Lets the user rename six custom product attribute slots and toggle one status bit on each, then
 * returns the edited attributes to the caller. onCreate reads an optional "AttributeList" extra.
 * setupTitles then installs focus listeners that show or hide each floating title. bindAttributes
 * fills the six attribute fields, either from the extra or from the product manager through
 * findAttribute, and copies names and switch states into the views. On back press, validateAndSave
 * reads the views, rejects duplicate names, writes names and bits into new attribute objects and
 * sets them as the result under the same "AttributeList" key.
 */
package xyz.taldelia.biz.general.configure;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kp.product.Attribute;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.MessageFormatter;
import xyz.renranex.utils.AppUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 商品自定义配置页面
 */
public class ProductCustomActicity extends BaseActivity {
  /**
   * Working copies of slots one to six, matched by position to the views suffixed 1 to 6; after a
   * successful save, validateAndSave has replaced each with a rebuilt copy holding the edited name
   * and status.
   */
  private Attribute custom1Attribute;
  private Attribute custom2Attribute;
  private Attribute custom3Attribute;
  private Attribute custom4Attribute;
  private Attribute custom5Attribute;
  private Attribute custom6Attribute;
  /**
   * List passed in through the intent; it is only read when it has at least six entries, and then
   * only its first six positions are used.
   */
  private List<Attribute> attributeList = null;

  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;
  //商品自定义标题
  @BindView(R.id.tv_product_custom1)
  TextView tvProductCustom1;
  @BindView(R.id.tv_product_custom2)
  TextView tvProductCustom2;
  @BindView(R.id.tv_product_custom3)
  TextView tvProductCustom3;
  @BindView(R.id.tv_product_custom4)
  TextView tvProductCustom4;
  @BindView(R.id.tv_product_custom5)
  TextView tvProductCustom5;
  @BindView(R.id.tv_product_custom6)
  TextView tvProductCustom6;
  //商品自定义内容
  @BindView(R.id.et_product_custom1)
  EditText etProductCustom1;
  @BindView(R.id.et_product_custom2)
  EditText etProductCustom2;
  @BindView(R.id.et_product_custom3)
  EditText etProductCustom3;
  @BindView(R.id.et_product_custom4)
  EditText etProductCustom4;
  @BindView(R.id.et_product_custom5)
  EditText etProductCustom5;
  @BindView(R.id.et_product_custom6)
  EditText etProductCustom6;

  //商品自定义开关
  @BindView(R.id.tb_product_custom1)
  SwitchCompat tbProductCustom1;
  @BindView(R.id.tb_product_custom2)
  SwitchCompat tbProductCustom2;
  @BindView(R.id.tb_product_custom3)
  SwitchCompat tbProductCustom3;
  @BindView(R.id.tb_product_custom4)
  SwitchCompat tbProductCustom4;
  @BindView(R.id.tb_product_custom5)
  SwitchCompat tbProductCustom5;
  @BindView(R.id.tb_product_custom6)
  SwitchCompat tbProductCustom6;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When MyApplication.appActive is true the activity starts LoginActivity and returns before
    // any layout is set, so no bound views or attributes are initialised on that path.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
      return;
    }
    setContentView(R.layout.activity_product_custom);

    // The extra may be absent, in which case this is null and bindAttributes falls back to the
    // product manager; the cast is unchecked, so a list of another element type fails only when an
    // element is read.
    attributeList = (List<Attribute>) getIntent().getSerializableExtra("AttributeList");

    // setupTitles runs first so the focus listeners are already attached when bindAttributes
    // requests focus on the first field.
    setupTitles();
    bindAttributes();
  }

  private void setupTitles() {
    simpleTextActionBar.setTitle(getString(R.string.custom_configure));

    setupFocusBehavior(tvProductCustom1, etProductCustom1, R.string.product_custom1);
    setupFocusBehavior(tvProductCustom2, etProductCustom2, R.string.product_custom2);
    setupFocusBehavior(tvProductCustom3, etProductCustom3, R.string.product_custom3);
    setupFocusBehavior(tvProductCustom4, etProductCustom4, R.string.product_custom4);
    setupFocusBehavior(tvProductCustom5, etProductCustom5, R.string.product_custom5);
    setupFocusBehavior(tvProductCustom6, etProductCustom6, R.string.product_custom6);
  }

  /**
   * Makes a field's title act as a floating label: hidden while the field has focus, and on losing
   * focus shown only when the trimmed text is non-empty and differs from the slot's default string
   * resId. For example, leaving the field holding "  Size " shows the title, while leaving it
   * empty or holding exactly the default text hides it.
   */
  private void setupFocusBehavior(final TextView titleView, final EditText editText, final int resId) {
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // This assignment settles the focused case; on blur it is overwritten by the check below.
        titleView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);

        String text = editText.getText().toString().trim();
        if (!hasFocus) {
          if (TextUtils.isEmpty(text) || text.equals(getString(resId))) {
            titleView.setVisibility(View.GONE);
          } else {
            titleView.setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }

  /**
   * Fills the six slots first, then mirrors them into the switches, edit fields and titles, so
   * every later step reads the chosen attributes.
   */
  private void bindAttributes() {
    // A list with fewer than six entries is ignored entirely; with eight entries, indices 6 and 7
    // match no case and are dropped.
    if (attributeList != null && attributeList.size() >= 6) {
      for (int i = 0; i < attributeList.size(); i++) {
        Attribute attribute = attributeList.get(i);

        switch (i) {
          case 0: custom1Attribute = attribute; break;
          case 1: custom2Attribute = attribute; break;
          case 2: custom3Attribute = attribute; break;
          case 3: custom4Attribute = attribute; break;
          case 4: custom5Attribute = attribute; break;
          case 5: custom6Attribute = attribute; break;
        }
      }
    } else {
      // With stored attributes, slots one to six come from indices 3 to 8; with none, every slot
      // gets findAttribute(666), which builds six separate new attributes whenever the count does
      // not exceed 666.
      if (DataManager.getInstance().getProductManager().getAttributeCount() > 0) {
        custom1Attribute = findAttribute(3);
        custom2Attribute = findAttribute(4);
        custom3Attribute = findAttribute(5);
        custom4Attribute = findAttribute(6);
        custom5Attribute = findAttribute(7);
        custom6Attribute = findAttribute(8);
      } else {
        custom1Attribute = findAttribute(666);
        custom2Attribute = findAttribute(666);
        custom3Attribute = findAttribute(666);
        custom4Attribute = findAttribute(666);
        custom5Attribute = findAttribute(666);
        custom6Attribute = findAttribute(666);
      }
    }

    // status bit 0x20000 is the one toggled by the switch
    tbProductCustom1.setChecked((custom1Attribute.getStatus() & 0x20000L) != 0L);
    tbProductCustom2.setChecked((custom2Attribute.getStatus() & 0x20000L) != 0L);
    tbProductCustom3.setChecked((custom3Attribute.getStatus() & 0x20000L) != 0L);
    tbProductCustom4.setChecked((custom4Attribute.getStatus() & 0x20000L) != 0L);
    tbProductCustom5.setChecked((custom5Attribute.getStatus() & 0x20000L) != 0L);
    tbProductCustom6.setChecked((custom6Attribute.getStatus() & 0x20000L) != 0L);

    // Each name is read once and used both for the edit text and for the title visibility test
    // below.
    final String name1 = custom1Attribute.getName();
    final String name2 = custom2Attribute.getName();
    final String name3 = custom3Attribute.getName();
    final String name4 = custom4Attribute.getName();
    final String name5 = custom5Attribute.getName();
    final String name6 = custom6Attribute.getName();

    etProductCustom1.setText(name1);
    etProductCustom2.setText(name2);
    etProductCustom3.setText(name3);
    etProductCustom4.setText(name4);
    etProductCustom5.setText(name5);
    etProductCustom6.setText(name6);

    // A title is only made visible here, never hidden, so for an empty or default name it keeps
    // the visibility the layout gives it; for example name1 "Brand" shows tvProductCustom1.
    if (!TextUtils.isEmpty(name1) && !name1.equals(getString(R.string.product_custom1))){
      tvProductCustom1.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(name2) && !name2.equals(getString(R.string.product_custom2))) {
      tvProductCustom2.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(name3) && !name3.equals(getString(R.string.product_custom3))) {
      tvProductCustom3.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(name4) && !name4.equals(getString(R.string.product_custom4))) {
      tvProductCustom4.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(name5) && !name5.equals(getString(R.string.product_custom5))) {
      tvProductCustom5.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(name6) && !name6.equals(getString(R.string.product_custom6))) {
      tvProductCustom6.setVisibility(View.VISIBLE);
    }

    // If this moves focus to the first field, its listener from setupTitles hides that field's
    // title while it stays focused.
    AppUtil.requestFocus(etProductCustom1);
  }

  /**
   * Returns the stored attribute at index id when the manager holds more than id entries;
   * otherwise, or when that lookup yields null, it builds a new attribute with only the current
   * creation time and the corporation id set. For example, with 5 stored attributes,
   * findAttribute(4) reads index 4 while findAttribute(5) builds a new one.
   */
  private Attribute findAttribute(int id) {
    Attribute result = null;
    if(DataManager.getInstance().getProductManager().getAttributeCount() > id) {
      result = DataManager.getInstance().getProductManager().getAttribute(id);
    }

    if (result == null) {
      Attribute.Builder builder = Attribute.newBuilder();
      DataManager.getInstance().getMessageFormatter();
      result = builder
              .setCreateTime(MessageFormatter.now())
              .setCorporationId(DataManager.getInstance().getCorporationManager().getCorporation().getCorporationId())
              .build();
    }
    return result;
  }

  /**
   * Leaving the screen goes through validation: on duplicate names the back press is swallowed and
   * the user stays here; on success the result is set before super finishes the activity.
   */
  @Override
  public void onBackPressed() {
    if (validateAndSave()) {
      super.onBackPressed();
    }
  }

  @OnClick({R.id.iv_product_custom1, R.id.iv_product_custom2, R.id.iv_product_custom3,
          R.id.iv_product_custom4, R.id.iv_product_custom5, R.id.iv_product_custom6,
          R.id.ll_product_custom1, R.id.ll_product_custom2, R.id.ll_product_custom3,
          R.id.ll_product_custom4, R.id.ll_product_custom5, R.id.ll_product_custom6})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_product_custom1:
      case R.id.ll_product_custom1:
        AppUtil.requestFocus(etProductCustom1);
        AppUtil.showSoftInput(etProductCustom1);
        break;
      case R.id.iv_product_custom2:
      case R.id.ll_product_custom2:
        AppUtil.requestFocus(etProductCustom2);
        AppUtil.showSoftInput(etProductCustom2);
        break;
      case R.id.iv_product_custom3:
      case R.id.ll_product_custom3:
        AppUtil.requestFocus(etProductCustom3);
        AppUtil.showSoftInput(etProductCustom3);
        break;
      case R.id.iv_product_custom4:
      case R.id.ll_product_custom4:
        AppUtil.requestFocus(etProductCustom4);
        AppUtil.showSoftInput(etProductCustom4);
        break;
      case R.id.iv_product_custom5:
      case R.id.ll_product_custom5:
        AppUtil.requestFocus(etProductCustom5);
        AppUtil.showSoftInput(etProductCustom5);
        break;
      case R.id.iv_product_custom6:
      case R.id.ll_product_custom6:
        AppUtil.requestFocus(etProductCustom6);
        AppUtil.showSoftInput(etProductCustom6);
        break;
    }
  }

  /**
   * Returns false and shows an error toast when any two of the six names match; otherwise it
   * rebuilds all six attributes and sets them as RESULT_OK data.
   */
  private boolean validateAndSave() {
    String fieldName1 = etProductCustom1.getText().toString().trim();
    String fieldName2 = etProductCustom2.getText().toString().trim();
    String fieldName3 = etProductCustom3.getText().toString().trim();
    String fieldName4 = etProductCustom4.getText().toString().trim();
    String fieldName5 = etProductCustom5.getText().toString().trim();
    String fieldName6 = etProductCustom6.getText().toString().trim();

    // An emptied field falls back to its slot's default string, so a blank name is saved as the
    // default rather than as empty text.
    if (TextUtils.isEmpty(fieldName1)) {
      fieldName1 = getString(R.string.product_custom1);
    }
    if (TextUtils.isEmpty(fieldName2)) {
      fieldName2 = getString(R.string.product_custom2);
    }
    if (TextUtils.isEmpty(fieldName3)) {
      fieldName3 = getString(R.string.product_custom3);
    }
    if (TextUtils.isEmpty(fieldName4)) {
      fieldName4 = getString(R.string.product_custom4);
    }
    if (TextUtils.isEmpty(fieldName5)) {
      fieldName5 = getString(R.string.product_custom5);
    }
    if (TextUtils.isEmpty(fieldName6)) {
      fieldName6 = getString(R.string.product_custom6);
    }

    // All 15 pairs are compared with case-sensitive equals after trimming, so "Color" in fields 2
    // and 5 fails while "Color" and "color" pass. Substituted defaults also count, so a typed name
    // equal to another slot's default string is rejected.
    if (fieldName1.equals(fieldName2) || fieldName1.equals(fieldName3) || fieldName1.equals(fieldName4) || fieldName1.equals(fieldName5) || fieldName1.equals(fieldName6) ||
        fieldName2.equals(fieldName3) || fieldName2.equals(fieldName4) || fieldName2.equals(fieldName5) || fieldName2.equals(fieldName6) ||
        fieldName3.equals(fieldName4) || fieldName3.equals(fieldName5) || fieldName3.equals(fieldName6) ||
        fieldName4.equals(fieldName5) || fieldName4.equals(fieldName6) ||
        fieldName5.equals(fieldName6)) {
      showToastRes(R.string.edit_product_custom_error1);
      return false;
    }

    // Each switch sets or clears only bit 0x20000 and keeps the other status bits: status 0x20001
    // with the switch off becomes 0x00001, and 0x00001 with it on becomes 0x20001.
    custom1Attribute = custom1Attribute.toBuilder()
            .setName(fieldName1)
            .setStatus(tbProductCustom1.isChecked() ? custom1Attribute.getStatus() | 0x20000L
                    : custom1Attribute.getStatus() & ~0x20000L)
            .build();
    custom2Attribute = custom2Attribute.toBuilder()
            .setName(fieldName2)
            .setStatus(tbProductCustom2.isChecked() ? custom2Attribute.getStatus() | 0x20000L
                    : custom2Attribute.getStatus() & ~0x20000L)
            .build();
    custom3Attribute = custom3Attribute.toBuilder()
            .setName(fieldName3)
            .setStatus(tbProductCustom3.isChecked() ? custom3Attribute.getStatus() | 0x20000L
                    : custom3Attribute.getStatus() & ~0x20000L)
            .build();
    custom4Attribute = custom4Attribute.toBuilder()
            .setName(fieldName4)
            .setStatus(tbProductCustom4.isChecked() ? custom4Attribute.getStatus() | 0x20000L
                    : custom4Attribute.getStatus() & ~0x20000L)
            .build();
    custom5Attribute = custom5Attribute.toBuilder()
            .setName(fieldName5)
            .setStatus(tbProductCustom5.isChecked() ? custom5Attribute.getStatus() | 0x20000L
                    : custom5Attribute.getStatus() & ~0x20000L)
            .build();
    custom6Attribute = custom6Attribute.toBuilder()
            .setName(fieldName6)
            .setStatus(tbProductCustom6.isChecked() ? custom6Attribute.getStatus() | 0x20000L
                    : custom6Attribute.getStatus() & ~0x20000L)
            .build();

    // This local shadows the field of the same name; its order of slots one to six matches the
    // order bindAttributes reads from an incoming list, so the result can be passed straight back
    // in.
    List<Attribute> attributeList = new ArrayList();
    attributeList.add(custom1Attribute);
    attributeList.add(custom2Attribute);
    attributeList.add(custom3Attribute);
    attributeList.add(custom4Attribute);
    attributeList.add(custom5Attribute);
    attributeList.add(custom6Attribute);

    // The result is only recorded here; onBackPressed finishes the activity after this returns
    // true.
    setResult(RESULT_OK, new Intent().putExtra("AttributeList", (Serializable) attributeList));

    return true;
  }
}
