/*
 * Keeps typed references to every view of the aadhaar_screen layout, together with the
 * OKycViewModel that the layout binds to. Static inflate and bind methods build an instance from
 * that layout. The constructor only stores the views it is given. A concrete subclass supplies
 * setViewModel and the work of pushing model values into these views. Callers get an instance
 * through inflate or bind, then hand it a model with setViewModel so the views follow that model.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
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

public abstract class AadhaarScreenBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText aadhaarEt;

  @NonNull
  public final TextInputLayout aadhaarEtLayout;

  @NonNull
  public final LinearLayoutCompat aadhaarNumber;

  @NonNull
  public final AppCompatImageView captcha;

  @NonNull
  public final TextInputEditText captchaEt;

  @NonNull
  public final TextInputLayout captchaEtLayout;

  @NonNull
  public final ConstraintLayout captchaLayout;

  @NonNull
  public final MaterialTextView captchaMessage;

  @NonNull
  public final MaterialTextView captchaTitle;

  @NonNull
  public final LinearLayout consentLayout;

  @NonNull
  public final MaterialTextView consentText1;

  @NonNull
  public final MaterialTextView consentText2;

  @NonNull
  public final MaterialTextView consentText3;

  @NonNull
  public final CircularProgressIndicator dgCaptchaProgress;

  @NonNull
  public final MaterialButton proceedButton;

  @NonNull
  public final AppCompatImageButton refreshCaptchaButton;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NestedScrollView topScroll;

  /**
   * The subclass reads this during each binding pass and in its click and text-change handlers. It
   * stays null until setViewModel is called, and until then those handlers do nothing.
   */
  @Bindable
  public OKycViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable fields a
   * subclass may watch. Each view argument is stored as given, so the argument order must match
   * the field list exactly.
   */
  public AadhaarScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText aadhaarEt, TextInputLayout aadhaarEtLayout,
      LinearLayoutCompat aadhaarNumber, AppCompatImageView captcha, TextInputEditText captchaEt,
      TextInputLayout captchaEtLayout, ConstraintLayout captchaLayout,
      MaterialTextView captchaMessage, MaterialTextView captchaTitle, LinearLayout consentLayout,
      MaterialTextView consentText1, MaterialTextView consentText2, MaterialTextView consentText3,
      CircularProgressIndicator dgCaptchaProgress, MaterialButton proceedButton,
      AppCompatImageButton refreshCaptchaButton, RelativeLayout rootView,
      NestedScrollView topScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aadhaarEt = aadhaarEt;
    this.aadhaarEtLayout = aadhaarEtLayout;
    this.aadhaarNumber = aadhaarNumber;
    this.captcha = captcha;
    this.captchaEt = captchaEt;
    this.captchaEtLayout = captchaEtLayout;
    this.captchaLayout = captchaLayout;
    this.captchaMessage = captchaMessage;
    this.captchaTitle = captchaTitle;
    this.consentLayout = consentLayout;
    this.consentText1 = consentText1;
    this.consentText2 = consentText2;
    this.consentText3 = consentText3;
    this.dgCaptchaProgress = dgCaptchaProgress;
    this.proceedButton = proceedButton;
    this.refreshCaptchaButton = refreshCaptchaButton;
    this.rootView = rootView;
    this.topScroll = topScroll;
  }

  /**
   * Implementations must both store the model in mViewModel and ask for a rebind, because
   * getViewModel below only reads the field.
   */
  public abstract void setViewModel(@Nullable OKycViewModel viewModel);

  @Nullable
  public OKycViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component and no parent, so the returned root view is attached to
   * nothing.
   */
  @NonNull
  public static AadhaarScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When root is non-null it supplies layout parameters for the inflated root. attachToRoot
   * decides whether that root is also added to it.
   */
  @NonNull
  public static AadhaarScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AadhaarScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here: it inflates R.layout.aadhaar_screen and wraps the result
    // in this binding type.
    return ViewDataBinding.<AadhaarScreenBinding>inflateInternal(inflater, R.layout.aadhaar_screen, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AadhaarScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AadhaarScreenBinding>inflateInternal(inflater, R.layout.aadhaar_screen, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from aadhaar_screen instead of inflating a new one.
   */
  public static AadhaarScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AadhaarScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds for a view built from R.layout.aadhaar_screen, since the layout id
    // selects which binding class is returned.
    return (AadhaarScreenBinding)bind(component, view, R.layout.aadhaar_screen);
  }
}
