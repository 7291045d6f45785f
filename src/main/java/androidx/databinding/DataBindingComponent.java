package androidx.databinding;

/**
 * The component interface the data-binding compiler writes for each app. It would carry a getter
 * per class holding instance (non-static) binding adapters; this app's layouts use none, so it is
 * empty, and bindings are created with a null component.
 */
public interface DataBindingComponent {
}
