/*
 * Binds an OKycViewModel to the offline KYC fragment layout, keeping a progress message text and
 * the progress bar's visibility in step with five observables on the view model. Changes arrive
 * through setViewModel, invalidateAll or onFieldChange, and each one ORs a bit into mDirtyFlags
 * under the object's lock. executeBindings later takes and clears those bits and reads only the
 * observables its current branch needs. It re-registers them by local field index 0 to 4, so later
 * changes come back through onFieldChange, and then writes the two views. Bits 0x1 to 0x40 are set
 * from outside, while higher bits are set only on a local copy to steer branches within one pass.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.torvenor.sdk.kyc.BR;
import in.torvenor.sdk.kyc.R;

public class OfflineKycFragmentBindingImpl extends OfflineKycFragmentBinding {

    /**
     * No included layouts, so null is passed straight to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slots 3 to 6 of the array that mapBindings fills. Slots 0 to 2 hold
        // the root, the message text and the progress bar, as the constructor's casts show.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.web_view_container, 3);
        sViewsWithIds.put(R.id.topLayout, 4);
        sViewsWithIds.put(R.id.powered_by, 5);
        sViewsWithIds.put(R.id.okyc_container, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.google.android.material.textview.MaterialTextView mboundView1;

    public OfflineKycFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, 0 to 6, matching the highest index in sViewsWithIds and in the
        // constructor's casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private OfflineKycFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of local observable fields, indexes 0 to 4, that updateRegistration
        // and onFieldChange use.
        super(bindingComponent, root, 5
            , (androidx.fragment.app.FragmentContainerView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.progressindicator.LinearProgressIndicator) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.fragment.app.FragmentContainerView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags on bound views; setRootTag then ties the root view to this binding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textview.MaterialTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes both views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-invalidate bit and falls inside both the 0x6f and 0x70 masks,
                // so the next pass recomputes both the visibility and the message. Assigning
                // rather than ORing drops any finer bits, which the full pass covers anyway.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted, and any other id returns false so the caller
        // knows it was ignored. A non-null value of another type fails the cast.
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
            // 0x20 marks a new view model. Like 0x40 it lies in both masks, so every observable is
            // read again from the new object and re-registered.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index that executeBindings gave to updateRegistration: 0 sendingOtp,
        // 1 validatingOtp, 2 captchaImage, 3 navigationObserver, 4 progressMessage. Returning true
        // reports that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSendingOtp((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelValidatingOtp((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelCaptchaImage((androidx.databinding.ObservableField<android.graphics.Bitmap>) object, fieldId);
            case 3 :
                return onChangeViewModelNavigationObserver((androidx.databinding.ObservableField<in.torvenor.sdk.kyc.offline.OkycScreen>) object, fieldId);
            case 4 :
                return onChangeViewModelProgressMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSendingOtp(androidx.databinding.ObservableBoolean ViewModelSendingOtp, int fieldId) {
        // Only a whole-object change (BR._all, which ObservableBoolean.set sends) marks bit 0x1.
        // Any other property id returns false and leaves the flags alone; the four handlers below
        // follow the same rule.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelValidatingOtp(androidx.databinding.ObservableBoolean ViewModelValidatingOtp, int fieldId) {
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
    private boolean onChangeViewModelNavigationObserver(androidx.databinding.ObservableField<in.torvenor.sdk.kyc.offline.OkycScreen> ViewModelNavigationObserver, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgressMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelProgressMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x10 lies only in mask 0x70, so a new message rewrites the text but
                    // skips the visibility logic.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change flagged during this pass keeps
            // its own bit for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelNavigationObserverOkycScreenAADHAAR = false;
        boolean viewModelValidatingOtpGet = false;
        in.torvenor.sdk.kyc.offline.OkycScreen androidxDatabindingObservableFieldGet = null;
        android.graphics.Bitmap viewModelCaptchaImageGet = null;
        boolean viewModelCaptchaImageNull = false;
        androidx.databinding.ObservableBoolean viewModelSendingOtp = null;
        boolean viewModelSendingOtpGet = false;
        java.lang.String viewModelProgressMessageGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelProgressMessage = null;
        boolean viewModelNavigationObserverOkycScreenOTP = false;
        androidx.databinding.ObservableField<in.torvenor.sdk.kyc.offline.OkycScreen> viewModelNavigationObserver = null;
        androidx.databinding.ObservableBoolean viewModelValidatingOtp = null;
        androidx.databinding.ObservableField<android.graphics.Bitmap> viewModelCaptchaImage = null;
        boolean viewModelSendingOtpOrViewModelCaptchaImageNullAndViewModelNavigationObserverOkycScreenAADHAAR = false;
        in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
        boolean viewModelSendingOtpOrViewModelCaptchaImageNull = false;
        boolean viewModelNavigationObserverOkycScreenOTPAndViewModelValidatingOtp = false;
        boolean progressBarVisible = false;
        int progressBarVisibility = 0;

        // Mask 0x7f covers all seven source bits. Visibility is built as ((captcha is null or
        // sendingOtp) and screen is AADHAAR) or (screen is OTP and validatingOtp), and each
        // observable is read only when its branch needs it.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x6f is every source bit except progressMessage (0x10), since only the message text
            // depends on that one.
            if ((dirtyFlags & 0x6fL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.captchaImage
                        viewModelCaptchaImage = viewModel.getCaptchaImage();
                    }
                    updateRegistration(2, viewModelCaptchaImage);


                    if (viewModelCaptchaImage != null) {
                        // read viewModel.captchaImage.get()
                        viewModelCaptchaImageGet = viewModelCaptchaImage.get();
                    }


                        // read viewModel.captchaImage.get() == null
                        viewModelCaptchaImageNull = (viewModelCaptchaImageGet) == (null);
                // Bits 0x10000 and 0x8000 exist only in this local copy and pick the branch. A
                // null captcha already makes the OR true, so sendingOtp is read only under 0x8000.
                if((dirtyFlags & 0x6fL) != 0) {
                    if(viewModelCaptchaImageNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x8000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.sendingOtp
                    viewModelSendingOtp = viewModel.getSendingOtp();
                }
                // Re-registering keeps changes to sendingOtp arriving as local field 0.
                updateRegistration(0, viewModelSendingOtp);


                if (viewModelSendingOtp != null) {
                    // read viewModel.sendingOtp.get()
                    viewModelSendingOtpGet = viewModelSendingOtp.get();
                }
        }
        if ((dirtyFlags & 0x6fL) != 0) {

                // For example, a null captcha gives true here without sendingOtp being read, while
                // a loaded captcha with sendingOtp false gives false and sets 0x200.
                viewModelSendingOtpOrViewModelCaptchaImageNull = ((viewModelCaptchaImageNull) ? (true) : (viewModelSendingOtpGet));
            if((dirtyFlags & 0x6fL) != 0) {
                if(viewModelSendingOtpOrViewModelCaptchaImageNull) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }
        // navigationObserver is compared with AADHAAR only when the OR is true, because otherwise
        // the AND below is false anyway.
        if ((dirtyFlags & 0x400L) != 0) {

                if (viewModel != null) {
                    // read viewModel.navigationObserver
                    viewModelNavigationObserver = viewModel.getNavigationObserver();
                }
                updateRegistration(3, viewModelNavigationObserver);


                if (viewModelNavigationObserver != null) {
                    // read viewModel.navigationObserver.get()
                    androidxDatabindingObservableFieldGet = viewModelNavigationObserver.get();
                }


                    // read viewModel.navigationObserver.get() == OkycScreen.AADHAAR
                    viewModelNavigationObserverOkycScreenAADHAAR = (androidxDatabindingObservableFieldGet) == (in.torvenor.sdk.kyc.offline.OkycScreen.AADHAAR);
        }
        if ((dirtyFlags & 0x6fL) != 0) {

                // Bit 0x80, meaning this AND is false, sends the pass on to check the OTP case.
                // Bit 0x100 skips that check because the bar is already visible.
                viewModelSendingOtpOrViewModelCaptchaImageNullAndViewModelNavigationObserverOkycScreenAADHAAR = ((viewModelSendingOtpOrViewModelCaptchaImageNull) ? (viewModelNavigationObserverOkycScreenAADHAAR) : (false));
            if((dirtyFlags & 0x6fL) != 0) {
                if(viewModelSendingOtpOrViewModelCaptchaImageNullAndViewModelNavigationObserverOkycScreenAADHAAR) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        if ((dirtyFlags & 0x80L) != 0) {

                if (viewModel != null) {
                    // read viewModel.navigationObserver
                    viewModelNavigationObserver = viewModel.getNavigationObserver();
                }
                // If the OR was true but the screen was not AADHAAR, navigationObserver is read
                // again here and index 3 is registered a second time in the same pass.
                updateRegistration(3, viewModelNavigationObserver);


                if (viewModelNavigationObserver != null) {
                    // read viewModel.navigationObserver.get()
                    androidxDatabindingObservableFieldGet = viewModelNavigationObserver.get();
                }


                    // read viewModel.navigationObserver.get() == OkycScreen.OTP
                    viewModelNavigationObserverOkycScreenOTP = (androidxDatabindingObservableFieldGet) == (in.torvenor.sdk.kyc.offline.OkycScreen.OTP);
            if((dirtyFlags & 0x80L) != 0) {
                if(viewModelNavigationObserverOkycScreenOTP) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        // validatingOtp is read only on the OTP screen, since elsewhere it cannot make the bar
        // visible.
        if ((dirtyFlags & 0x4000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.validatingOtp
                    viewModelValidatingOtp = viewModel.getValidatingOtp();
                }
                updateRegistration(1, viewModelValidatingOtp);


                if (viewModelValidatingOtp != null) {
                    // read viewModel.validatingOtp.get()
                    viewModelValidatingOtpGet = viewModelValidatingOtp.get();
                }
        }
        if ((dirtyFlags & 0x80L) != 0) {

                viewModelNavigationObserverOkycScreenOTPAndViewModelValidatingOtp = ((viewModelNavigationObserverOkycScreenOTP) ? (viewModelValidatingOtpGet) : (false));
        }
        if ((dirtyFlags & 0x6fL) != 0) {

                // Trace: a loaded captcha, sendingOtp false, screen OTP and validatingOtp true set
                // 0x8000, 0x200, 0x80 and 0x4000 and end VISIBLE. With a null view model every
                // read yields null or false, the captcha counts as null, the screen matches
                // neither value, and the bar ends GONE.
                progressBarVisible = ((viewModelSendingOtpOrViewModelCaptchaImageNullAndViewModelNavigationObserverOkycScreenAADHAAR) ? (true) : (viewModelNavigationObserverOkycScreenOTPAndViewModelValidatingOtp));
            if((dirtyFlags & 0x6fL) != 0) {
                if(progressBarVisible) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                // GONE rather than INVISIBLE, so a hidden bar takes no space in the layout.
                progressBarVisibility = (progressBarVisible) ? View.VISIBLE : View.GONE;
        }
        // The message depends only on bits 0x10, 0x20 and 0x40. It is read again when the message
        // changes, when the view model is replaced or when everything is invalidated.
        if ((dirtyFlags & 0x70L) != 0) {

                if (viewModel != null) {
                    // read viewModel.progressMessage
                    viewModelProgressMessage = viewModel.getProgressMessage();
                }
                updateRegistration(4, viewModelProgressMessage);


                if (viewModelProgressMessage != null) {
                    // read viewModel.progressMessage.get()
                    viewModelProgressMessageGet = viewModelProgressMessage.get();
                }
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // A null view model or an empty field passes null as the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelProgressMessageGet);
        }
        if ((dirtyFlags & 0x6fL) != 0) {

            this.progressBar.setVisibility(progressBarVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
