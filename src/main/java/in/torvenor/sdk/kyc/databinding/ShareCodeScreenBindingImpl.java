/*
 * Binds the share-code screen to an OKycViewModel. The share code fills the input and enables
 * proceed only at four characters, and a download-in-progress flag swaps the proceed button for a
 * spinner. Observable changes and setViewModel OR bits into mDirtyFlags and request a rebind;
 * executeBindings takes and clears the bits and updates only the affected views. The proceed click
 * reaches downloadXml through a numbered callback. Nothing here copies typed text back into the
 * model, so the enabled state follows the shareCode field alone.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.torvenor.sdk.kyc.BR;
import in.torvenor.sdk.kyc.R;

public class ShareCodeScreenBindingImpl extends ShareCodeScreenBinding implements in.torvenor.sdk.kyc.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Unbound view IDs go to slots 4 to 11; slot 0 is the root and slots 1 to 3 are the bound
        // input, proceed button and spinner.
        sViewsWithIds.put(R.id.top_scroll, 4);
        sViewsWithIds.put(R.id.share_code_layout, 5);
        sViewsWithIds.put(R.id.share_code_input_layout, 6);
        sViewsWithIds.put(R.id.consent_layout, 7);
        sViewsWithIds.put(R.id.consent_text_1, 8);
        sViewsWithIds.put(R.id.consent_text_2, 9);
        sViewsWithIds.put(R.id.consent_text_3, 10);
        sViewsWithIds.put(R.id.bottom_action, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener proceedClickListener;
    // Guarded By: this
    private long mDirtyFlags = -1L;

    /**
     * mapBindings fills 12 slots from the view tree under root.
     */
    public ShareCodeScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Declares 2 observed fields: shareCode at local id 0 and downloadingXml at local id 1.
     */
    private ShareCodeScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2

            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[11]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            );
        // Tags used to find bound views during mapping are cleared once the views are held in
        // fields; setRootTag links root to this binding.
        this.dgCaptchaProgress.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.proceedButton.setTag(null);
        this.shareCodeInput.setTag(null);
        setRootTag(root);
        // listeners
        proceedClickListener = new in.torvenor.sdk.kyc.generated.callback.OnClickListener(this, 1);
        // Makes the first executeBindings compute every view and attach the click listener.
        invalidateAll();
    }

    /**
     * Dirty bits are 0x1 shareCode, 0x2 downloadingXml, 0x4 view model replaced and 0x8
     * everything; 0x8 lies in every mask tested at the top level, so assigning it alone forces a
     * full pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit awaits executeBindings.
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
     * Only the viewModel id is applied; any other id returns false.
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
     * Bit 0x4 lies in both group masks, so both observables are re-read and re-registered on the
     * new model.
     */
    @Override
    public void setViewModel(@Nullable in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * localFieldId matches the slot passed to updateRegistration; true asks for a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShareCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelDownloadingXml((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only whole-object notifications (BR._all) mark the field dirty; other property ids return
     * false.
     */
    private boolean onChangeViewModelShareCode(androidx.databinding.ObservableField<java.lang.String> ViewModelShareCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as above, marking the download group with 0x2.
     */
    private boolean onChangeViewModelDownloadingXml(androidx.databinding.ObservableBoolean ViewModelDownloadingXml, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the bits under the lock, so changes arriving mid-pass trigger another
     * pass. Mask 0xd covers the share-code group, 0xe the download group and 0x8 the one-time
     * listener setup.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelDownloadingXmlJavaLangObjectNullViewModelDownloadingXmlVisibilityViewGONEViewVISIBLE = 0;
        java.lang.String viewModelShareCodeGet = null;
        androidx.databinding.ObservableBoolean viewModelDownloadingXml = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelShareCode = null;
        boolean viewModelShareCodeGetLengthEq4 = false;
        int viewModelDownloadingXmlJavaLangObjectNullViewModelDownloadingXmlVisibilityViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelDownloadingXml = false;
        in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
        int viewModelShareCodeGetLength = 0;

        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.shareCode
                        viewModelShareCode = viewModel.getShareCode();
                    }
                    // A null observable still goes through registration, which drops any listener
                    // left on a previous model's field.
                    updateRegistration(0, viewModelShareCode);


                    if (viewModelShareCode != null) {
                        // read viewModel.shareCode.get()
                        viewModelShareCodeGet = viewModelShareCode.get();
                    }


                    // A null code counts as length 0, so proceed stays disabled.
                    if (viewModelShareCodeGet != null) {
                        // read viewModel.shareCode.get().length()
                        viewModelShareCodeGetLength = viewModelShareCodeGet.length();
                    }

                    // read (viewModel.shareCode.get().length()) == (4)
                    viewModelShareCodeGetLengthEq4 = (viewModelShareCodeGetLength) == (4);
            }

            if ((dirtyFlags & 0xeL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.downloadingXml
                        viewModelDownloadingXml = viewModel.getDownloadingXml();
                    }
                    updateRegistration(1, viewModelDownloadingXml);


                    if (viewModelDownloadingXml != null) {
                        // read viewModel.downloadingXml.get()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelDownloadingXml = viewModelDownloadingXml.get();
                    }
                if((dirtyFlags & 0xeL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelDownloadingXml) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read viewModel.downloadingXml.get() ? View.VISIBLE : View.GONE
                    viewModelDownloadingXmlJavaLangObjectNullViewModelDownloadingXmlVisibilityViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelDownloadingXml) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.downloadingXml.get() ? View.GONE : View.VISIBLE
                    viewModelDownloadingXmlJavaLangObjectNullViewModelDownloadingXmlVisibilityViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelDownloadingXml) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // While downloading, the spinner shows and the proceed button is hidden; otherwise the
        // reverse.
        if ((dirtyFlags & 0xeL) != 0) {

            this.dgCaptchaProgress.setVisibility(viewModelDownloadingXmlJavaLangObjectNullViewModelDownloadingXmlVisibilityViewVISIBLEViewGONE);
            this.proceedButton.setVisibility(viewModelDownloadingXmlJavaLangObjectNullViewModelDownloadingXmlVisibilityViewGONEViewVISIBLE);
        }
        // "1234" enables proceed, while "123", "12345" or null leave it disabled; the same value
        // is written to the input.
        if ((dirtyFlags & 0xdL) != 0) {

            this.proceedButton.setEnabled(viewModelShareCodeGetLengthEq4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shareCodeInput, viewModelShareCodeGet);
        }
        // Attached only on a full refresh, not on each field change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.proceedButton.setOnClickListener(proceedClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Only one clickable view is bound here, so every click calls downloadXml, and clicks are
        // ignored while no view model is set.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.downloadXml();
        }
    }
}
