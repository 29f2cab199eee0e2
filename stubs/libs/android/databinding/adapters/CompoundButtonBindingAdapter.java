/* Stand-in for the Android data-binding runtime (com.android.databinding:adapters), not served by any
   registry: only the members this app calls. */
package android.databinding.adapters;

import android.widget.CompoundButton;

/** The binding adapters for a CompoundButton's checked state. */
public class CompoundButtonBindingAdapter {

    /** Checks or unchecks the button, leaving it (and its listener) alone when already so. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
