package xyz.taldelia.framework.widget.dimensionView;

/**
 * One cell of a dimension grid, placed by the key and type of its left-axis item (a column
 * header of DimensionData) and of its top-axis item (a row header). Keys and types of -1 mark
 * the total row, column or corner.
 */
public class DimensionEntry {

    private String value;
    private final String originalValue;
    private final int topType;
    private final int leftType;
    private final int topKey;
    private final int leftKey;
    private int rowPosition;
    private int columnPosition;
    private String leftLabel;
    private String topLabel;
    private String leftHint;
    private String topHint;
    private boolean focusRequested;

    public DimensionEntry(String value, int topType, int leftType, int topKey, int leftKey, int rowPosition, int columnPosition) {
        this.value = value;
        this.originalValue = value;
        this.topType = topType;
        this.leftType = leftType;
        this.topKey = topKey;
        this.leftKey = leftKey;
        this.rowPosition = rowPosition;
        this.columnPosition = columnPosition;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The value the cell was created with, kept for telling edited cells apart.
     */
    public String getOriginalValue() {
        return originalValue;
    }

    public int getTopType() {
        return topType;
    }

    public int getLeftType() {
        return leftType;
    }

    public int getTopKey() {
        return topKey;
    }

    public int getLeftKey() {
        return leftKey;
    }

    public int getRowPosition() {
        return rowPosition;
    }

    public void setRowPosition(int rowPosition) {
        this.rowPosition = rowPosition;
    }

    public int getColumnPosition() {
        return columnPosition;
    }

    public void setColumnPosition(int columnPosition) {
        this.columnPosition = columnPosition;
    }

    public void setLeftLabel(String leftLabel) {
        this.leftLabel = leftLabel;
    }

    public void setTopLabel(String topLabel) {
        this.topLabel = topLabel;
    }

    public void setLeftHint(String leftHint) {
        this.leftHint = leftHint;
    }

    public void setTopHint(String topHint) {
        this.topHint = topHint;
    }

    public boolean isFocusRequested() {
        return focusRequested;
    }

    public void setFocusRequested(boolean focusRequested) {
        this.focusRequested = focusRequested;
    }
}
