// Stands in for the interface the data-binding compiler writes into the app module; no binding adapter here needs an instance, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
