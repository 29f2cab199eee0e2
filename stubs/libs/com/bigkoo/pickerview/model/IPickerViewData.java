/* Stand-in for Android-PickerView (Bigkoo), not served by any registry: only the members this app calls. */
package com.bigkoo.pickerview.model;

/** An item a picker can show: its text. */
public interface IPickerViewData {
    String getPickerViewText();
}
