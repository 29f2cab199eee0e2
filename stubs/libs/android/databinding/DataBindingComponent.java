/* Stand-in for the Android data-binding runtime (com.android.databinding:library), not served by any
   registry: only the members this app calls. */
package android.databinding;

/**
 * Supplies instance binding adapters to the generated bindings. This app's adapters are all static,
 * so the interface declares nothing.
 */
public interface DataBindingComponent {
}
