package android.databinding;

/**
 * The app's binding component. None of its layouts uses an instance binding adapter, so it
 * has no getters; the generated bindings take it and pass it on.
 */
public interface DataBindingComponent {
}
