/*
 * Declares the binding for the otp_screen layout: final references to its buttons, OTP input,
 * consent texts, captcha progress indicator and containers, plus the bindable mViewModel. The
 * static inflate and bind methods all route through ViewDataBinding with R.layout.otp_screen. The
 * non-deprecated overloads supply DataBindingUtil's default component, while the deprecated ones
 * take a component from the caller. Assigning the view model is left to subclasses through
 * setViewModel.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import in.torvenor.sdk.kyc.R;
import in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel;

public abstract class OtpScreenBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat bottomAction;

  @NonNull
  public final LinearLayoutCompat consentLayout;

  @NonNull
  public final MaterialTextView consentText1;

  @NonNull
  public final MaterialTextView consentText2;

  @NonNull
  public final MaterialTextView consentText3;

  @NonNull
  public final CircularProgressIndicator dgCaptchaProgress;

  @NonNull
  public final TextInputEditText otpInput;

  @NonNull
  public final TextInputLayout otpInputLayout;

  @NonNull
  public final LinearLayoutCompat otpLayout;

  @NonNull
  public final MaterialButton proceedButton;

  @NonNull
  public final MaterialButton resendOtpButton;

  @NonNull
  public final LinearLayoutCompat resendOtpLayout;

  @NonNull
  public final NestedScrollView topScroll;

  /**
   * Read back by getViewModel, and null until a view model is assigned.
   */
  @Bindable
  public OKycViewModel mViewModel;

  /**
   * Each view reference is assigned once here and never changes. _localFieldCount is handed to
   * ViewDataBinding as the number of observables the subclass tracks.
   */
  public OtpScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat bottomAction, LinearLayoutCompat consentLayout,
      MaterialTextView consentText1, MaterialTextView consentText2, MaterialTextView consentText3,
      CircularProgressIndicator dgCaptchaProgress, TextInputEditText otpInput,
      TextInputLayout otpInputLayout, LinearLayoutCompat otpLayout, MaterialButton proceedButton,
      MaterialButton resendOtpButton, LinearLayoutCompat resendOtpLayout,
      NestedScrollView topScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomAction = bottomAction;
    this.consentLayout = consentLayout;
    this.consentText1 = consentText1;
    this.consentText2 = consentText2;
    this.consentText3 = consentText3;
    this.dgCaptchaProgress = dgCaptchaProgress;
    this.otpInput = otpInput;
    this.otpInputLayout = otpInputLayout;
    this.otpLayout = otpLayout;
    this.proceedButton = proceedButton;
    this.resendOtpButton = resendOtpButton;
    this.resendOtpLayout = resendOtpLayout;
    this.topScroll = topScroll;
  }

  public abstract void setViewModel(@Nullable OKycViewModel viewModel);

  @Nullable
  public OKycViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root. A non-null root also supplies
    // layout parameters for the new root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.otp_screen, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static OtpScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.otp_screen, null, false, component);
  }

  public static OtpScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OtpScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to OtpScreenBinding, so the view passed in should come from the
    // otp_screen layout.
    return (OtpScreenBinding)bind(component, view, R.layout.otp_screen);
  }
}
