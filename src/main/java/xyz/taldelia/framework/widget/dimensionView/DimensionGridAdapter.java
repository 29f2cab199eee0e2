/*
 * Builds the EditText for each KpGridView cell from a DimensionData, where header lists give each
 * grid position a key and a type, and DimensionEntry objects hold the values. Entries with -1
 * coordinates stand for row totals, column totals and the grand total. getCellView finds or
 * creates the entry for a position, then either sets up an input cell with hint, colour, focus and
 * click handling, or recomputes and shows a read-only total. Typing in an input cell runs
 * CellTextWatcher, which stores the text through updateCellValue. That method recomputes the row,
 * column and grand totals in that order and pushes them to views found by tag through
 * CellViewProvider.
 */
package xyz.taldelia.framework.widget.dimensionView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.FeatureGate;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.renranex.utils.StockFlowUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.SimpleTextWatcher;
import xyz.taldelia.framework.util.KeyboardUtil;
import xyz.taldelia.framework.util.NumberParser;

/**
 * DimensionView 网格适配器
 * 负责为 KpGridView 中的每个单元格创建并管理其视图（EditText），
 * 处理单元格的显示、输入事件、数值计算（行合计、列合计、总计）。
 */
public class DimensionGridAdapter implements KpGridView.CellAdapter {
    /**
     * Resolved once, when the class is first loaded, from whichever activity is current at that
     * moment.
     */
    public static final String totalLabel = MyApplication.getInstance().getCurrentActivity().getString(R.string.total);

    private Context context = null;                              // 上下文
    private DimensionData cellData = null;                       // 维度数据（当前显示）
    private DimensionData referenceData;                          // 参考数据（用于对比、提示）
    private DimensionData summaryData = null;                    // 汇总数据（用于初始值）
    /**
     * Modes 11, 13 and 14 show a zero input cell as blank; only mode 13 also looks up reference
     * entries for hints and changes the text when a cell loses focus.
     */
    private int displayMode = 14;                                // 显示模式
    private CellViewProvider viewProvider = null;                // 外部视图查询（根据 tag 查找 TextView）
    private KpGridView.OnCellFocusListener gridListener;         // 网格焦点监听器
    private boolean editable = false;                            // 是否可编辑
    private boolean reportEmpty = false;                         // 绘制总计单元格时是否上报总计
    private boolean highlightPositive = false;                   // 是否根据参考值设置文字颜色
    private boolean showHint = true;                             // 是否显示 hint（参考值）
    private boolean colorMatchesOriginal = false;                 // 编辑时文字颜色是否跟随原值
    private boolean forceNumericKeyboard = false;                 // 是否强制禁用系统软键盘
    /**
     * Pixel sizes read once from resources: the large size is used for total cells, and the medium
     * and small sizes for input cells with up to seven characters or more than seven.
     */
    private float textSizeLarge = MyApplication.getAppResources().getDimension(R.dimen.text_p32);
    private float textSizeMedium = MyApplication.getAppResources().getDimension(R.dimen.text_p30);
    private float textSizeSmall = MyApplication.getAppResources().getDimension(R.dimen.text_p24);
    private DimensionGridAdapter.CellTextCallback textChangeCallback;       // 单元格文本变化回调
    private CellClickCallback clickCallback;                     // 单元格点击回调
    /**
     * Copied into clickCallback by scheduleCallbackRestore once its delay has passed.
     */
    private CellClickCallback pendingClickCallback;               // 延迟恢复的点击回调

    /**
     * 构造函数
     * @param context 上下文
     * @param cellData 维度数据（当前显示）
     * @param viewProvider 用于查询外部 TextView 的接口
     * @param reportEmpty 绘制总计单元格时是否上报总计
     * @param highlightPositive 是否根据参考值设置文字颜色
     */
    public DimensionGridAdapter(Context context, DimensionData cellData, CellViewProvider viewProvider, boolean reportEmpty, boolean highlightPositive) {
        this.context = context;
        this.cellData = cellData;
        this.viewProvider = viewProvider;
        // Guarantees a cell list, because getCellView appends newly created entries to it and the
        // sum helpers iterate it.
        if (this.cellData.getCells() == null) {
            this.cellData.setCells(new ArrayList<DimensionEntry>());
        }
        // Gives summaryData its own empty list, so findSummaryCell always has a list to search and
        // a missing entry falls back to "0".
        if (summaryData == null) {
            summaryData = new DimensionData();
        }
        if (summaryData.getCells() == null) {
            summaryData.setCells(new ArrayList<DimensionEntry>());
        }

        this.reportEmpty = reportEmpty;
        this.highlightPositive = highlightPositive;
    }

