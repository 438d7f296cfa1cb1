// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served).
package androidx.databinding;

/** Supplies binding adapters that are instance methods; the app's bindings use none. */
public interface DataBindingComponent {
}
