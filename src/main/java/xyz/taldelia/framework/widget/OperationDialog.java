/*
 * Hosts several small dialogs in one Dialog subclass: an integer kind code passed to the
 * constructor picks the layout, and bindViews wires only the views that kind has, so every other
 * view field stays null. After construction the caller uses the setters for that kind:
 * setDepartments for the department list, selectUnit for the unit picker, showUnitEditor with
 * setUnitListener for the unit editor, or showProductUnits before showTargetInput for the
 * multi-unit quantity entry. The unit editor edits the caller's own UnitSelection list in place
 * and then signals the caller through UnitListener. Other actions reach the caller through
 * ConfirmListener, UnitSelectListener or ProductActionListener, and show and dismiss notify a
 * VisibilityListener if one is held.
 */
package xyz.taldelia.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import kp.corporation.Department;
import kp.product.Product;

import xyz.renranex.model.UnitSelection;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.FeatureGate;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.renranex.utils.StockFlowUtils;
import xyz.renranex.utils.ToastUtil;
import xyz.renranex.utils.UnitFormatUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.KeyboardUtil;
import xyz.taldelia.framework.util.NumberParser;

public class OperationDialog extends Dialog implements View.OnKeyListener {

    /**
     * Holds this instance so the anonymous click handlers can pass the dialog itself to
     * ConfirmListener.onConfirm.
     */
    private OperationDialog thisDialog;
    private TextView titleView;

    private ImageView deleteIcon;
    private EditText editText;
    private Button okButton, cancelButton;
    private CheckBox defaultUnitCheck;

    private VisibilityListener visibilityListener;
    private ConfirmListener confirmListener;
    private UnitSelectListener unitSelectListener;
    private UnitListener unitListener;
    private ConfirmListener cancelListener;
    private ProductActionListener productActionListener;

    private TextView tagView, warningView;

    /**
     * Character limits used by ellipsize: a unit name within the long limit is shown whole, and a
     * longer one is cut to the short limit plus an ellipsis.
     */
    private static final int LENGTH_LONG_UNIT_NAME = 8;
    private static final int LENGTH_SHORT_UNIT_NAME = 6;


    private RadioButton baseUnitRadio, secondUnitRadio, thirdUnitRadio;
    private TextView unitHintView;

    private TextView unitView;
    private EditText newUnitEdit, unitCountEdit;

    /**
     * Kind codes accepted by the constructor and bindViews; any unknown code gets the plain dialog
     * layout, but bindViews then binds only the title and the two buttons.
     */
    private static final int DIALOG_LAYOUT = 1001;
    private static final int DIALOG_EDIT_LAYOUT = 1002;
    private static final int DIALOG_HINT_LAYOUT = 1003;
    private static final int DIALOG_UNIT_LAYOUT = 1004;
    private static final int DIALOG_BOUND_UNIT_LAYOUT = 1005;
    private static final int DIALOG_DELTAG_LAYOUT = 1006;
    private static final int DIALOF_ADD_PRODUCT_LAYOUT = 1007;
    private static final int DIALOG_UNIT_UPDATE_STOCK_LAYOUT = 1008;
    private static final int DIALOG_ADMIN_MANAGE = 1009;
    private static final int DIALOG_CHANGE_ADMIN = 1010;
    private static final int DIALOG_DISABLE_DEPARTMENT = 1011;


    private LinearLayout thirdUnitLayout, secondUnitLayout;
    private EditText thirdUnitEdit, secondUnitEdit, firstUnitEdit;
    private TextView thirdUnitLabel, secondUnitLabel, firstUnitLabel;
    private Product product;
    /**
     * Field whose text showTargetInput reads as the start quantity and the OK handler from
     * showProductUnits overwrites with the combined total.
     */
    private EditText targetEdit;
    /**
     * Decimal places for the quantity fields, set by showProductUnits and used for both rounding
     * and formatting.
     */
    private int scale;

    private Context context;

