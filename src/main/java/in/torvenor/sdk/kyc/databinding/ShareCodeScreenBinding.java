/*
 * Declares the share-code screen's binding: public view fields for the share_code_screen layout, a
 * bindable view-model slot, and static factories that inflate or bind that layout. A subclass
 * supplies setViewModel and the update logic. This class stores what its constructor receives and
 * returns mViewModel from getViewModel.
 */
package in.torvenor.sdk.kyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.kyc.R;

public abstract class ShareCodeScreenBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayoutCompat bottomAction;
    @NonNull
    public final LinearLayoutCompat consentLayout;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView consentText1;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView consentText2;
    @NonNull
    public final com.google.android.material.textview.MaterialTextView consentText3;
    @NonNull
    public final com.google.android.material.progressindicator.CircularProgressIndicator dgCaptchaProgress;
    @NonNull
    public final com.google.android.material.button.MaterialButton proceedButton;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText shareCodeInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout shareCodeInputLayout;
    @NonNull
    public final LinearLayoutCompat shareCodeLayout;
    @NonNull
    public final androidx.core.widget.NestedScrollView topScroll;
    @Bindable
    public in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel mViewModel;

    /**
     * _localFieldCount is the number of observables the subclass tracks; each view argument is
     * stored unchanged in the matching field.
     */
    public ShareCodeScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayoutCompat bottomAction
        , LinearLayoutCompat consentLayout
        , com.google.android.material.textview.MaterialTextView consentText1
        , com.google.android.material.textview.MaterialTextView consentText2
        , com.google.android.material.textview.MaterialTextView consentText3
        , com.google.android.material.progressindicator.CircularProgressIndicator dgCaptchaProgress
        , com.google.android.material.button.MaterialButton proceedButton
        , com.google.android.material.textfield.TextInputEditText shareCodeInput
        , com.google.android.material.textfield.TextInputLayout shareCodeInputLayout
        , LinearLayoutCompat shareCodeLayout
        , androidx.core.widget.NestedScrollView topScroll
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomAction = bottomAction;
        this.consentLayout = consentLayout;
        this.consentText1 = consentText1;
        this.consentText2 = consentText2;
        this.consentText3 = consentText3;
        this.dgCaptchaProgress = dgCaptchaProgress;
        this.proceedButton = proceedButton;
        this.shareCodeInput = shareCodeInput;
        this.shareCodeInputLayout = shareCodeInputLayout;
        this.shareCodeLayout = shareCodeLayout;
        this.topScroll = topScroll;
    }

    /**
     * Implemented by the subclass, which also marks its views dirty so they reflect the new model.
     */
    public abstract void setViewModel(@Nullable in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel viewModel);

    @Nullable
    public in.torvenor.sdk.kyc.offline.viewmodel.OKycViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default DataBindingComponent held by DataBindingUtil; attachToRoot decides whether
     * the inflated view is added to root.
     */
    @NonNull
    public static ShareCodeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the view is never attached.
     */
    @NonNull
    public static ShareCodeScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes a null parent and false for attaching, so layout parameters from a parent are not
     * applied.
     */
    @NonNull
    @Deprecated
    public static ShareCodeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ShareCodeScreenBinding>inflateInternal(inflater, R.layout.share_code_screen, null, false, component);
    }
    /**
     * Variant that takes an explicit component and parent; the other inflate overloads end up here
     * or in the parentless variant.
     */
    @NonNull
    @Deprecated
    public static ShareCodeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ShareCodeScreenBinding>inflateInternal(inflater, R.layout.share_code_screen, root, attachToRoot, component);
    }
    /**
     * Binds a view already inflated from share_code_screen, using the default component.
     */
    public static ShareCodeScreenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Casts the result to this type, so the view must come from share_code_screen.
     */
    @Deprecated
    public static ShareCodeScreenBinding bind(@NonNull View view, @Nullable Object component) {
        return (ShareCodeScreenBinding)bind(component, view, R.layout.share_code_screen);
    }
}
