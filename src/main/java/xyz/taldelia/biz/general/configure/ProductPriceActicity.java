/*
 * Screen for renaming price types and switching them off: the list arrives in the intent extra
 * "ProductPrice", each row edits one entry, and the list goes back as the result when the user
 * leaves. The adapter leaves out the first entry, so every row reads and writes the shared
 * priceTypes list at its adapter position plus one. Row listeners replace entries with rebuilt
 * copies rather than changing them, and onBackPressed refuses to close while two entries have the
 * same name.
 */
package xyz.taldelia.biz.general.configure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.List;

import kp.util.PriceTypes;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.PriceTypeUtil;
import xyz.renranex.widget.BaseListAdapter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ProductPriceActicity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView orderRecyclerView;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    /**
     * Shared by the activity and every row; rows replace entries by index, and this same list
     * object is returned in the result.
     */
    private List<PriceTypes> priceTypes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MyApplication.appActive is true the login screen is started instead, and neither
        // the layout nor the list is loaded.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_product_price);
            priceTypes = (List<PriceTypes>) getIntent().getSerializableExtra("ProductPrice");
            initView();
        }
    }

    private void initView() {
        simpleTextActionBar.setTitle(getString(R.string.product_price_configure));
        ProductPriceAdapter adapter = new ProductPriceAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        orderRecyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
        // can skip a full relayout.
        orderRecyclerView.setHasFixedSize(true);
        orderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orderRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // Checks every pair once, with a blank value standing for the default name from
        // PriceTypeUtil.getPriceTypeName at its index; for example, values "A", "", "A" stop at
        // the pair 0 and 2 with a toast. The filled-in copies are local only, so blank entries
        // stay blank in the returned list.
        for (int index = 0; index < priceTypes.size(); index++) {
            PriceTypes priceType = priceTypes.get(index);
            if (TextUtils.isEmpty(priceType.getValue())) {
                priceType = priceType.toBuilder().setValue(PriceTypeUtil.getPriceTypeName(this, priceType, index)).build();
            }
            for (int i = index + 1; i < priceTypes.size(); i++) {
                PriceTypes priceType2 = priceTypes.get(i);
                if (TextUtils.isEmpty(priceType2.getValue())) {
                    priceType2 = priceType2.toBuilder().setValue(PriceTypeUtil.getPriceTypeName(this, priceType2, i)).build();
                }
                if (priceType2.getValue().equals(priceType.getValue())) {
                    showToastRes(R.string.update_product_price_error);
                    // Returning here skips both setResult and super.onBackPressed, so the screen
                    // stays open until the names differ.
                    return;
                }
            }
        }
        // Only reached when no two names match; the edited list goes back under the same key it
        // arrived with.
        setResult(Activity.RESULT_OK, new Intent().putExtra("ProductPrice", (Serializable) priceTypes));
        super.onBackPressed();
    }

    // The first price type is not listed; adapter position n shows the price type at index n + 1.
    class ProductPriceAdapter extends BaseListAdapter<ProductPriceAdapter.ProductPriceAdapterViewHolder> {

        @Override
        public int getItemCount() {
            // One row fewer than the list: a list of 4 gives 3 rows, and a list of 0 or 1 entries,
            // or no list, gives no rows.
            return priceTypes != null && priceTypes.size() > 1 ? priceTypes.size() - 1 : 0;
        }

        @Override
        public View inflateItemView(ViewGroup container, int viewType) {
            return LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_product_price, container, false);
        }

        public PriceTypes getPriceType(int position) {
            // Returns null for NO_POSITION or a position past the end, for example position 3 with
            // 4 entries; the listeners call this with getAdapterPosition, which can be NO_POSITION
            // while the holder is not bound.
            if (position != RecyclerView.NO_POSITION && position + 1 < priceTypes.size()) {
                return priceTypes.get(position + 1);
            } else {
                return null;
            }
        }

        @Override
        public ProductPriceAdapterViewHolder createViewHolder(View view, int viewType) {
            return new ProductPriceAdapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductPriceAdapterViewHolder holder, int position) {
            holder.updateView(position);
        }

        class ProductPriceAdapterViewHolder extends ItemViewHolder {

            @BindView(R.id.et_product_price)
            EditText etProductPrice;
            @BindView(R.id.iv_product_price)
            ImageView ivProductPrice;
            @BindView(R.id.ll_product_price)
            LinearLayout llProductPrice;
            @BindView(R.id.tb_product_price)
            SwitchCompat tbProductPrice;
            @BindView(R.id.tv_product_price)
            TextView tvProductPrice;
            /**
             * Tapping the icon or the row container moves focus to the name field and opens the
             * keyboard.
             */
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.requestFocus(etProductPrice);
                    AppUtil.showSoftInput(etProductPrice);
                }
            };
            TextWatcher textWatcher = new TextWatcher() {

                String previousText = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    previousText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null) {
                        PriceTypes priceType = getPriceType(getAdapterPosition());
                        if (priceType != null) {
                            // The entry is rebuilt with the new value and stored at position plus
                            // one, which matches the offset used by getPriceType.
                            priceTypes.set(getAdapterPosition() + 1, priceType.toBuilder().setValue(s.toString().trim()).build());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            // Status bit 0x10000 marks a price type as switched off.
            CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PriceTypes priceType = getPriceType(getAdapterPosition());
                    if (null != priceType) {
                        priceType = priceType.toBuilder().setStatus(
                                isChecked ? (priceType.getStatus() & 0xFFFFFFFFFFFEFFFFL)
                                        : (priceType.getStatus() | 65536)
                        ).build();
                        priceTypes.set(getAdapterPosition() + 1, priceType);
                    }
                }
            };
            View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    tvProductPrice.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                    if (!hasFocus) {
                        String s = etProductPrice.getText().toString().trim();
                        if (!TextUtils.isEmpty(s) && !s.equals(PriceTypeUtil.getPriceName(ProductPriceActicity.this, "", getAdapterPosition() + 1))) {
                            tvProductPrice.setVisibility(View.VISIBLE);
                        } else {
                            tvProductPrice.setVisibility(View.GONE);
                        }
                    }
                }
            };

            public ProductPriceAdapterViewHolder(View itemView) {
                super(itemView);
                // Views must be bound before the listeners below are attached to them.
                ButterKnife.bind(this, itemView);
                ivProductPrice.setOnClickListener(clickListener);
                llProductPrice.setOnClickListener(clickListener);
                etProductPrice.addTextChangedListener(textWatcher);
                etProductPrice.setOnFocusChangeListener(focusListener);
                tbProductPrice.setOnCheckedChangeListener(checkedListener);
            }

            @Override
            public int getContainerId() {
                return R.id.rl_main_container;
            }

            private void updateView(int position) {
                // setChecked and setText can fire the listeners attached in the constructor, which
                // then store the same state back into the list before the label visibility is
                // decided.
                PriceTypes priceType = getPriceType(position);
                if (priceType != null) {
                    tbProductPrice.setChecked((priceType.getStatus() & 65536) == 0);
                    // The hint is the default name for the list index this row shows, which is
                    // position plus one.
                    String hint = PriceTypeUtil.getPriceName(ProductPriceActicity.this, "", position + 1);
                    etProductPrice.setText(priceType.getValue());
                    etProductPrice.setHint(hint);
                    tvProductPrice.setHint(hint);
                    if (!TextUtils.isEmpty(priceType.getValue()) && !priceType.getValue().equals(hint)) {
                        tvProductPrice.setVisibility(View.VISIBLE);
                    } else {
                        tvProductPrice.setVisibility(View.GONE);
                    }
                    // Only the row at position 0 requests focus, and it does so each time it is
                    // bound.
                    if (position == 0) {
                        AppUtil.requestFocus(etProductPrice);
                    }
                }
            }
        }
    }
}