    /**
     * The caller's unit list, held by reference: index 0 is the base unit, index 1 a second unit
     * whose rate counts base units, and index 2 a third unit whose stored rate also counts base
     * units.
     */
    private List<UnitSelection> unitItems;
    /**
     * Position in unitItems being edited, or, when adding, the unit the new unit is counted in.
     */
    private int selectedIndex;
    /**
     * Given a new unit, its id is this value plus one.
     */
    private int lastUnitId;
    private boolean addingUnit;

    private ListView departmentList;
    private TextView listTitleView;
    private ArrayAdapter<Department> departmentAdapter;

    /**
     * Department whose row is checked; the adapter compares every row against it, so it must be
     * set by setDepartments before the list draws.
     */
    private Department selectedDepartment = null;

    /**
     * Builds the dialog for the kind code layoutId and sets the title from the string resource
     * titleId.
     */
    public OperationDialog(Context context, int titleId, int layoutId) {
        super(context, R.style.loadingDialog);

        // Must run before setContentView, since Android rejects window features requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        switch (layoutId) {
            case DIALOG_LAYOUT:
            case DIALOG_ADMIN_MANAGE:
                setContentView(R.layout.dialog_layout);
                break;
            case DIALOG_EDIT_LAYOUT:
                setContentView(R.layout.dialog_edit_layout);
                break;
            case DIALOG_HINT_LAYOUT:
                setContentView(R.layout.dialog_hint_layout);
                break;
            case DIALOG_UNIT_LAYOUT:
                setContentView(R.layout.dialog_unit_layout);
                break;
            case DIALOG_BOUND_UNIT_LAYOUT:
                setContentView(R.layout.dialog_bound_unit_layout);
                break;
            case DIALOG_DELTAG_LAYOUT:
                setContentView(R.layout.dialog_deltag_layout);
                break;
            case DIALOF_ADD_PRODUCT_LAYOUT:
                setContentView(R.layout.dialog_add_product_layout);
            case DIALOG_UNIT_UPDATE_STOCK_LAYOUT:
                setContentView(R.layout.dialog_unit_update_stock_layout);
                break;
            case DIALOG_DISABLE_DEPARTMENT:
                setContentView(R.layout.disable_department_dialog_layout);
                break;
            case DIALOG_CHANGE_ADMIN:
                setContentView(R.layout.change_admin_dialog_layout);
                break;
            default:
                setContentView(R.layout.dialog_layout);
        }

        // 设置长和宽
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        // Both fields are needed by handlers bound in bindViews, so they are set before it runs.
        thisDialog = this;
        this.context = context;

        bindViews(layoutId);