    /**
     * KpGridView 要求的 View 生成方法
     * @param rowPosition 行索引
     * @param colPosition 列索引
     * @param itemId 子项 ID（未使用）
     * @param convertView 复用视图
     * @param parent 父视图
     * @return 单元格视图
     */
    @Override
    public View getCellView(int rowPosition, int colPosition, int itemId, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused, so each call
        // attaches new listeners to a new EditText.
        View view = View.inflate(this.context, R.layout.item_gridview, null);
        final EditText text = (EditText) view.findViewById(R.id.item_text);
        AppUtil.setNumberFilter(text, 6, decimalPlaces);

        // 获取该单元格对应的头部数据
        DimensionItem cellXData = cellData.getColumnHeaders().get(rowPosition);
        DimensionItem cellYData = cellData.getRowHeaders().get(colPosition);
        final int x = cellXData.getKey();
        final int y = cellYData.getKey();
        final int xType = cellXData.getType();
        final int yType = cellYData.getType();
        final String xLabel = cellXData.getLabel();
        final String yLabel = cellYData.getLabel();
        final String xHint = cellXData.getHint();
        final String yHint = cellYData.getHint();
        // Arguments are (leftKey, leftType, topKey, topType): the match is the entry whose left
        // side equals the rowPosition header and whose top side equals the colPosition header.
        DimensionEntry cell = findCellSwapped(x, xType, y, yType);

        DimensionEntry referenceCell = null;
        // Reference entries are looked up only in mode 13 and only when referenceData is set;
        // otherwise referenceCell stays null, and the hint and colour comparisons use "0".
        if (displayMode == 13 && referenceData !=  null) {
            referenceCell = findReferenceCell(x, xType, y, yType);
        }
        // A position with no entry gets one seeded from the matching summaryData entry, or from
        // "0", and it is appended so that later sums include it; later builds of the same position
        // find this entry instead of creating another.
        if (cell == null) {
            // 没有找到则创建初始值单元格
            DimensionEntry summaryCell =  findSummaryCell(x, xType, y, yType);
            String initText = summaryCell != null ? summaryCell.getValue() : "0";
            // 若没找到，创建新的
            cell = new DimensionEntry(initText, yType, xType, y, x, rowPosition, colPosition);
            cellData.getCells().add(cell);
        }

        // 更新单元格索引和标签
        final DimensionEntry fCell = cell;
        // Positions, labels and hints are rewritten on every build, so an entry follows its
        // headers when the grid is rebuilt.
        cell.setRowPosition(rowPosition);
        cell.setColumnPosition(colPosition);
        cell.setLeftLabel(xLabel);
        cell.setTopLabel(yLabel);
        cell.setLeftHint(xHint);
        cell.setTopHint(yHint);

        // Branches are tested in this order: all coordinates set is an input cell, all four -1 is
        // the grand total, top -1 is a row total and left -1 is a column total; an entry matching
        // none, such as top type -1 with top key 5 and real left coordinates, keeps the blank
        // inflated view.
        if (cell.getTopType() != -1 && cell.getTopKey() != -1 && cell.getLeftType() != -1 && cell.getLeftKey() != -1) {
            // 普通单元格：显示数值、设置监听器
            String num = cell.getValue();
            // 模式 11、13、14 下，0 显示为空
            if (displayMode == 11 || displayMode == 13 || displayMode == 14) {
                // The stored value stays "0"; only the displayed text is blanked.
                if (num.equals("0")) num = "";
            }
            text.setText(num);
            
            // 模式 13 下，设置 hint 显示参考值
            if (displayMode == 13) {
                if (showHint) {
                    // The hint is the reference value passed through formatWithScale with scale
                    // and decimalPlaces; it falls back to "0" when there is no reference entry or
                    // the formatted text is empty.
                    String hintText = StockFlowUtils.formatWithScale(referenceCell != null ? referenceCell.getValue() : "0", scale, decimalPlaces);
                    if (TextUtils.isEmpty(hintText) || hintText.equals("0")) {
                        text.setHint("0");
                    } else {
                        text.setHint(hintText);
                    }
                } else {
                    text.setHint("");
                }
            }
            
            // 用于颜色判断的原始值
            final String originalValue = cell.getOriginalValue().replace(",", "");
            final String hintValue = referenceCell != null ? referenceCell.getValue() : "0";
            // 添加文本变化监听，动态调整字体大小（超过7位数字时缩小字体）
            text.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > 7) {
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSmall);
                    } else {
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeMedium);
                    }
                    // 编辑时颜色跟随原值
                    if (colorMatchesOriginal) {
                        String currentVal = editable.toString().trim().replace(",", "");
                        if (currentVal.equals(originalValue)) {
                            text.setTextColor(ContextCompat.getColor(context, R.color.light_black));
                        } else {
                            text.setTextColor(ContextCompat.getColor(context, R.color.order_text_Orange));
                        }
                    } else {
                        applyTextColor(text, editable.toString(), hintValue);
                    }
                }
            });
            text.setSelection(text.length()); // 光标移到末尾
            // If this EditText already has a CellTextWatcher in watchers, that watcher is detached
            // first so one edit is not stored twice; the map keeps the latest watcher per view.
            if (watchers.containsKey(text)) {
                CellTextWatcher watcher = watchers.get(text);
                text.removeTextChangedListener(watcher);
            }

            // Added after setText above, so showing the initial value does not write back into the
            // entry or fire textChangeCallback.
            final CellTextWatcher watcher = new CellTextWatcher(this, fCell, text);
            text.addTextChangedListener(watcher);
            watchers.put(text, watcher);
            // Read-only input cells are both disabled and made non-focusable, so neither taps nor
            // focus moves reach CellFocusListener.
            text.setEnabled(isEditable());
            if (!isEditable()) {
                text.setFocusable(false);
            }
            
            // 强制或开关开启时禁用系统软键盘
            if (forceNumericKeyboard || FeatureGate.keyboard.isEnabled()) {
                KeyboardUtil.disableSoftInput(text);
            }

            // 设置焦点监听器，处理默认值填充和参考值显示
            CellFocusListener clickListener = new CellFocusListener(cell, referenceCell);
            text.setOnFocusChangeListener(clickListener);
            text.setOnClickListener(clickListener);
            // The empty tag keeps input cells out of findViewByTag lookups, because every tag
            // built by the tag helpers contains "-".
            text.setTag(getEmptyTag());
            // 设置背景（选中状态变色）
            text.setBackgroundResource(R.drawable.griditem_selector);
            
            // 根据 highlightPositive/colorMatchesOriginal 设置文字颜色
            if (colorMatchesOriginal) {
                if (num.equals(cell.getOriginalValue())) {
                    text.setTextColor(ContextCompat.getColor(context, R.color.light_black));
                } else {
                    text.setTextColor(ContextCompat.getColor(context, R.color.order_text_Orange));
                }
            } else {
                applyTextColor(text, num, hintValue);
            }
            
            // A focus request stored on the entry is used up once, so only the next build of this
            // cell takes focus.
            if (cell.isFocusRequested()) {
                text.requestFocus(); // 需要时自动获取焦点
                cell.setFocusRequested(false);
            }
        } else if (cell.getTopType() == -1 && cell.getTopKey() == -1 && cell.getLeftType() == -1 && cell.getLeftKey() == -1) {
            // 总计单元格
            if (watchers.containsKey(text)) {
                CellTextWatcher watcher = watchers.get(text);
                text.removeTextChangedListener(watcher);
            }
            // Mode 3 with (-1, -1) adds the values of entries whose top is -1 and whose left is
            // real, that is the row-total entries, and stores the result in the grand-total entry;
            // for example, row totals 10 and 5.5 give 15.5.
            String sum = computeSumForMode(-1, -1, 3);
            // A formatted "0" total is shown blank, like zero input cells.
            if (sum.equals("0")) sum = "";
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
            text.setText(sum);
            // With all four keys -1 this tag is "-1--1--1--1", the same string refreshGrandTotal
            // builds to find this view.
            text.setTag(buildCellTag(x, xType, y, yType));
            text.setEnabled(false);
            if (reportEmpty) {
                // 上报合计值到外部
                String total = computeSumForMode(-1, -1, 3);
                total = total.replace(",", "");
                viewProvider.setTextByTag(total);
            }
            text.setTextColor(ContextCompat.getColor(context, R.color.light_black));
        } else if (cell.getTopType() == -1 && cell.getTopKey() == -1) {
            // 行合计单元格（按行求和）
            if (watchers.containsKey(text)) {
                CellTextWatcher watcher = watchers.get(text);
                text.removeTextChangedListener(watcher);
            }
            // Mode 1 adds the entries that share this row's left type and key and have a real top,
            // then stores the sum in the row-total entry; for example, inputs 3, 4 and 2.5 give
            // 9.5.
            String sum = computeSumForMode(cell.getLeftType(), cell.getLeftKey(), 1);
            if (sum.equals("0")) sum = "";
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
            text.setText(sum);
            // Yields "leftType-leftKey-left", the same tag refreshRowTotal builds from an entry's
            // left coordinates.
            text.setTag(buildLeftTag(x, xType));
            text.setEnabled(false);
            text.setTextColor(ContextCompat.getColor(context, R.color.light_black));
        } else if (cell.getLeftType() == -1 && cell.getLeftKey() == -1) {
            // 列合计单元格（按列求和）
            if (watchers.containsKey(text)) {
                CellTextWatcher watcher = watchers.get(text);
                text.removeTextChangedListener(watcher);
            }
            // Mode 2 adds the entries that share this column's top type and key and have a real
            // left, then stores the sum in the column-total entry.
            String sum = computeSumForMode(cell.getTopType(), cell.getTopKey(), 2);
            if (sum.equals("0")) sum = "";
            if (cell.getTopType() == -2 && cell.getTopKey() == -2) {
                // 类型与键均为 -2 时，上报合计到外部
                viewProvider.setTextByTag(sum.replace(",", ""));
            }
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
            text.setText(sum);
            // Yields "topType-topKey-top", the same tag refreshColumnTotal builds from an entry's
            // top coordinates.
            text.setTag(buildTopTag(y, yType));
            text.setEnabled(false);
            text.setTextColor(ContextCompat.getColor(context, R.color.light_black));
        }

        return view;
    }

    /**
     * 设置网格焦点监听器
     */
    @Override
    public void setOnCellFocusListener(KpGridView.OnCellFocusListener listener) {
        gridListener = listener;
    }
    
    /**
     * 根据 highlightPositive 设置文字颜色
     * 当前值 > 参考值 显示红色，否则橙色
     */
    private void applyTextColor(EditText text, String currentValue, String hintValue) {
        // Only acts when highlightPositive is set; otherwise the current colour is left unchanged.
        // For example, current "12" against reference "10" gives 2, which is above zero, so the
        // text turns red, while "8" gives orange.
        if (highlightPositive) {
            double result = NumberUtil.subtract(decimalPlaces, 
                    NumberParser.parseDoubleSafe(currentValue), 
                    NumberParser.parseDoubleSafe(hintValue));
            if (result > 0) {
                text.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                text.setTextColor(ContextCompat.getColor(context, R.color.order_text_Orange));
            }
        }
    }
    
    /**
     * 设置显示模式
     * @param displayMode 显示模式
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * 设置默认值（空或0时填充该值）
     * @param defaultValue 默认值
     */
    public void setDefaultValue(String defaultValue) {
        // Empty and "0" are both stored as "", so focusing a zero cell clears it rather than
        // writing "0" back.
        if (TextUtils.isEmpty(defaultValue) || "0".equals(defaultValue)) {
            this.defaultValue =  "";
        } else {
            this.defaultValue = defaultValue;
        }
    }
    /**
     * 生成带指定字号的 Hint 文本
     */
    private CharSequence createSizedText(String text) {
        SpannableString spannableString = new SpannableString(text);
        // Size 18 with dip set to true sizes the whole hint in density-independent pixels; the
        // SpannedString copy makes the result immutable.
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(18, true);
        spannableString.setSpan(textSize, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence sized = new SpannedString(spannableString);
        return sized;
    }
    /**
     * 根据模式计算合计
     * @param x 第一个键
     * @param y 第二个键
     * @param mode 1=按行求和，2=按列求和，3=全表求和
     * @return 计算结果
     */
    private String computeSumForMode(int x, int y, int mode) {
        // Two passes run over the same list: the first sums the matching value entries, parsing
        // each one with commas stripped; the second writes the raw sum, such as "15.5", into the
        // matching total entry, while the caller gets the formatted string.
        double  total = 0;
        List<DimensionEntry> cells = cellData.getCells();
        if (cells != null) {
            for (DimensionEntry cell : cells) {
                // 计算合计：按行/列或全表累加
                if (mode == 1) {
                    if (x == cell.getLeftType() && y == cell.getLeftKey() && cell.getTopType() != -1 && cell.getTopKey() != -1) {
                        String val = cell.getValue();
                        val = val.replace(",", "");
                        total = NumberUtil.add(decimalPlaces, total, NumberParser.parseDoubleSafe(val));
                    }
                } else if (mode == 2) {
                    if (x == cell.getTopType() && y == cell.getTopKey() && cell.getLeftType() != -1 && cell.getLeftKey() != -1) {
                        String val = cell.getValue();
                        val = val.replace(",", "");
                        total = NumberUtil.add(decimalPlaces, total, NumberParser.parseDoubleSafe(val));
                    }
                } else if (mode == 3) {
                    if (x == cell.getTopType() && y == cell.getTopKey() && cell.getLeftType() != -1 && cell.getLeftKey() != -1) {
                        String val = cell.getValue();
                        val = val.replace(",", "");
                        total = NumberUtil.add(decimalPlaces, total, NumberParser.parseDoubleSafe(val));
                    }
                }
            }
            // 更新合计单元格的实际值（不是显示值）
            for (DimensionEntry cell : cells) {
                if (mode == 1) {
                    if (x == cell.getLeftType() && y == cell.getLeftKey() && cell.getTopType() == -1 && cell.getTopKey() == -1) {
                        cell.setValue(total + "");
                    }
                } else if (mode == 2) {
                    if (x == cell.getTopType() && y == cell.getTopKey() && cell.getLeftType() == -1 && cell.getLeftKey() == -1) {
                        cell.setValue(total + "");
                    }
                } else if (mode == 3) {
                    if (x == cell.getTopType() && y == cell.getTopKey() && cell.getLeftType() == -1 && cell.getLeftKey() == -1) {
                        cell.setValue(total + "");
                    }
                }
            }
        }
        return MoneyFormatter.format(total, decimalPlaces, true);
    }

    /**
     * 根据坐标查找单元格实体
     */
    private DimensionEntry findExactCell(int xSource, int xType, int ySource, int yType) {
        List<DimensionEntry> cells = cellData.getCells();
        if (cells != null) {
            for (DimensionEntry cell : cells) {
                if (cell.getTopType() == xSource && cell.getTopKey() == xType && cell.getLeftType() == ySource && cell.getLeftKey() == yType) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * 根据坐标查找单元格实体
     */
    private DimensionEntry findCellSwapped(int xSource, int xType, int ySource, int yType) {
        List<DimensionEntry> cells = cellData.getCells();
        if (cells != null) {
            for (DimensionEntry cell : cells) {
                if (cell.getLeftKey() == xSource && cell.getLeftType() == xType && cell.getTopKey() == ySource && cell.getTopType() == yType) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * 根据坐标查找参考单元格（referenceData）
     */
    private DimensionEntry findReferenceCell(int xSource, int xType, int ySource, int yType) {
        List<DimensionEntry> cells = referenceData.getCells();
        if (cells != null) {
            for (DimensionEntry cell : cells) {
                if (cell.getLeftKey() == xSource && cell.getLeftType() == xType && cell.getTopKey() == ySource && cell.getTopType() == yType) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * 根据坐标查找汇总单元格（summaryData）
     */
    private DimensionEntry findSummaryCell(int xSource, int xType, int ySource, int yType) {
        List<DimensionEntry> cells = summaryData.getCells();
        if (cells != null) {
            for (DimensionEntry cell : cells) {
                if (cell.getLeftKey() == xSource && cell.getLeftType() == xType && cell.getTopKey() == ySource && cell.getTopType() == yType) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * 按左键（x,y）累加，用于列合计
     */
    private String sumByLeftKey(int x, int y) {
        // Used by refreshColumnTotal; unlike computeSumForMode, it only returns the formatted sum
        // and leaves storing it to the caller.
        double total = 0;
        List<DimensionEntry> cells = cellData.getCells();
        for (DimensionEntry cell : cells) {
            if (cell.getTopType() == x && cell.getTopKey() == y && cell.getLeftType() != -1 && cell.getLeftKey() != -1) {
                double amount = 0;
                try {
                    String val = cell.getValue();
                    val = val.replace(",", "");
                    amount = NumberParser.parseDoubleSafe(val);
                } catch (Exception e) {
                }
                total = NumberUtil.add(decimalPlaces, total, amount);
            }
        }
        return MoneyFormatter.format(total, decimalPlaces, true);
    }
    /**
     * 按左键（x,y）累加，用于总计
     */
    private String sumByLeftKeyAlt(int x, int y) {
        // Called with the grand entry's top coordinates (-1, -1), so it adds the row-total
        // entries' values, which refreshRowTotal must have updated first.
        double total = 0;
        List<DimensionEntry> cells = cellData.getCells();
        for (DimensionEntry cell : cells) {
            if (cell.getTopType() == x && cell.getTopKey() == y && cell.getLeftType() != -1 && cell.getLeftKey() != -1) {
                String val = cell.getValue();
                val = val.replace(",", "");
                total = NumberUtil.add(decimalPlaces, total, NumberParser.parseDoubleSafe(val));
            }
        }
        return MoneyFormatter.format(total, decimalPlaces, true);
    }
    /**
     * 按右键（x,y）累加，用于行合计
     */
    public String sumByRightKey(int x, int y) {
        double total = 0;
        List<DimensionEntry> cells = cellData.getCells();
        for (DimensionEntry cell : cells) {
            if (cell.getLeftType() == x && cell.getLeftKey() == y && cell.getTopType() != -1 && cell.getTopKey() != -1) {
                double amount = 0;
                try {
                    String val = cell.getValue();
                    val = val.replace(",", "");
                    amount = NumberParser.parseDoubleSafe(val);
                } catch (Exception e) {
                }
                total = NumberUtil.add(decimalPlaces, total, amount);
            }
        }
        return MoneyFormatter.format(total, decimalPlaces, true);
    }

    /**
     * 更新单元格的值，并刷新对应的合计行/列
     */
    public void updateCellValue(DimensionEntry cell, String value) {
        // Order matters: the grand total adds the row-total entries, so rows are refreshed before
        // it; for example, editing a cell from 2 to 5 raises its row total by 3 and then the grand
        // total by 3.
        cell.setValue(value);
        int y = cell.getLeftType();
        int yType = cell.getLeftKey();
        int x = cell.getTopType();
        int xType = cell.getTopKey();
        refreshRowTotal(y, yType);
        refreshColumnTotal(x, xType);
        refreshGrandTotal();

    }

    /**
     * 刷新列合计
     */
    public void refreshColumnTotal(int x, int xType) {
        // The column-total view is looked up first; it is updated only when both it and the
        // column-total entry exist, and a "0" sum is shown blank.
        TextView bottomView = (TextView) viewProvider.findViewByTag(buildTopTag(xType, x));
        DimensionEntry bottomCell = findExactCell(x, xType, -1, -1);
        if (bottomCell != null) {
            bottomCell.setValue(sumByLeftKey(x, xType));
            DimensionEntry grandEntry = findExactCell(-1, -1, -1, -1);
            // 没有总计单元格时上报该合计
            if (grandEntry == null) {
                String sum = bottomCell.getValue();
                sum = sum.replace(",", "");
                viewProvider.setTextByTag(sum);
            }
        }
        if (bottomView != null && bottomCell != null) {
            String val = bottomCell.getValue();
            bottomView.setText((val.equals("0") ? "" : val));
        }
    }

    /**
     * 刷新行合计
     */
    public void refreshRowTotal(int y, int yType) {
        // Same steps as refreshColumnTotal, applied to the row-total entry whose left coordinates
        // match; the stored value is the formatted string, so readers strip commas before parsing.
        TextView rightView = (TextView) viewProvider.findViewByTag(buildLeftTag(yType, y));
        DimensionEntry rightCell = findExactCell(-1, -1, y, yType);
        if (rightCell != null) {
            rightCell.setValue(sumByRightKey(y, yType));
            DimensionEntry grandEntry = findExactCell(-1, -1, -1, -1);
            // 没有总计单元格时上报该合计
            if (grandEntry == null) {
                String sum = rightCell.getValue();
                sum = sum.replace(",", "");
                viewProvider.setTextByTag(sum);
            }
        }
        if (rightView != null && rightCell != null) {
            String val = rightCell.getValue();
            rightView.setText((val.equals("0") ? "" : val));
        }
    }

    /**
     * 刷新总计单元格
     */
    public void refreshGrandTotal() {
        TextView grandView = (TextView) viewProvider.findViewByTag(buildCellTag(-1, -1, -1, -1));
        DimensionEntry grandCell = findExactCell(-1, -1, -1, -1);
        if (grandCell != null) {
            // Stores the formatted sum of all row-total entries and, whenever a grand entry
            // exists, reports it to the provider with commas stripped.
            grandCell.setValue(sumByLeftKeyAlt(grandCell.getTopType(), grandCell.getTopKey()));
            String val = grandCell.getValue();
            val = val.replace(",", "");
            viewProvider.setTextByTag(val);
        }
        if (grandView != null && grandCell != null) {
            String val = grandCell.getValue();
            grandView.setText((val.equals("0") ? "" : val));
        }
    }

    /**
     * 构建单元格 tag
     */
    public String buildCellTag(int xKey, int xType, int yKey, int yType) {
        // Type comes before key in each pair; for example, buildCellTag(7, 2, 9, 1) gives
        // "2-7-1-9".
        return xType + "-" + xKey + "-" + yType + "-" + yKey;
    }

    /**
     * 构建行合计 tag
     */
    public String buildLeftTag(int xType, int xKey) {
        // The second argument is written first: buildLeftTag(4, 8) gives "8-4-left", so callers
        // pass (key, type) to get "type-key-left".
        return xKey + "-" + xType + "-left";
    }

    /**
     * 构建列合计 tag
     */
    public String buildTopTag(int yType, int yKey) {
        // Likewise writes the second argument first, so buildTopTag(key, type) gives
        // "type-key-top".
        return yKey + "-" + yType + "-top";
    }

    public String getEmptyTag() {
        return "";
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 构建过滤后的数据（移除合计行/列），用于保存
     */
    public DimensionData buildFilteredData() {
        DimensionData temp = new DimensionData();
        List<DimensionEntry> filters = new ArrayList<>();
        for (DimensionEntry cell : cellData.getCells()) {
            // Keeps only entries with all four coordinates set, dropping every row, column and
            // grand total; the kept entry objects and the header lists are shared with cellData,
            // not copied.
            if (cell.getLeftType() != -1 && cell.getLeftKey() != -1 && cell.getTopType() != -1 && cell.getTopKey() != -1) {
                filters.add(cell);
            }
        }
        temp.setCells(filters);
        temp.setRowHeaders(cellData.getRowHeaders());
        temp.setColumnHeaders(cellData.getColumnHeaders());
        return temp;
    }

    /**
     * Field initializers run before the constructor body even though they are declared here, so
     * these fields are ready when getCellView first runs.
     */
    private HashMap<View, CellTextWatcher> watchers = new HashMap<>();
    private String defaultValue = "";
    private double scale = 1;
    /**
     * Passed to the input filter, every add and subtract helper and MoneyFormatter, so inputs,
     * sums and displayed totals all use this one setting.
     */
    private int decimalPlaces = 2;

    /**
     * 单元格输入框焦点监听器
     * 处理焦点获取/失去时的默认值填充、参考值提示，以及点击事件转发
     */
    class CellFocusListener implements View.OnClickListener, View.OnFocusChangeListener {
        private final DimensionEntry referenceCell;
        private DimensionEntry cell;

        public CellFocusListener(DimensionEntry cell, DimensionEntry referenceCell){
            this.cell = cell;
            this.referenceCell = referenceCell;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            EditText editText = (EditText) view;
            String text = editText.getText().toString();
            // On focus gain, an empty or "0" cell is filled with defaultValue and the cursor is
            // put at its end; this runs the text watchers, so totals update when the adapter is
            // editable, and the click callback is then fired too.
            if (hasFocus) {    //获得焦点
                // 开关开启时获得焦点隐藏软键盘
                if (FeatureGate.keyboard.isEnabled()) {
                    // The context must be an Activity here, or the cast throws ClassCastException.
                    KeyboardUtil.hideKeyboard((Activity) context);
                }
                if (TextUtils.isEmpty(text) || text.equals("0")) {
                    if (!defaultValue.equals("0")) {
                        editText.setText(defaultValue);
                        editText.setSelection(defaultValue.length());
                    }
                }
                dispatchClick(view);
            } else if (displayMode == 13) {
                if (text.equals("0")) editText.setText("");
                if (referenceCell != null && showHint){
                    editText.setHint(createSizedText(referenceCell.getValue()));
                }
            }
            // The grid listener hears both focus gain and focus loss, after the adapter's own
            // handling.
            if (gridListener != null) {
                gridListener.onCellFocusChange(view, hasFocus, cell);
            }
        }
        @Override
        public void onClick(View view) {
            dispatchClick(view);
        }

        /**
         * 派发点击事件给 clickCallback
         */
        private void dispatchClick(View view) {
            if (clickCallback != null) {
                clickCallback.onCellClick(view, cell);
            }
        }
    }

    /**
     * EditText 文本变化监听器
     * 处理实时值更新、合计刷新
     */
    public class CellTextWatcher implements TextWatcher {
        private DimensionEntry cell = null;
        private DimensionGridAdapter outerAdapter;
        private TextView textView = null;

        public CellTextWatcher(DimensionGridAdapter adapter, DimensionEntry cell, TextView textView) {
            this.outerAdapter = adapter;
            this.cell = cell;
            this.textView = textView;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Edits are ignored while the adapter is not editable, and text equal to the stored
            // value is skipped, so setting the same text again triggers no refresh or callback.
            if (isEditable()) {
                String text = editable.toString();
                if (text.equals("")) text = "";
                // 仅当值变化时才更新并回调
                if (!text.equals(cell.getValue())) {
                    updateCellValue(cell, text);
                    outerAdapter.notifyTextChanged(textView, cell, text);
                }
            }
        }
    }

    protected void setTextChangeCallback(CellTextCallback callback) {
        this.textChangeCallback = callback;
    }

    /**
     * 通知外部单元格文本变化（在 CellTextWatcher.afterTextChanged 中回调）
     */
    private void notifyTextChanged(TextView textView, DimensionEntry cell, String text) {
        if (textChangeCallback != null) {
            textChangeCallback.onCellTextChanged(textView, cell, text);
        }
    }

    /**
     * 清空 clickCallback，经过指定延迟后设为 pendingClickCallback
     * @param delayMs 延迟毫秒数
     */
    public void scheduleCallbackRestore(long delayMs) {
        // Clicks are dropped during the delay, and afterwards clickCallback becomes
        // pendingClickCallback whatever it held before; new Handler() binds to the calling
        // thread's Looper, so this must be called from a thread that has one, such as the main
        // thread.
        clickCallback = null;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickCallback = pendingClickCallback;
            }
        }, delayMs);
    }

    /**
     * 替换维度数据源
     * @param newData 新的维度数据
     */
    public void setData(DimensionData newData) {
        // The new data is used as given: unlike the constructor, this creates no empty cell list,
        // and existing views keep their old entries until they are rebuilt.
        this.cellData = newData;
    }

    /**
     * 设置是否显示 hint（参考值提示）
     * @param showHint true 显示, false 隐藏
     */
    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    /**
     * 设置编辑时文字颜色是否跟随原值
     * true + 与原值相同显示黑色，与原值不同显示橙色
     */
    public void setColorMatchesOriginal(boolean colorMatchesOriginal) {
        this.colorMatchesOriginal = colorMatchesOriginal
        ;
    }

    /**
     * 设置是否强制禁用系统软键盘（不依赖 FeatureGate 判断）
     */
    public void setForceNumericKeyboard(boolean force) {
        this.forceNumericKeyboard = force;
    }

    public interface CellTextCallback {
        void onCellTextChanged(TextView textView, DimensionEntry cell, String newText);
    }

    /**
     * 外部视图查询接口
     * 让适配器可以通过 tag 查找外部的合计 TextView，并上报合计值
     */
    public interface CellViewProvider {
        View findViewByTag(String tag);
        /**
         * Receives a comma-stripped total from the grand-total branch of getCellView, the column
         * total with top -2, refreshGrandTotal, and the row and column refreshers when no grand
         * entry exists.
         */
        void setTextByTag(String val);
    }

    public interface CellClickCallback {
        void onCellClick(View view, DimensionEntry cell);
    }
}
