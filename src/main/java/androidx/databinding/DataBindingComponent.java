package androidx.databinding;

/**
 * The app's binding component (generated per app). No binding class of the app calls an instance binding
 * adapter, so it has no getters.
 */
public interface DataBindingComponent {
}
