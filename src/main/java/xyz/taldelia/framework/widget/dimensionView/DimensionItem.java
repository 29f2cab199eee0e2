package xyz.taldelia.framework.widget.dimensionView;

/**
 * One entry on an axis of a dimension grid: a specification value (key = value id, type =
 * requirement id), or a total line (key and type -1), or the single quantity column of a
 * one-requirement grid (key and type -2).
 */
public class DimensionItem {

    private final int key;
    private final int type;
    private final String label;
    private final String hint;

    public DimensionItem(int key, int type, String label, String hint) {
        this.key = key;
        this.type = type;
        this.label = label;
        this.hint = hint;
    }

    public int getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }
}
