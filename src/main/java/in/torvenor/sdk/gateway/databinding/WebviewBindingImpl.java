/*
 * Keeps the webview layout in step with a WebViewModel: each of the model's six observables is
 * registered in a numbered slot, a change in slot n sets bit 1<<n, and executeBindings reads only
 * the observables whose bits, or the model or full-rebind bits, are set and pushes them to the
 * views. A new model or a full invalidation touches every group, since each group's mask includes
 * both higher bits. Bits change under the instance lock, and executeBindings takes and clears them
 * in one step.
 */
package in.torvenor.sdk.gateway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.torvenor.sdk.gateway.BR;
import in.torvenor.sdk.gateway.R;

/**
 * Binds the webview layout to a WebViewModel: the page url, the WebView clients, the JavaScript
 * interfaces and the loading overlay. Dirty bits 0x1 to 0x20 are the view model's six observables,
 * 0x40 a new view model and 0x80 a full rebind.
 */
public class WebviewBindingImpl extends WebviewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the RelativeLayout without a binding expression is found by id and goes into slot 4
        // of the bindings array; the other views are located through the tags the layout carries.
        sViewsWithIds.put(R.id.web_view_layout, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public WebviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views are mapped: root at 0, webView at 1, loadingLayout at 2, loadingText at 3 and
        // webViewLayout at 4, as the casts in the next constructor read them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WebviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable slots, 0 to 5, matching the cases of onFieldChange and
        // the updateRegistration calls in executeBindings.
        super(bindingComponent, root, 6
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.webkit.WebView) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // Clears the tags now that the views are found; setRootTag then marks the root with this
        // binding so later lookups on the root return it.
        this.loadingLayout.setTag(null);
        this.loadingText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.webView.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x80 alone matches every group's mask, so the next pass
                // reads and applies all six values.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one from a change not yet bound, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is known; any other id returns false and leaves the binding
        // unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((in.torvenor.sdk.gateway.viewmodel.WebViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The model is stored before the bit is set, so the next pass reads the new one; requestRebind
     * schedules that pass rather than running it now.
     */
    public void setViewModel(@Nullable in.torvenor.sdk.gateway.viewmodel.WebViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number picks the cast, so it must match the slot each observable was registered
        // under with updateRegistration.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUrl((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelWebViewClient((androidx.databinding.ObservableField<android.webkit.WebViewClient>) object, fieldId);
            case 2 :
                return onChangeViewModelWebChromeClient((androidx.databinding.ObservableField<android.webkit.WebChromeClient>) object, fieldId);
            case 3 :
                return onChangeViewModelLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelLoadingMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelJsInterfaces((androidx.databinding.ObservableArrayList<in.torvenor.sdk.gateway.model.JSInterface>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUrl(androidx.databinding.ObservableField<java.lang.String> ViewModelUrl, int fieldId) {
        // ObservableField reports its changes with BR._all, so only that id dirties the url group;
        // a true result makes the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWebViewClient(androidx.databinding.ObservableField<android.webkit.WebViewClient> ViewModelWebViewClient, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWebChromeClient(androidx.databinding.ObservableField<android.webkit.WebChromeClient> ViewModelWebChromeClient, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.databinding.ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelLoadingMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelJsInterfaces(androidx.databinding.ObservableArrayList<in.torvenor.sdk.gateway.model.JSInterface> ViewModelJsInterfaces, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step; a change arriving while views are being
        // updated sets a fresh bit for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so a setViewModel during this pass takes effect on
        // the next one.
        in.torvenor.sdk.gateway.viewmodel.WebViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelUrl = null;
        java.lang.String viewModelUrlGet = null;
        androidx.databinding.ObservableField<android.webkit.WebViewClient> viewModelWebViewClient = null;
        android.webkit.WebViewClient viewModelWebViewClientGet = null;
        androidx.databinding.ObservableField<android.webkit.WebChromeClient> viewModelWebChromeClient = null;
        android.webkit.WebChromeClient viewModelWebChromeClientGet = null;
        androidx.databinding.ObservableBoolean viewModelLoading = null;
        boolean viewModelLoadingGet = false;
        int viewModelLoadingViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelLoadingMessage = null;
        java.lang.String viewModelLoadingMessageGet = null;
        androidx.databinding.ObservableArrayList<in.torvenor.sdk.gateway.model.JSInterface> viewModelJsInterfaces = null;

        // 0xff covers all eight bits; with none set, nothing is read and no view is touched.
        if ((dirtyFlags & 0xffL) != 0) {


            // Example: after a url change alone the flags are 0x1, which matches 0xc1 but none of
            // the other masks, so only the url is read and only loadUrl runs.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.url
                        viewModelUrl = viewModel.getUrl();
                    }
                    // Registering here, even with null, moves slot 0's listener to the current
                    // model's url field, so a replaced model's url no longer triggers this
                    // binding.
                    updateRegistration(0, viewModelUrl);


                    // With no model or no field the value stays null, and loadUrl then skips
                    // loading.
                    if (viewModelUrl != null) {
                        // read viewModel.url.get()
                        viewModelUrlGet = viewModelUrl.get();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.webViewClient
                        viewModelWebViewClient = viewModel.getWebViewClient();
                    }
                    updateRegistration(1, viewModelWebViewClient);


                    // A null client reaches setWebViewClient, which then keeps the WebView's
                    // current client.
                    if (viewModelWebViewClient != null) {
                        // read viewModel.webViewClient.get()
                        viewModelWebViewClientGet = viewModelWebViewClient.get();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.webChromeClient
                        viewModelWebChromeClient = viewModel.getWebChromeClient();
                    }
                    updateRegistration(2, viewModelWebChromeClient);


                    // Unlike the view client, a null chrome client is set on the WebView as is.
                    if (viewModelWebChromeClient != null) {
                        // read viewModel.webChromeClient.get()
                        viewModelWebChromeClientGet = viewModelWebChromeClient.get();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    updateRegistration(3, viewModelLoading);


                    // A missing model or field reads as false, which hides the loading layout.
                    if (viewModelLoading != null) {
                        // read viewModel.loading.get()
                        viewModelLoadingGet = viewModelLoading.get();
                    }
                    // read viewModel.loading.get() ? View.VISIBLE : View.GONE
                    viewModelLoadingViewVISIBLEViewGONE = ((viewModelLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingMessage
                        viewModelLoadingMessage = viewModel.getLoadingMessage();
                    }
                    updateRegistration(4, viewModelLoadingMessage);


                    if (viewModelLoadingMessage != null) {
                        // read viewModel.loadingMessage.get()
                        viewModelLoadingMessageGet = viewModelLoadingMessage.get();
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.jsInterfaces
                        viewModelJsInterfaces = viewModel.getJsInterfaces();
                    }
                    // The list itself is passed on, not a read value; setJsInterfaces turns on
                    // JavaScript and adds each entry, adding none for null.
                    updateRegistration(5, viewModelJsInterfaces);
            }
        }
        // batch finished
        if ((dirtyFlags & 0xc8L) != 0) {
            // api target 1

            this.loadingLayout.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
        // The message goes to the text adapter even when null, on any pass that sets bit 0x10,
        // 0x40 or 0x80.
        if ((dirtyFlags & 0xd0L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loadingText, viewModelLoadingMessageGet);
        }
        // The interfaces and clients are in place before the url loads, so the first page can
        // already reach them.
        if ((dirtyFlags & 0xe0L) != 0) {
            // api target 1

            in.torvenor.sdk.gateway.GatewayBindingKt.setJsInterfaces(this.webView, viewModelJsInterfaces);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // api target 1

            in.torvenor.sdk.gateway.GatewayBindingKt.setWebViewClient(this.webView, viewModelWebViewClientGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // api target 1

            in.torvenor.sdk.gateway.GatewayBindingKt.setWebChromeClient(this.webView, viewModelWebChromeClientGet);
        }
        // Also runs on any pass with bit 0x40 or 0x80, so a new model or a full rebind loads its
        // url again even when the url itself is unchanged.
        if ((dirtyFlags & 0xc1L) != 0) {
            // api target 1

            in.torvenor.sdk.gateway.GatewayBindingKt.loadUrl(this.webView, viewModelUrlGet);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.url
        flag 1 (0x2L): viewModel.webViewClient
        flag 2 (0x3L): viewModel.webChromeClient
        flag 3 (0x4L): viewModel.loading
        flag 4 (0x5L): viewModel.loadingMessage
        flag 5 (0x6L): viewModel.jsInterfaces
        flag 6 (0x7L): viewModel
        flag 7 (0x8L): null
    flag mapping end*/
    //end
}
