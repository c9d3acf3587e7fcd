/*
 * Binds the OTP entry screen to an OKycViewModel, keeping the OTP text, a validation-in-progress
 * flag and a resend countdown in step with the input field, progress spinner, proceed button and
 * resend views. Setters and observable-change callbacks only OR bits into mDirtyFlags and request
 * a rebind. executeBindings later takes and clears those bits and updates just the views whose
 * inputs changed. Typed text flows back into viewModel.otp through an inverse text listener, and
 * the two buttons route clicks through numbered callbacks to the view model. With no view model
 * set, views keep default values and clicks do nothing.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.torvenor.sdk.kyc.BR;
import in.torvenor.sdk.kyc.R;

public class OtpScreenBindingImpl extends OtpScreenBinding implements in.torvenor.sdk.kyc.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are bound, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the IDs of views that carry no bound expression to slots 6 to 14 of the bindings array;
     * slot 0 is the root and slots 1 to 5 are the bound views, found by their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_scroll, 6);
        sViewsWithIds.put(R.id.otp_layout, 7);
        sViewsWithIds.put(R.id.otp_input_layout, 8);
        sViewsWithIds.put(R.id.resend_otp_layout, 9);
        sViewsWithIds.put(R.id.consent_layout, 10);
        sViewsWithIds.put(R.id.consent_text_1, 11);
        sViewsWithIds.put(R.id.consent_text_2, 12);
        sViewsWithIds.put(R.id.consent_text_3, 13);
        sViewsWithIds.put(R.id.bottom_action, 14);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Taken from slot 2; its text is the resend prompt computed from the countdown.
     */
    @NonNull
    private final com.google.android.material.textview.MaterialTextView resendText;
    // listeners
    private final android.view.View.OnClickListener resendClickListener;
    /**
     * Both listeners are created once in the constructor and attached only during a full refresh
     * (bit 0x10); their ids 1 and 2 select the branch in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener proceedClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener otpInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fires from the text watcher attached in executeBindings and copies the input's text into
        // viewModel.otp. That set marks dirty bit 0x4 and schedules a rebind that recomputes
        // whether proceed is enabled. If the view model or its otp field is null, the typed text
        // is dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.otp.get()
            //         is viewModel.otp.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(otpInput);
            boolean viewModelJavaLangObjectNull = false;
            boolean viewModelOtpJavaLangObjectNull = false;
            // The field is read once into a local so the null check and the later call see the
            // same object even if setViewModel runs meanwhile.
            in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                androidx.databinding.ObservableField<java.lang.String> viewModelOtp = viewModel.getOtp();

                // viewModel.otp != null
                viewModelOtpJavaLangObjectNull = (viewModelOtp) != (null);
                if (viewModelOtpJavaLangObjectNull) {


                    // viewModel.otp.set((java.lang.String) callbackArg_0)
                    viewModelOtp.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // Guarded By: this
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree under root and fills a 15-slot array of views before the
     * private constructor distributes them.
     */
    public OtpScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * Passes the slots to the base-class fields in its parameter order and declares 3 observed
     * fields, matching the local ids 0 (validatingOtp), 1 (resentOtpTimer) and 2 (otp) used with
     * updateRegistration.
     */
    private OtpScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3

            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            );
        // Bound views are located through their layout tags during mapping; the tags are cleared
        // once the views are held in fields, and setRootTag links root to this binding.
        this.dgCaptchaProgress.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.resendText = (com.google.android.material.textview.MaterialTextView) bindings[2];
        this.resendText.setTag(null);
        this.otpInput.setTag(null);
        this.proceedButton.setTag(null);
        this.resendOtpButton.setTag(null);
        setRootTag(root);
        // listeners
        proceedClickListener = new in.torvenor.sdk.kyc.generated.callback.OnClickListener(this, 2);
        resendClickListener = new in.torvenor.sdk.kyc.generated.callback.OnClickListener(this, 1);
        // Forces the first executeBindings to compute every view and attach the watcher and click
        // listeners.
        invalidateAll();
    }

    /**
     * Dirty bits are 0x1 validatingOtp, 0x2 resentOtpTimer, 0x4 otp, 0x8 view model replaced and
     * 0x10 everything. Assigning 0x10 alone suffices because it lies in every mask tested at the
     * top level of executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit still awaits executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the viewModel id is accepted; a wrong object type under that id fails the cast with
     * ClassCastException, and any other id returns false so the caller knows nothing was applied.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x8 lies in every group mask, so all three observables are re-read and re-registered
     * against the new model. notifyPropertyChanged tells observers of this binding's viewModel
     * property.
     */
    @Override
    public void setViewModel(@Nullable in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Called when an observable registered through updateRegistration fires; localFieldId is the
     * slot it was registered under, and true means a rebind is needed.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelValidatingOtp((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelResentOtpTimer((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelOtp((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only whole-object notifications (BR._all), which set on these Observable types sends, mark
     * the field dirty; other property ids return false.
     */
    private boolean onChangeViewModelValidatingOtp(androidx.databinding.ObservableBoolean ViewModelValidatingOtp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as above, marking the countdown group with 0x2.
     */
    private boolean onChangeViewModelResentOtpTimer(androidx.databinding.ObservableInt ViewModelResentOtpTimer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as above; bit 0x4 drives both the input text and the proceed-enable group.
     */
    private boolean onChangeViewModelOtp(androidx.databinding.ObservableField<java.lang.String> ViewModelOtp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the bits under the lock, so a change arriving mid-pass sets fresh bits and
     * causes another pass instead of being lost. Masks select groups: 0x19 validating, 0x1a
     * countdown, 0x1d proceed-enable, 0x1c input text, 0x10 one-time listener setup. Bits 0x20 and
     * above are added only to the local copy to record which branch a computed condition took.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelResentOtpTimerJavaLangObjectNullViewModelResentOtpTimerVisibilityViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableInt viewModelResentOtpTimer = null;
        java.lang.String concatOtpResentOtpTimerOnly = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtp = false;
        int viewModelValidatingOtpJavaLangObjectNullViewModelValidatingOtpVisibilityViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableBoolean viewModelValidatingOtp = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelOtp = null;
        boolean viewModelResentOtpTimerLTZero = false;
        in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
        int viewModelValidatingOtpJavaLangObjectNullViewModelValidatingOtpVisibilityViewVISIBLEViewGONE = 0;
        java.lang.String concatOtpResentOtpTimerTimer = null;
        java.lang.String viewModelOtpGet = null;
        int viewModelResentOtpTimerGet = 0;
        int viewModelOtpGetLength = 0;
        boolean viewModelOtpGetLengthEq6 = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpNot = false;
        boolean viewModelOtpGetLengthEq6ViewModelValidatingOtpNotBooleanFalse = false;

        // A null view model or observable leaves the defaults: false for validating, 0 for the
        // timer and null text.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.validatingOtp
                        viewModelValidatingOtp = viewModel.getValidatingOtp();
                    }
                    // Registering a null observable in slot 0 removes any listener left on a
                    // previous model's field, so old objects stop triggering rebinds.
                    updateRegistration(0, viewModelValidatingOtp);


                    if (viewModelValidatingOtp != null) {
                        // read viewModel.validatingOtp.get()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtp = viewModelValidatingOtp.get();
                    }
                if((dirtyFlags & 0x19L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtp) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read viewModel.validatingOtp.get() ? View.VISIBLE : View.GONE
                    viewModelValidatingOtpJavaLangObjectNullViewModelValidatingOtpVisibilityViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtp) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.validatingOtp.get() ? View.GONE : View.VISIBLE
                    viewModelValidatingOtpJavaLangObjectNullViewModelValidatingOtpVisibilityViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtp) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read !viewModel.validatingOtp.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpNot = !androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtp;
            }

            // A negative timer shows the resend button and the short prompt; zero or more hides
            // the button and shows a countdown.
            if ((dirtyFlags & 0x1aL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.resentOtpTimer
                        viewModelResentOtpTimer = viewModel.getResentOtpTimer();
                    }
                    updateRegistration(1, viewModelResentOtpTimer);


                    if (viewModelResentOtpTimer != null) {
                        // read viewModel.resentOtpTimer.get()
                        viewModelResentOtpTimerGet = viewModelResentOtpTimer.get();
                    }

                    // read viewModel.resentOtpTimer.get() < 0
                    viewModelResentOtpTimerLTZero = (viewModelResentOtpTimerGet) < (0);
                // Bit 0x20 (timer not negative) requests the countdown string built further down;
                // 0x40 marks the negative case.
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelResentOtpTimerLTZero) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x200L;
                    }
                }
                    // read viewModel.resentOtpTimer.get() < 0 ? View.VISIBLE : View.GONE
                    viewModelResentOtpTimerJavaLangObjectNullViewModelResentOtpTimerVisibilityViewVISIBLEViewGONE = ((viewModelResentOtpTimerLTZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // A null otp counts as length 0, so the proceed button ends up disabled.
            if ((dirtyFlags & 0x1dL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.otp
                        viewModelOtp = viewModel.getOtp();
                    }
                    updateRegistration(2, viewModelOtp);


                    if (viewModelOtp != null) {
                        // read viewModel.otp.get()
                        viewModelOtpGet = viewModelOtp.get();
                    }


                    if (viewModelOtpGet != null) {
                        // read viewModel.otp.get().length()
                        viewModelOtpGetLength = viewModelOtpGet.length();
                    }

                    // read (viewModel.otp.get().length()) == (6)
                    viewModelOtpGetLengthEq6 = (viewModelOtpGetLength) == (6);
                // Bit 0x100 marks exactly 6 characters, the only case where the validating flag
                // must also be known; "12345" sets 0x80 and the button ends disabled without
                // reading it.
                if((dirtyFlags & 0x1dL) != 0) {
                    if(viewModelOtpGetLengthEq6) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
        }
        // With a timer of 30 this gives "Didn't get OTP? Resend in 30 seconds".
        if ((dirtyFlags & 0x20L) != 0) {

                // read ("Didn't get OTP? Resend in ") + (viewModel.resentOtpTimer.get())
                concatOtpResentOtpTimerTimer = ("Didn't get OTP? Resend in ") + (viewModelResentOtpTimerGet);

                // read ((("Didn't get OTP? Resend in ") + (viewModel.resentOtpTimer.get())) + (" seconds"))
                concatOtpResentOtpTimerOnly = ((concatOtpResentOtpTimerTimer) + (" seconds"));
        }
        // Needed when only otp changed (bit 0x4): the 0x19 group did not run, so validatingOtp is
        // read here before deciding enablement for a 6-character OTP.
        if ((dirtyFlags & 0x100L) != 0) {

                if (viewModel != null) {
                    // read viewModel.validatingOtp
                    viewModelValidatingOtp = viewModel.getValidatingOtp();
                }
                updateRegistration(0, viewModelValidatingOtp);


                if (viewModelValidatingOtp != null) {
                    // read viewModel.validatingOtp.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtp = viewModelValidatingOtp.get();
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtp) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read !viewModel.validatingOtp.get()
                androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpNot = !androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtp;
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // For a negative timer the countdown text is replaced; a timer of -1 gives "Didn't get
            // OTP? ".
            concatOtpResentOtpTimerOnly = viewModelResentOtpTimerLTZero ? "Didn't get OTP? " : concatOtpResentOtpTimerOnly;
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            // Proceed is enabled only for a 6-character OTP while not validating: "123456" with
            // validatingOtp false gives true, and the same OTP during validation gives false.
            viewModelOtpGetLengthEq6ViewModelValidatingOtpNotBooleanFalse = viewModelOtpGetLengthEq6 ? androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpNot : false;
        }
        // While validating, the spinner shows, the proceed button is hidden and the input is
        // disabled; otherwise the reverse.
        if ((dirtyFlags & 0x19L) != 0) {

            this.dgCaptchaProgress.setVisibility(viewModelValidatingOtpJavaLangObjectNullViewModelValidatingOtpVisibilityViewVISIBLEViewGONE);
            this.otpInput.setEnabled(androidxDatabindingViewDataBindingSafeUnboxViewModelValidatingOtpNot);
            this.proceedButton.setVisibility(viewModelValidatingOtpJavaLangObjectNullViewModelValidatingOtpVisibilityViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resendText, concatOtpResentOtpTimerOnly);
            this.resendOtpButton.setVisibility(viewModelResentOtpTimerJavaLangObjectNullViewModelResentOtpTimerVisibilityViewVISIBLEViewGONE);
        }
        // Also runs after the inverse listener stores typed text, because that sets bit 0x4.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.otpInput, viewModelOtpGet);
        }
        // Runs only on a full refresh; the inverse listener is the only callback given to the
        // watcher.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.otpInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, otpInputandroidTextAttrChanged);
            this.proceedButton.setOnClickListener(proceedClickListener);
            this.resendOtpButton.setOnClickListener(resendClickListener);
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            this.proceedButton.setEnabled(viewModelOtpGetLengthEq6ViewModelValidatingOtpNotBooleanFalse);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Clicks are ignored while no view model is set; sourceId 2 calls onProceedOtp and 1 calls
        // resendOtp.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel
                in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onProceedOtp();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.resendOtp();
                }
                break;
            }
        }
    }
}
