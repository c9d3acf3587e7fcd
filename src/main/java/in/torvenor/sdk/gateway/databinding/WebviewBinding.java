/*
 * Declares the typed view fields and view-model variable of the webview layout, and offers static
 * inflate and bind entry points that route through ViewDataBinding with that layout's id. The
 * concrete subclass fills the fields in its constructor and implements setViewModel, which stores
 * the model in mViewModel for getViewModel to return.
 */
package in.torvenor.sdk.gateway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.gateway.R;
import in.torvenor.sdk.gateway.viewmodel.WebViewModel;

/**
 * Typed view references for the webview layout, plus the WebViewModel variable its bindings use.
 */
public abstract class WebviewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final WebView webView;

  @NonNull
  public final RelativeLayout webViewLayout;

  @Bindable
  protected WebViewModel mViewModel;

  protected WebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout loadingLayout, TextView loadingText, WebView webView,
      RelativeLayout webViewLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingLayout = loadingLayout;
    this.loadingText = loadingText;
    this.webView = webView;
    this.webViewLayout = webViewLayout;
  }

  public abstract void setViewModel(@Nullable WebViewModel viewModel);

  @Nullable
  public WebViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static WebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // This overload and the one-argument one pass whatever default component DataBindingUtil
    // currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WebviewBinding>inflateInternal(inflater, R.layout.webview, root, attachToRoot, component);
  }

  @NonNull
  public static WebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the root view is not attached, and its layout params are not taken from a
    // parent.
    return ViewDataBinding.<WebviewBinding>inflateInternal(inflater, R.layout.webview, null, false, component);
  }

  public static WebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails unless the view came from the webview layout; the mapper checks the root's tag for
    // this.
    return (WebviewBinding)bind(component, view, R.layout.webview);
  }
}
