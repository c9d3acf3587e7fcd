/*
 * Keeps the Aadhaar entry screen in step with an OKycViewModel. Six observable fields of the model
 * are watched: aadhaar text, aadhaar error, captcha text, captcha error, captcha image and the
 * sending-OTP flag. Each change sets a bit in mDirtyFlags, and executeBindings later reads only
 * the marked fields and writes them into the views. Text typed into the two edit boxes flows back
 * the other way, through inverse listeners that set the matching model fields. The proceed and
 * refresh buttons share one click dispatcher, _internalCallbackOnClick, which picks its action by
 * source id. The constructor must end with invalidateAll so that the first pass binds everything.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.kyc.BR;
import in.torvenor.sdk.kyc.R;

public class AadhaarScreenBindingImpl extends AadhaarScreenBinding implements in.torvenor.sdk.kyc.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have an id but no bound expression to fixed slots 9 to 17 of the
        // bindings array. Slots 0 to 8 hold the views that the expressions touch.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_scroll, 9);
        sViewsWithIds.put(R.id.aadhaar_number, 10);
        sViewsWithIds.put(R.id.captcha_layout, 11);
        sViewsWithIds.put(R.id.captcha_title, 12);
        sViewsWithIds.put(R.id.captcha_message, 13);
        sViewsWithIds.put(R.id.consent_layout, 14);
        sViewsWithIds.put(R.id.consent_text_1, 15);
        sViewsWithIds.put(R.id.consent_text_2, 16);
        sViewsWithIds.put(R.id.consent_text_3, 17);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Both callbacks are created in the constructor, with source ids 2 for proceed and 1 for
     * refresh. They are installed on the buttons only during a full-refresh pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener aadhaarEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the aadhaar box's current text into viewModel.aadhaar. It drops the text silently
        // when no model is set or when the model's field is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.aadhaar.get()
            //         is viewModel.aadhaar.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(aadhaarEt);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.aadhaar
            androidx.databinding.ObservableField<java.lang.String> viewModelAadhaar = null;
            // viewModel
            in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
            // viewModel.aadhaar != null
            boolean viewModelAadhaarJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelAadhaar = viewModel.getAadhaar();

                viewModelAadhaarJavaLangObjectNull = (viewModelAadhaar) != (null);
                if (viewModelAadhaarJavaLangObjectNull) {




                    // Setting the field notifies this binding through onFieldChange case 5, which
                    // marks bit 0x20 and schedules setText back onto the same box.
                    viewModelAadhaar.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener captchaEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same path as the aadhaar listener, but for captchaEt and viewModel.captcha. Setting that
        // field marks local field 3 (bit 0x8).
        @Override
        public void onChange() {
            // Inverse of viewModel.captcha.get()
            //         is viewModel.captcha.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(captchaEt);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.captcha
            androidx.databinding.ObservableField<java.lang.String> viewModelCaptcha = null;
            // viewModel.captcha != null
            boolean viewModelCaptchaJavaLangObjectNull = false;
            // viewModel
            in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelCaptcha = viewModel.getCaptcha();

                viewModelCaptchaJavaLangObjectNull = (viewModelCaptcha) != (null);
                if (viewModelCaptchaJavaLangObjectNull) {




                    viewModelCaptcha.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // Dirty flags
    private  long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree and fills an 18-slot array: slots 0 to 8 are found by
     * their tags, and slots 9 to 17 through sViewsWithIds. The private constructor then casts each
     * slot to its view type.
     */
    public AadhaarScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private AadhaarScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable fields this binding watches. It matches local ids 0 to
        // 5 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 6
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (com.google.android.material.textview.MaterialTextView) bindings[16]
            , (com.google.android.material.textview.MaterialTextView) bindings[17]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            );
        // Clears the tags that mapBindings used to find slots 0 to 8, so those views carry no
        // binding markers afterwards.
        this.aadhaarEt.setTag(null);
        this.aadhaarEtLayout.setTag(null);
        this.captcha.setTag(null);
        this.captchaEt.setTag(null);
        this.captchaEtLayout.setTag(null);
        this.dgCaptchaProgress.setTag(null);
        this.proceedButton.setTag(null);
        this.refreshCaptchaButton.setTag(null);
        this.rootView.setTag(null);
        // Records this binding on the root view so that it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback4 = new in.torvenor.sdk.kyc.generated.callback.OnClickListener(this, 2);
        // The ids passed here are what _internalCallbackOnClick switches on to tell the two
        // buttons apart.
        mCallback3 = new in.torvenor.sdk.kyc.generated.callback.OnClickListener(this, 1);
        // Without this first full pass the views would show layout defaults, and would have no
        // watchers or click listeners, until some field changed.
        invalidateAll();
    }

    /**
     * Bit 0x80 is part of every mask tested in executeBindings, so it forces every expression to
     * be re-read. It is also the only bit that installs the text watchers and click listeners.
     * Assigning instead of OR-ing loses nothing, because 0x80 already covers the work of every
     * other external bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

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
     * Only BR.viewModel is accepted; any other id returns false and changes nothing, so callers
     * can tell that this layout lacks that variable. An object of the wrong type for viewModel
     * fails at the cast.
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

    @Override
    public void setViewModel(@Nullable in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSendingOtp(((androidx.databinding.ObservableBoolean) object), fieldId);
            case 1 :
                return onChangeViewModelCaptchaError(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 2 :
                return onChangeViewModelCaptchaImage(((androidx.databinding.ObservableField<android.graphics.Bitmap>) object), fieldId);
            case 3 :
                return onChangeViewModelCaptcha(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 4 :
                return onChangeViewModelAadhaarError(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 5 :
                return onChangeViewModelAadhaar(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
        }
        return false;
    }
    /**
     * Only a whole-value change (BR._all) marks bit 0x1; a notification for any other property id
     * is ignored and causes no rebind. The five handlers below follow the same rule with bits 0x2,
     * 0x4, 0x8, 0x10 and 0x20.
     */
    private boolean onChangeViewModelSendingOtp(androidx.databinding.ObservableBoolean ViewModelSendingOtp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCaptchaError(androidx.databinding.ObservableField<java.lang.String> ViewModelCaptchaError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCaptchaImage(androidx.databinding.ObservableField<android.graphics.Bitmap> ViewModelCaptchaImage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCaptcha(androidx.databinding.ObservableField<java.lang.String> ViewModelCaptcha, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAadhaarError(androidx.databinding.ObservableField<java.lang.String> ViewModelAadhaarError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAadhaar(androidx.databinding.ObservableField<java.lang.String> ViewModelAadhaar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
        java.lang.String viewModelAadhaarErrorGet = null;
        java.lang.String viewModelCaptchaErrorGet = null;
        android.graphics.Bitmap viewModelCaptchaImageGet = null;
        java.lang.String viewModelCaptchaGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAadhaarError = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCaptcha = null;
        androidx.databinding.ObservableBoolean viewModelSendingOtp = null;
        int viewModelCaptchaImageJavaLangObjectNullViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelCaptchaImage = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCaptchaError = null;
        boolean viewModelCaptchaErrorNotEmpty = false;
        boolean viewModelCaptchaImageJavaLangObjectNull = false;
        java.lang.String viewModelAadhaarGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAadhaar = null;
        boolean viewModelSendingOtpGet = false;
        boolean viewModelCaptchaImageJavaLangObjectNullViewModelSendingOtpGetBooleanFalse = false;

        if ((dirtyFlags & 0xc2L) != 0) {

                if (viewModel != null) {
                    // read viewModel.captchaError
                    viewModelCaptchaError = viewModel.getCaptchaError();
                }
            // Re-points the observation for local id 1 at whatever field object the model holds
            // now, or at none when there is no model. Later changes to that object then arrive at
            // onFieldChange case 1.
            updateRegistration(1, viewModelCaptchaError);


            if (viewModelCaptchaError != null) {
                // read viewModel.captchaError.get()
                viewModelCaptchaErrorGet = viewModelCaptchaError.get();
            }


            // read !TextUtils.isEmpty(viewModel.captchaError.get())
            viewModelCaptchaErrorNotEmpty = !android.text.TextUtils.isEmpty(viewModelCaptchaErrorGet);
        }
        // Mask 0xc5 includes 0x1 as well as 0x4. The proceed button's enabled state depends on
        // both the captcha image and sendingOtp, so a change to either one re-reads the image.
        if ((dirtyFlags & 0xc5L) != 0) {

                if (viewModel != null) {
                    // read viewModel.captchaImage
                    viewModelCaptchaImage = viewModel.getCaptchaImage();
                }
            updateRegistration(2, viewModelCaptchaImage);


            if (viewModelCaptchaImage != null) {
                // read viewModel.captchaImage.get()
                viewModelCaptchaImageGet = viewModelCaptchaImage.get();
            }


            // read viewModel.captchaImage.get() != null
            viewModelCaptchaImageJavaLangObjectNull = (viewModelCaptchaImageGet) != (null);
            // Bit 0x800 records that an image is present, which is the only case where the later
            // ternary needs sendingOtp. Bit 0x400 marks the absent case, where sendingOtp is never
            // read or observed.
            if((dirtyFlags & 0xc5L) != 0) {
                if(viewModelCaptchaImageJavaLangObjectNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // Only image changes (0xc4, which lacks 0x1) recompute the spinner's visibility. For
            // example, a null image gives View.VISIBLE, and a loaded bitmap gives View.GONE.
            if((dirtyFlags & 0xc4L) != 0) {
                if(viewModelCaptchaImageJavaLangObjectNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }


                // read viewModel.captchaImage.get() != null ? View.GONE : View.VISIBLE
                viewModelCaptchaImageJavaLangObjectNullViewGONEViewVISIBLE = ((viewModelCaptchaImageJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0xc8L) != 0) {

                if (viewModel != null) {
                    // read viewModel.captcha
                    viewModelCaptcha = viewModel.getCaptcha();
                }
            updateRegistration(3, viewModelCaptcha);


            if (viewModelCaptcha != null) {
                // read viewModel.captcha.get()
                viewModelCaptchaGet = viewModelCaptcha.get();
            }
        }
        if ((dirtyFlags & 0xd0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.aadhaarError
                    viewModelAadhaarError = viewModel.getAadhaarError();
                }
            updateRegistration(4, viewModelAadhaarError);


            if (viewModelAadhaarError != null) {
                // read viewModel.aadhaarError.get()
                viewModelAadhaarErrorGet = viewModelAadhaarError.get();
            }
        }
        if ((dirtyFlags & 0xe0L) != 0) {

                if (viewModel != null) {
                    // read viewModel.aadhaar
                    viewModelAadhaar = viewModel.getAadhaar();
                }
            updateRegistration(5, viewModelAadhaar);


            if (viewModelAadhaar != null) {
                // read viewModel.aadhaar.get()
                viewModelAadhaarGet = viewModelAadhaar.get();
            }
        }
        // Runs only when bit 0x800 was set above, so sendingOtp is observed only while a captcha
        // image exists. If the field is null its value stays false, and the negation below turns
        // that into true.
        if ((dirtyFlags & 0x800L) != 0) {

                if (viewModel != null) {
                    // read viewModel.sendingOtp
                    viewModelSendingOtp = viewModel.getSendingOtp();
                }
            updateRegistration(0, viewModelSendingOtp);


            if (viewModelSendingOtp != null) {
                // read viewModel.sendingOtp.get()
                viewModelSendingOtpGet = viewModelSendingOtp.get();
            }


            // read !viewModel.sendingOtp.get()
            viewModelSendingOtpGet = !viewModelSendingOtpGet;
        }
        // Proceed is enabled only when an image is loaded and no OTP request is in flight. Image
        // present and sendingOtp false gives true; image present and sendingOtp true gives false.
        // No image gives false without reading sendingOtp.
        if ((dirtyFlags & 0xc5L) != 0) {

            // read viewModel.captchaImage.get() != null ? !viewModel.sendingOtp.get() : false
            viewModelCaptchaImageJavaLangObjectNullViewModelSendingOtpGetBooleanFalse = ((viewModelCaptchaImageJavaLangObjectNull) ? (viewModelSendingOtpGet) : (false));
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.aadhaarEt, viewModelAadhaarGet);
        }
        // Runs only on a full refresh (0x80), so the watchers and click listeners are installed
        // from the constructor's invalidateAll and not again on setViewModel or field changes. The
        // watchers carry only the inverse listeners; the before, on and after hooks are null.
        if ((dirtyFlags & 0x80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.aadhaarEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, aadhaarEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.captchaEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, captchaEtandroidTextAttrChanged);
            this.proceedButton.setOnClickListener(mCallback4);
            this.refreshCaptchaButton.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // setErrorMessage receives null when there is no model, no field or no message.
            in.torvenor.sdk.kyc.offline.OKycBindingKt.setErrorMessage(this.aadhaarEtLayout, viewModelAadhaarErrorGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // loadImage receives null until a bitmap is set, which is also when the spinner is
            // visible.
            in.torvenor.sdk.kyc.offline.OKycBindingKt.loadImage(this.captcha, viewModelCaptchaImageGet);
            this.dgCaptchaProgress.setVisibility(viewModelCaptchaImageJavaLangObjectNullViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captchaEt, viewModelCaptchaGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // TextUtils.isEmpty counts null as empty, so a missing model, a missing field or a
            // null message all switch the captcha error display off.
            this.captchaEtLayout.setErrorEnabled(viewModelCaptchaErrorNotEmpty);
            in.torvenor.sdk.kyc.offline.OKycBindingKt.setErrorMessage(this.captchaEtLayout, viewModelCaptchaErrorGet);
        }
        if ((dirtyFlags & 0xc5L) != 0) {

            // The value comes from the ternary above. With no model it is false, so the button
            // stays disabled.
            this.proceedButton.setEnabled(viewModelCaptchaImageJavaLangObjectNullViewModelSendingOtpGetBooleanFalse);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull_1 = false;
        // viewModel.okycListener != null
        boolean viewModelOkycListenerJavaLangObjectNull = false;
        // viewModel.okycListener
        in.torvenor.sdk.kyc.offline.OkycListener viewModelOkycListener_1 = null;



        // sourceId is the id given to each OnClickListener in the constructor: 2 is proceed and 1
        // is refresh. Both paths read mViewModel once into a local and do nothing when it is null.
        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onProceedAadhaar();
                }
                break;
            }
            case 1: {

                // viewModel != null
                viewModelJavaLangObjectNull_1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull_1) {


                    // Refresh goes to the model's okycListener instead of the model itself, and is
                    // skipped when no listener is set.
                    viewModelOkycListener_1 = viewModel.getOkycListener();

                    viewModelOkycListenerJavaLangObjectNull = (viewModelOkycListener_1) != (null);
                    if (viewModelOkycListenerJavaLangObjectNull) {


                        viewModelOkycListener_1.refreshCaptcha();
                    }
                }
                break;
            }
        }
    }
}
