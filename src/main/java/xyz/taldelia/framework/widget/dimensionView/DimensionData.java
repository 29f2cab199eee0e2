/*
 * Holds a grid's row and column header lists, its list of cell entries and a total; every field is
 * stored and returned by reference, with no copying or checks.
 */
package xyz.taldelia.framework.widget.dimensionView;

import java.util.List;

public class DimensionData {
    /**
     * All three lists start null; DimensionGridAdapter's constructor gives cells an empty list,
     * but the header lists must be set before cell views are built.
     */
    private List<DimensionItem> rowHeaders = null;
    private List<DimensionItem> columnHeaders = null;
    private List<DimensionEntry> cells = null;
    private double total = 0;

    public List<DimensionItem> getRowHeaders() {
        return rowHeaders;
    }

    public void setRowHeaders(List<DimensionItem> rowHeaders) {
        this.rowHeaders = rowHeaders;
    }

    public List<DimensionItem> getColumnHeaders() {
        return columnHeaders;
    }

    public void setColumnHeaders(List<DimensionItem> columnHeaders) {
        this.columnHeaders = columnHeaders;
    }

    public List<DimensionEntry> getCells() {
        return cells;
    }

    public void setCells(List<DimensionEntry> cells) {
        this.cells = cells;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
