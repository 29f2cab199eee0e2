package xyz.renranex.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kp.product.Product;
import kp.util.PriceTypes;

import xyz.renranex.model.UnitSelection;
import xyz.renranex.utils.UnitFormatUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.SimpleTextWatcher;

/**
 * The prices of a product, one block per unit: the unit's name, then one price per price type.
 * Read-only until setEnabled(true); when editable, the first unit's name can be typed, a tap on
 * another unit's name asks for that unit to be edited, and a last row asks for a new unit.
 */
public class MultiplePriceView extends LinearLayout {

    /**
     * Price types per unit id, in the order of the product's prices.
     */
    private final Map<Long, List<PriceTypes>> prices = new LinkedHashMap<>();
    private final List<EditText> priceFields = new ArrayList<>();
    private List<UnitSelection> units = new ArrayList<>();
    private int moneyScale = 2;
    private boolean editable;
    private boolean addProduct;
    private OnMultiplePriceViewListener listener;

    public MultiplePriceView(Context context) {
        this(context, null);
    }

    public MultiplePriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Decimal places shown for prices.
     */
    public void setMoneyScale(int moneyScale) {
        this.moneyScale = moneyScale;
        render();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editable = enabled;
        render();
    }

    /**
     * For a new product, prices of 0 show as empty fields.
     */
    public void setAddProduct(boolean addProduct) {
        this.addProduct = addProduct;
        render();
    }

    public void setOnMultiplePriceViewListener(OnMultiplePriceViewListener listener) {
        this.listener = listener;
    }

    /**
     * The product's prices, one entry per unit.
     */
    public void setMultiplePriceItemModels(List<Product.Price> priceList) {
        prices.clear();
        for (Product.Price price : priceList) {
            prices.put(price.getUnitId(), new ArrayList<>(price.getPrice().getPriceTypesList()));
        }
        render();
    }

    /**
     * The product's units. A unit without prices gets the first unit's price types at 0.
     */
    public void setUnitList(List<UnitSelection> unitList) {
        units = unitList;
        for (UnitSelection unit : units) {
            if (!prices.containsKey(unit.getUnit().getUnitId())) {
                prices.put(unit.getUnit().getUnitId(), blankPrices());
            }
        }
        render();
    }

    /**
     * Gives the unit just added at position, in the list passed to setUnitList, empty prices.
     */
    public void addUnit(int position) {
        if (position >= 0 && position < units.size()) {
            prices.put(units.get(position).getUnit().getUnitId(), blankPrices());
        }
    }

    /**
     * Moves the prices of a unit whose id changed.
     */
    public void updateUnitId(long oldUnitId, long newUnitId) {
        List<PriceTypes> moved = prices.remove(oldUnitId);
        if (moved != null) {
            prices.put(newUnitId, moved);
        }
    }

    /**
     * The prices of a unit as edited, or an empty list for an unknown unit.
     */
    public List<PriceTypes> getPriceTypes(long unitId) {
        List<PriceTypes> list = prices.get(unitId);
        return list == null ? new ArrayList<PriceTypes>() : new ArrayList<>(list);
    }

    /**
     * False, with a message and the field focused, when a price is not a non-negative number.
     */
    public boolean isValid() {
        for (EditText field : priceFields) {
            String text = field.getText().toString().trim();
            if (!TextUtils.isEmpty(text) && parse(text) == null) {
                Toast.makeText(getContext(), R.string.price_format_error, Toast.LENGTH_SHORT).show();
                field.requestFocus();
                return false;
            }
        }
        return true;
    }

    private List<PriceTypes> blankPrices() {
        List<PriceTypes> blank = new ArrayList<>();
        if (!prices.isEmpty()) {
            for (PriceTypes type : prices.values().iterator().next()) {
                blank.add(type.toBuilder().setPrice(0).build());
            }
        }
        return blank;
    }

    private void render() {
        removeAllViews();
        priceFields.clear();
        for (int i = 0; i < units.size(); i++) {
            final int position = i;
            Product.Unit unit = units.get(i).getUnit();
            if (i == 0 && editable) {
                EditText name = new EditText(getContext());
                name.setText(UnitFormatUtils.getUnitName(unit));
                name.setHint(R.string.unit_name_hint);
                name.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (listener != null) {
                            listener.onUnitChanged(null, s.toString().trim());
                        }
                    }
                });
                addView(name);
            } else {
                TextView name = label(UnitFormatUtils.getUnitName(unit));
                if (editable) {
                    name.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onUnitEdit(position, false);
                            }
                        }
                    });
                }
                addView(name);
            }
            final List<PriceTypes> unitPrices = prices.get(unit.getUnitId());
            if (unitPrices == null) {
                continue;
            }
            for (int j = 0; j < unitPrices.size(); j++) {
                addView(priceRow(unitPrices, j));
            }
        }
        if (editable) {
            TextView add = label(getContext().getString(R.string.add_unit));
            add.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUnitEdit(units.size(), true);
                    }
                }
            });
            addView(add);
        }
    }

    private View priceRow(final List<PriceTypes> unitPrices, final int index) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        PriceTypes type = unitPrices.get(index);
        row.addView(label(type.getValue()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final EditText field = new EditText(getContext());
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        field.setGravity(Gravity.END);
        field.setEnabled(editable);
        field.setText(addProduct && type.getPrice() == 0 ? "" : format(type.getPrice()));
        field.setHint("0");
        field.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                Double price = TextUtils.isEmpty(text) ? Double.valueOf(0) : parse(text);
                if (price != null) {
                    unitPrices.set(index, unitPrices.get(index).toBuilder().setPrice(price).build());
                    if (listener != null) {
                        listener.onPriceListChanged();
                    }
                }
            }
        });
        row.addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        priceFields.add(field);
        return row;
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.light_black));
        return view;
    }

    private String format(double price) {
        return new BigDecimal(String.valueOf(price)).setScale(Math.max(0, moneyScale), BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private Double parse(String text) {
        try {
            double value = Double.parseDouble(text.replace(",", ""));
            return value < 0 ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public interface OnMultiplePriceViewListener {
        /**
         * The first unit was changed: to a configured unit, or (unit null) to a typed name.
         */
        void onUnitChanged(kp.product.Unit unit, String unitName);

        /**
         * Asks for the unit at position to be edited, or (isAdd) for a new unit there.
         */
        void onUnitEdit(int position, boolean isAdd);

        void onPriceListChanged();
    }
}
