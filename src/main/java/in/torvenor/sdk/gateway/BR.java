package in.torvenor.sdk.gateway;

/**
 * Data-binding property ids of the gateway module: 0 is the whole-object id, the rest are the
 * layout variables.
 */
public class BR {
  /**
   * Zero is the id an observable reports when its whole value changed, which is the only id the
   * onChange handlers act on.
   */
  public static final int _all = 0;

  /**
   * setVariable in WebviewBindingImpl matches this id to accept the WebViewModel.
   */
  public static final int viewModel = 1;
}
