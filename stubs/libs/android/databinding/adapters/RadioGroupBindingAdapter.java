/* Stand-in for the Android data-binding runtime (com.android.databinding:adapters), not served by any
   registry: only the members this app calls. */
package android.databinding.adapters;

import android.databinding.InverseBindingListener;
import android.widget.RadioGroup;

/** The binding adapters for a RadioGroup's checked button. */
public class RadioGroupBindingAdapter {

    /**
     * Sets the group's check listener: {@code listener} alone, or, when two-way binding listens too,
     * one that calls {@code listener} and then {@code attrChange}.
     */
    public static void setListeners(RadioGroup view, final RadioGroup.OnCheckedChangeListener listener,
                                    final InverseBindingListener attrChange) {
        if (attrChange == null) {
            view.setOnCheckedChangeListener(listener);
        } else {
            view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (listener != null) {
                        listener.onCheckedChanged(group, checkedId);
                    }
                    attrChange.onChange();
                }
            });
        }
    }
}
