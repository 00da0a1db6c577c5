package android.databinding;

/**
 * The data-binding compiler generates this interface with one getter per binding adapter class.
 * The project's bindings use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
