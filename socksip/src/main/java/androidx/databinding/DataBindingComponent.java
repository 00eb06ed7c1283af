// Generated per app by Android's data binding build (not in any served package), here in its
// plain form: the app declares no binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
