package androidx.databinding;

/**
 * The app's binding component, as the data-binding compiler writes it: it would hold a getter for
 * each class with instance @BindingAdapter methods, and the app has none.
 */
public interface DataBindingComponent {
}