        // Calls the overridden setTitle, which needs titleView, so it must come after bindViews.
        setTitle(titleId);
    }

    /**
     * Finds and wires the views of the chosen kind; fields for views outside that kind are never
     * assigned and stay null.
     */
    private void bindViews(int dialogId) {
        titleView = (TextView) findViewById(R.id.dialog_title);

        // The bound-unit and add-product kinds never bind the buttons or the warning view, so
        // methods that touch okButton or cancelButton without a null check cannot be used with
        // them.
        if (dialogId != DIALOG_BOUND_UNIT_LAYOUT && dialogId != DIALOF_ADD_PRODUCT_LAYOUT) {
            warningView = (TextView) findViewById(R.id.tv_red_warning);
            okButton = (Button) findViewById(R.id.dialog_ok_button);
            cancelButton = (Button) findViewById(R.id.dialog_cancel_button);
            // Default cancel action: hides the keyboard for any edit field this kind bound, then
            // closes; setCancelListener and the unit editor's delete mode replace it.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editText != null) AppUtil.hideKeyboard(editText);

                    if (firstUnitEdit != null) AppUtil.hideKeyboard(firstUnitEdit);

                    if (secondUnitEdit != null) AppUtil.hideKeyboard(secondUnitEdit);

                    if (thirdUnitEdit != null) AppUtil.hideKeyboard(thirdUnitEdit);

                    dismiss();
                }
            });
        }

        switch (dialogId) {
            // Falls through on purpose: the admin-manage kind shows the red warning and then gets
            // the same OK handler that only dismisses.
            case DIALOG_ADMIN_MANAGE:
                warningView.setVisibility(View.VISIBLE);
            case DIALOG_LAYOUT:
            case DIALOG_CHANGE_ADMIN:
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                break;
            case DIALOG_EDIT_LAYOUT:
                // The Enter key in this field clicks OK through onKey.
                editText = (EditText) findViewById(R.id.dialog_editext);
                editText.setOnKeyListener(this);

                // Focus and keyboard are deferred by 200 ms because the constructor runs before
                // the dialog is shown.
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocus();
                        AppUtil.showKeyboard(editText);
                    }
                }, 200);
                break;
            case DIALOG_UNIT_LAYOUT:
                deleteIcon = (ImageView) findViewById(R.id.iv_del);
                unitView = (TextView) findViewById(R.id.tv_unit);
                newUnitEdit = (EditText) findViewById(R.id.et_new_unit);
                unitCountEdit = (EditText) findViewById(R.id.et_unit_count);
                defaultUnitCheck = (CheckBox) findViewById(R.id.cb_default_unit);

                // In the unit editor the second button deletes rather than cancels; showUnitEditor
                // attaches the delete action.
                cancelButton.setText(R.string.delete);

                // Caps the new unit name at 8 characters, matching the long limit ellipsize allows
                // on display.
                AppUtil.setMaxLength(newUnitEdit, 8);
                // When the custom keyboard feature is on, the system soft keyboard is kept away
                // from the count field.
                if (FeatureGate.Keyboard.isCustomKeyboardEnabled()) KeyboardUtil.disableSoftInput(unitCountEdit);

                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

                break;
            case DIALOG_BOUND_UNIT_LAYOUT:
                // Tapping outside closes the picker, and the dismiss listener below still reports
                // whichever radio is checked.
                setCanceledOnTouchOutside(true);
                unitHintView = (TextView) findViewById(R.id.tv_unit_hint);
                baseUnitRadio = (RadioButton) findViewById(R.id.rb_unit);
                secondUnitRadio = (RadioButton) findViewById(R.id.rb_unit1);
                thirdUnitRadio = (RadioButton) findViewById(R.id.rb_unit2);

                // Every way of closing reports the checked radio as 0, 1 or 2; if none is checked,
                // nothing is reported.
                setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (unitSelectListener != null) {
                            if (baseUnitRadio.isChecked()) {
                                unitSelectListener.onUnitSelected(0);
                            } else if (secondUnitRadio.isChecked()) {
                                unitSelectListener.onUnitSelected(1);
                            } else if (thirdUnitRadio.isChecked()) {
                                unitSelectListener.onUnitSelected(2);
                            }
                        }
                    }
                });

                // Checking a radio closes the picker at once; the click handlers below also cover
                // tapping a radio that is already checked, which fires no checked-change event.
                baseUnitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) dismiss();
                    }
                });
                secondUnitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) dismiss();
                    }
                });
                thirdUnitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) dismiss();
                    }
                });

                baseUnitRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseUnitRadio.isChecked()) dismiss();
                    }
                });
                secondUnitRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (secondUnitRadio.isChecked()) dismiss();
                    }
                });
                thirdUnitRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (thirdUnitRadio.isChecked()) dismiss();

                    }
                });
                break;
            case DIALOG_DELTAG_LAYOUT:
                tagView = (TextView) findViewById(R.id.tv_deltag);
                break;
            case DIALOF_ADD_PRODUCT_LAYOUT:
                setContentView(R.layout.dialog_add_product_layout);
                // Each row closes the dialog and then reports its action code: 1 for continue
                // adding, 2 for copy, 3 for back to the list.
                findViewById(R.id.ll_continue_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (productActionListener != null)
                            productActionListener.onAction(1);
                    }
                });
                findViewById(R.id.ll_copy_product).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (productActionListener != null)
                            productActionListener.onAction(2);
                    }
                });
                findViewById(R.id.ll_back_product_list).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (productActionListener != null)
                            productActionListener.onAction(3);
                    }
                });
                break;
            case DIALOG_UNIT_UPDATE_STOCK_LAYOUT:
                thirdUnitLayout = (LinearLayout) findViewById(R.id.ll_third_unit);
                secondUnitLayout = (LinearLayout) findViewById(R.id.ll_second_unit);

                thirdUnitEdit = (EditText) findViewById(R.id.et_third_unit);
                secondUnitEdit = (EditText) findViewById(R.id.et_second_unit);
                firstUnitEdit = (EditText) findViewById(R.id.et_first_unit);

                thirdUnitLabel = (TextView) findViewById(R.id.tv_third_unit);
                secondUnitLabel = (TextView) findViewById(R.id.tv_second_unit);
                firstUnitLabel = (TextView) findViewById(R.id.tv_first_unit);

                // Focusing a quantity field selects its text, so typing replaces the prefilled
                // value.
                thirdUnitEdit.setSelectAllOnFocus(true);
                secondUnitEdit.setSelectAllOnFocus(true);
                firstUnitEdit.setSelectAllOnFocus(true);

                // The close icon discards the entry: the target field is left as it was.
                findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtil.hideKeyboard(firstUnitEdit);
                        AppUtil.hideKeyboard(secondUnitEdit);
                        AppUtil.hideKeyboard(thirdUnitEdit);

                        dismiss();
                    }
                });

                break;
            case DIALOG_DISABLE_DEPARTMENT:
                departmentList = (ListView) findViewById(R.id.lv_departments);
                listTitleView = (TextView) findViewById(R.id.tv_title);

                // Resource id 0 is passed because getView inflates its own row layout.
                departmentAdapter = new ArrayAdapter<Department>(getContext(), 0) {
                    @NonNull
                    @Override
                    public View getView(final int position,
                                        @Nullable View convertView,
                                        @NonNull ViewGroup parent) {
                        View rootView = convertView;
                        if (null == rootView) {
                            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_change_department, parent, false);
                        }
                        TextView nameView = (TextView) rootView.findViewById(R.id.tv_name);
                        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);

                        nameView.setText(getItem(position).getName());
                        // Rows are matched by department id, so only the row equal to
                        // selectedDepartment shows checked.
                        checkBox.setChecked(getItem(position).getDepartmentId() == selectedDepartment.getDepartmentId());
                        // The checkbox only displays the state; the row click below changes the
                        // selection.
                        checkBox.setClickable(false);
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records the tapped department and redraws so the previous row
                                // unchecks.
                                selectedDepartment = getItem(position);
                                notifyDataSetChanged();
                            }
                        });

                        return rootView;
                    }
                };

                departmentList.setAdapter(departmentAdapter);

                break;
        }
    }

    /**
     * Fills the department list and preselects its first entry, so departments must not be empty;
     * the title uses the stock wording when that first entry has type 0, the store wording
     * otherwise, and includes curDepartment's name only when one is given.
     */
    public void setDepartments(List<Department> departments, Department curDepartment) {
        selectedDepartment = departments.get(0);
        departmentAdapter.clear();
        departmentAdapter.addAll(departments);
        if (curDepartment != null) {
            if (selectedDepartment.getType() == 0) {
                titleView.setText(String.format(context.getString(R.string.disable_stock_dialog_title), curDepartment.getName()));
            } else {
                titleView.setText(String.format(context.getString(R.string.disable_store_dialog_title), curDepartment.getName()));
            }
        } else {
            if (selectedDepartment.getType() == 0) {
                titleView.setText(R.string.disable_multistock_dialog_title);
            } else {
                titleView.setText(R.string.disable_multistore_dialog_title);
            }
        }
    }

    public Department getSelectedDepartment() {
        return selectedDepartment;
    }

    public void setTagText(String tagName) {
        tagView.setText(tagName);
    }

    public void setEditText(String str) {
        editText.setText(str);
    }

    public void setHintVisibility(int visibility) {
        unitHintView.setVisibility(visibility);
    }


    /**
     * Leaves only the OK button, hiding the divider and cancel button and switching OK to a
     * background drawn without its neighbour.
     */
    public void showSingleButton() {
        findViewById(R.id.dialog_vertical_split).setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        okButton.setBackgroundResource(R.drawable.btn_white_black_seletor_nocancel);
    }

    /**
     * Shows up to three units as radios and checks the one whose id equals selectedUnitId; the
     * third radio hides when exactly two units are given, and entries past index 2 are ignored.
     */
    public void selectUnit(List<UnitSelection> unitSelections, long selectedUnitId) {
        thirdUnitRadio.setVisibility(unitSelections.size() == 2 ? View.GONE : View.VISIBLE);

        for (int i = 0; i < unitSelections.size(); i++) {
            switch (i) {
                case 0:
                    Product.Unit baseUnit = unitSelections.get(i).getUnit();
                    baseUnitRadio.setChecked(baseUnit.getUnitId() == selectedUnitId);
                    // Only the base unit uses UnitFormatUtils.getDisplayName; the other radios
                    // show the raw unit name.
                    baseUnitRadio.setText(UnitFormatUtils.getDisplayName(baseUnit));
                    break;
                case 1:
                    secondUnitRadio.setChecked(unitSelections.get(i).getUnit().getUnitId() == selectedUnitId);
                    secondUnitRadio.setText(unitSelections.get(i).getUnit().getName());
                    break;
                case 2:
                    thirdUnitRadio.setChecked(unitSelections.get(i).getUnit().getUnitId() == selectedUnitId);
                    thirdUnitRadio.setText(unitSelections.get(i).getUnit().getName());
                    break;
            }
        }
    }

    /**
     * Fills the unit editor either to add a unit after unitSelections' current last entry or to
     * edit the unit at selectedIndex; the choices are kept in fields for the OK handler installed
     * by setUnitListener.
     */
    public void showUnitEditor(List<UnitSelection> unitSelections, int unitId, int selectedIndex, boolean addingUnit) {
        AppUtil.setDecimalLimit(unitCountEdit, 10, 2);

        unitItems = unitSelections;
        this.selectedIndex = selectedIndex;
        this.lastUnitId = unitId;
        this.addingUnit = addingUnit;

        // When adding, the label shows the unit the new one is counted in, and there is nothing to
        // delete, so only OK is shown.
        if (addingUnit) {
            if (selectedIndex == 0) {
                unitView.setText(UnitFormatUtils.getDisplayName(unitItems.get(selectedIndex).getUnit()));
            } else {
                unitView.setText(ellipsize(unitItems.get(selectedIndex).getUnit().getName()));
            }
            showSingleButton();
        } else {
            UnitSelection selectedUnitSelection = unitItems.get(selectedIndex);
            Product.Unit selectedUnit = selectedUnitSelection.getUnit();
            // Edit mode reads the entry before selectedIndex, so selectedIndex must be at least 1;
            // the base unit cannot be edited here.
            Product.Unit preUnit = unitItems.get(selectedIndex - 1).getUnit();

            String title = selectedIndex - 1 == 0 ?
                    UnitFormatUtils.getDisplayName(preUnit) :
                    unitItems.get(selectedIndex - 1).getUnit().getName();
            unitView.setText(ellipsize(title));
            newUnitEdit.setText(selectedUnit.getName());

            // The third unit's stored rate counts base units, but the field shows it per second
            // unit: with a box rate of 12 and a case rate of 120, it shows 120 / 12 = 10.
            if (selectedIndex == 2) {
                double countPer = NumberUtil.divide(
                        selectedUnit.getRate(),
                        unitSelections.get(1).getUnit().getRate());

                unitCountEdit.setText(MoneyFormatter.format(countPer, 2, true));
            } else {
                unitCountEdit.setText(MoneyFormatter.format(selectedUnit.getRate(), 2, true));
            }

            final long selectedUnitId = selectedUnit.getUnitId();
            final boolean selected = unitItems.get(selectedIndex).getSelected();
            defaultUnitCheck.setChecked(selected);

            // Only the last unit can be deleted, so earlier units get the single OK button.
            if (unitItems.size() - 1 != selectedIndex) { // 不是最后一个,只能删除最后一个
                showSingleButton();
            } else {
                cancelButton.setText(R.string.delete);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (unitListener != null) {
                            // Removes the unit from the caller's list before notifying, and
                            // reports the removed id and whether it was the default; closing the
                            // dialog is left to the listener.
                            unitItems.remove(selectedIndex);

                            AppUtil.hideKeyboard(newUnitEdit);
                            AppUtil.hideKeyboard(unitCountEdit);

                            unitListener.onUnitSaved(selectedUnitId, selected);
                        }
                    }
                });
            }
            AppUtil.moveCursorToEnd(newUnitEdit);
        }
    }

    /**
     * Shortens a unit name for the label: a name within 8 passes unchanged, while a longer one is
     * cut one character at a time until it fits 6 and then gets an ellipsis, so a 10-character
     * name becomes its first 6 characters plus the ellipsis.
     */
    private String ellipsize(String str) {
        int MAX_LENGTH = LENGTH_LONG_UNIT_NAME;
        // The first failed check drops the limit from 8 to 6, so the loop continues until the name
        // fits the short limit.
        while (!AppUtil.isWithinLength(str, MAX_LENGTH)) {
            if (MAX_LENGTH == LENGTH_LONG_UNIT_NAME) {
                MAX_LENGTH = LENGTH_SHORT_UNIT_NAME;
            }
            str = str.substring(0, str.length() - 1);
        }

        // The limit changes only after the name failed the long check, so the ellipsis marks
        // exactly the names that were cut.
        if (MAX_LENGTH != LENGTH_LONG_UNIT_NAME) {
            str = str + "...";
        }

        return str;
    }

    /**
     * Replaces the OK handler, including the default that only dismissed, so closing the dialog
     * becomes the listener's job; the listener gets the trimmed input text.
     */
    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;

        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null)
                        confirmListener.onConfirm(thisDialog, getInputText());
                }
            });
        }
    }

    public void setUnitSelectListener(UnitSelectListener unitSelectListener) {
        this.unitSelectListener = unitSelectListener;
    }

    /**
     * Replaces the cancel handler that hid keyboards and dismissed, so the listener must close the
     * dialog itself; it receives the same arguments as a confirm.
     */
    public void setCancelListener(ConfirmListener listener) {
        cancelListener = listener;

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null)
                        cancelListener.onConfirm(thisDialog, getInputText());
                }
            });
        }
    }

    public void setOkText(String str) {
        okButton.setText(str);
    }

    public void setOkTextRes(int resId) {
        okButton.setText(resId);
    }

    public void setOkTextColor(int color) {
        okButton.setTextColor(color);
    }

    public EditText getEditText() {
        return editText;
    }

    /** Hides the text field, if this dialog kind has one, and its keyboard. */
    public void hideInput() {
        if (editText != null) {
            AppUtil.hideKeyboard(editText);
            editText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void alignTitleCenter() {
        titleView.setGravity(Gravity.CENTER);
    }

    public void alignTitleLeft() {
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Notifies the visibility listener only after the dialog is actually shown.
     */
    @Override
    public void show() {
        super.show();

        if (visibilityListener != null)
            visibilityListener.onShown();
    }


    /**
     * Every close path, including the button handlers here, calls this, so the hidden notice is
     * sent each time.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (visibilityListener != null)
            visibilityListener.onHidden();
    }

    /**
     * Returns "" for kinds without an edit field, so listeners never receive null.
     */
    public String getInputText() {
        return null == editText ? "" : editText.getText().toString().trim();
    }

    /**
     * Only the Enter key's release clicks OK, so one press confirms once; returning false lets the
     * field still handle the key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getAction() == KeyEvent.ACTION_UP)) {
            okButton.performClick();
        }

        return false;
    }


    /**
     * Installs the unit editor's OK action: it checks the inputs, converts the count to a rate in
     * base units, updates or appends the entry in unitItems, and calls onSaved, leaving the dialog
     * open for the listener.
     */
    public void setUnitListener(UnitListener unitListener) {
        this.unitListener = unitListener;

        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unitListener != null) {
                        String name = newUnitEdit.getText().toString().trim();
                        // Grouping commas are removed before parsing, so a count shown as
                        // "1,200.00" is read as 1200.
                        String countStr = unitCountEdit.getText().toString().trim().replace(",", "");
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.show(context, R.string.input_new_unit);
                            return;
                        } else if (NumberParser.parseDoubleSafe(countStr) == 0D) {
                            ToastUtil.show(context, R.string.input_number);
                            return;
                        }

                        double countUnit = Double.valueOf(countStr);
                        // A third unit is entered per second unit, so its rate becomes count times
                        // the second rate: 10 per box at 12 pieces a box stores 120.
                        if (addingUnit && unitItems.size() == 2) { // 增加的单位是第三单位,换算率为第二单位的换算率乘以第三单位的数量
                            countUnit = NumberUtil.multiply(countUnit, unitItems.get(1).getUnit().getRate());
                        }
                        // Changing the second unit keeps the number of second units in the third:
                        // with rates 12 and 120 and a new box count of 24, the third becomes 120 /
                        // 12 × 24 = 240. This must run before the second unit is updated below,
                        // since it divides by the old rate.
                        if (!addingUnit && selectedIndex == 1 && unitItems.size() == 3) {
                            // 修改第二单位重新计算第三单位的换算率
                            double rate = NumberUtil.divide(unitItems.get(2).getUnit().getRate(), unitItems.get(1).getUnit().getRate());
                            rate = NumberUtil.multiply(rate, countUnit);
                            unitItems.get(2).setUnit(unitItems.get(2).getUnit().toBuilder().setRate(rate).build());
                        }
                        // An edited third unit is entered per second unit too, so it is scaled
                        // back to base units: 5 with a box rate of 12 stores 60.
                        if (!addingUnit && selectedIndex == 2) {
                            countUnit = NumberUtil.multiply(countUnit, unitItems.get(1).getUnit().getRate());
                        }

                        // Only one unit may be the default, so all are cleared before this one's
                        // flag is written.
                        if (defaultUnitCheck.isChecked()) { // 将其他改成非默认
                            for (int i = 0; i < unitItems.size(); i++) {
                                unitItems.get(i).setSelected(false);
                            }
                        }

                        if (addingUnit) {
                            // New unit ids follow the id passed to showUnitEditor, so the caller
                            // must pass the current highest id.
                            Product.Unit newUnit = Product.Unit.newBuilder()
                                    .setUnitId(lastUnitId + 1)
                                    .setName(name)
                                    .setRate(countUnit).build();
                            unitItems.add(new UnitSelection(newUnit, defaultUnitCheck.isChecked()));
                        } else {
                            Product.Unit selectedUnit = unitItems.get(selectedIndex).getUnit();
                            selectedUnit = selectedUnit.toBuilder()
                                    .setName(name)
                                    .setRate(countUnit)
                                    .build();
                            unitItems.get(selectedIndex).setSelected(defaultUnitCheck.isChecked());
                            unitItems.get(selectedIndex).setUnit(selectedUnit);
                        }

                        AppUtil.hideKeyboard(newUnitEdit);
                        AppUtil.hideKeyboard(unitCountEdit);

                        unitListener.onSaved();
                    }
                }
            });
        }
    }


    /**
     * Opens the multi-unit quantity entry for outEdit, splitting its current value across the unit
     * fields; showProductUnits must have run first to set product and scale.
     */
    public void showTargetInput(EditText outEdit) {
        targetEdit = outEdit;
        // An empty target starts from 0, and other text goes through parseDoubleSafe.
        String edtTargetText = targetEdit.getText().toString();
        double num = 0;
        if (!TextUtils.isEmpty(edtTargetText)) {
            num = NumberParser.parseDoubleSafe(edtTargetText);
        }

        StockFlowUtils.fillUnitInputs(num, product, scale, secondUnitLayout, thirdUnitLayout,
                firstUnitLabel, secondUnitLabel, thirdUnitLabel,
                firstUnitEdit, secondUnitEdit, thirdUnitEdit);

        show();

        firstUnitEdit.requestFocus();
        // With the custom keyboard on, only focus is set; otherwise the system keyboard opens 200
        // ms after showing.
        if (!FeatureGate.Keyboard.isCustomKeyboardEnabled())
            firstUnitEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtil.showKeyboard(firstUnitEdit);
                }
            }, 200);
    }

    /**
     * Stores the product and decimal scale and installs the OK action that adds the unit fields
     * into one base-unit quantity.
     */
    public void showProductUnits(int scale, Product product) {
        this.scale = scale;
        this.product = product;

        // The second and third unit fields take whole numbers only, while the base field takes up
        // to scale decimals.
        AppUtil.setDecimalLimit(thirdUnitEdit, 6, 0);
        AppUtil.setDecimalLimit(secondUnitEdit, 6, 0);
        AppUtil.setDecimalLimit(firstUnitEdit, 6, scale);


        // Unit list index 1 is the second unit and index 2 the third, matching the fields read
        // below.
        final List<Product.Unit> units = product.getUnits().getUnitList();

        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double num = 0;
                    String thirdUnitStr = thirdUnitEdit.getText().toString().replace(",", "");
                    String secondUnitStr = secondUnitEdit.getText().toString().replace(",", "");
                    String firstUnitStr = firstUnitEdit.getText().toString().replace(",", "");

                    // units.get(2) is read only when the third field has text, so products with
                    // fewer units must leave that field empty.
                    if (!TextUtils.isEmpty(thirdUnitStr)) {
                        num = NumberUtil.addWithScale(scale, 0D, NumberUtil.multiplyWithScale(scale, NumberParser.parseDoubleSafe(thirdUnitStr), units.get(2).getRate()));
                    }
                    if (!TextUtils.isEmpty(secondUnitStr)) {
                        num = NumberUtil.addWithScale(scale, num, NumberUtil.multiplyWithScale(scale, NumberParser.parseDoubleSafe(secondUnitStr), units.get(1).getRate()));
                    }
                    if (!TextUtils.isEmpty(firstUnitStr)) {
                        // The base field is added without conversion: with scale 2 and rates 12
                        // and 120, entries of 1, 2 and 3.5 give 120 + 24 + 3.5 = 147.5.
                        num = NumberUtil.addWithScale(scale, num, NumberParser.parseDoubleSafe(firstUnitStr));
                    }


                    if (targetEdit != null) {
                        String str = MoneyFormatter.format(num, scale, true);
                        // Grouping commas from MoneyFormatter are removed so the target holds a
                        // plain number that parses again later.
                        targetEdit.setText(str.replace(",", ""));
                        AppUtil.moveCursorToEnd(targetEdit);
                    }

                    AppUtil.hideKeyboard(firstUnitEdit);
                    AppUtil.hideKeyboard(secondUnitEdit);
                    AppUtil.hideKeyboard(thirdUnitEdit);

                    dismiss();
                }
            });
        }
    }


    /**
     * Used for both the OK and cancel buttons; the dialog is passed so the listener can dismiss
     * it.
     */
    public interface ConfirmListener {
        void onConfirm(OperationDialog dialog, String input);
    }

    /**
     * onSaved follows an add or edit that updated the list; onUnitSaved follows a delete and
     * carries the removed unit's id and default flag.
     */
    public interface UnitListener {
        void onSaved();

        void onUnitSaved(long unitId, boolean isDefault);
    }

    public interface VisibilityListener {
        void onShown();

        void onHidden();
    }

    /**
     * which is 0, 1 or 2 for the base, second or third radio.
     */
    public interface UnitSelectListener {
        void onUnitSelected(int which);
    }

    /**
     * which is 1 to continue adding, 2 to copy the product, or 3 to return to the list.
     */
    public interface ProductActionListener {
        void onAction(int which);
    }
}
