/*
 * Holds one grid position's data: a reference to its DimensionData, row and column indexes, a
 * value string, a label and a numeric amount, all set through plain accessors with no validation
 * or derived state.
 */
package xyz.taldelia.framework.widget.dimensionView;

public class DimensionCell {
    private DimensionData dimension;
    /**
     * Both indexes start at -3 and keep that value when the one-argument constructor is used, so
     * such a cell has no grid position until the setters run.
     */
    private int rowIndex = -3;
    private int columnIndex = -3;
    private String value;
    private String label;
    private double amount = 0;

    public DimensionCell(DimensionData dimension) {
        setDimension(dimension);
    }

    public DimensionCell(DimensionData dimension, int rowIndex, int columnIndex, String value, String label) {
        setDimension(dimension);
        setRowIndex(rowIndex);
        setColumnIndex(columnIndex);
        setValue(value);
        setLabel(label);
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public DimensionData getDimension() {
        return dimension;
    }

    public void setDimension(DimensionData dimension) {
        this.dimension = dimension;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
