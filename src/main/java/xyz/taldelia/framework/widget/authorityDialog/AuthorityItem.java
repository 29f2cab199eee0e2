package xyz.taldelia.framework.widget.authorityDialog;

/**
 * One entry of an AuthorityListDialog: its text and a value reported when it is picked. A value
 * that is a drawable resource id is also shown as the entry's icon.
 */
public class AuthorityItem {

    private final String label;
    private final int value;

    public AuthorityItem(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
