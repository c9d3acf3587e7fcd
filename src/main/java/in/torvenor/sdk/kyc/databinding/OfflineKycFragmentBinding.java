/*
 * Keeps typed references to the views of the offline_kyc_fragment layout: two fragment containers,
 * a linear progress bar, a text view and the root layout. It also holds the bindable
 * OKycViewModel. Instances are built either by inflating that layout or by wrapping a view already
 * inflated from it. A subclass supplies setViewModel, and callers obtain an instance through
 * inflate or bind before handing it the model.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel;

public abstract class OfflineKycFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView okycContainer;

  @NonNull
  public final MaterialTextView poweredBy;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final FragmentContainerView webViewContainer;

  /**
   * Stays null until setViewModel is called; getViewModel only returns this field.
   */
  @Bindable
  public OKycViewModel mViewModel;

  /**
   * Each view argument is stored as given, so the argument order must match the fields.
   * _localFieldCount goes straight to ViewDataBinding.
   */
  public OfflineKycFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView okycContainer, MaterialTextView poweredBy,
      LinearProgressIndicator progressBar, RelativeLayout topLayout,
      FragmentContainerView webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.okycContainer = okycContainer;
    this.poweredBy = poweredBy;
    this.progressBar = progressBar;
    this.topLayout = topLayout;
    this.webViewContainer = webViewContainer;
  }

  public abstract void setViewModel(@Nullable OKycViewModel viewModel);

  @Nullable
  public OKycViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When root is non-null it supplies layout parameters, and attachToRoot decides whether the
   * inflated root is also added to it.
   */
  @NonNull
  public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, inflating R.layout.offline_kyc_fragment.
    return ViewDataBinding.<OfflineKycFragmentBinding>inflateInternal(inflater, R.layout.offline_kyc_fragment, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static OfflineKycFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OfflineKycFragmentBinding>inflateInternal(inflater, R.layout.offline_kyc_fragment, null, false, component);
  }

  public static OfflineKycFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OfflineKycFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view built from R.layout.offline_kyc_fragment, since that layout
    // id selects the binding class returned.
    return (OfflineKycFragmentBinding)bind(component, view, R.layout.offline_kyc_fragment);
  }
}
