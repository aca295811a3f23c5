// Replacement for the data-binding runtime's DataBindingComponent (no registry serves the old
// android.databinding runtime): handed through to each binding; this app's bindings take nothing
// from it.
package android.databinding;

public interface DataBindingComponent {
}
