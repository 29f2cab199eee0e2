/*
 * Holds one row of the customer picker: a display name, the index letter used for heading text and
 * letter jumps, and a flag marking the row as a heading instead of a customer.
 */
package xyz.taldelia.biz.order;

public class SelectCustomerItem {
    private String name;
    private String letter;
    private boolean letterItem;

    public SelectCustomerItem() {}

    public SelectCustomerItem(String name, String letter) {
        this.name = name;
        this.letter = letter;
    }

    public String getName() {
        return name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public boolean isLetterItem() {
        return letterItem;
    }

    public void setLetterItem(boolean letterItem) {
        this.letterItem = letterItem;
    }
}
