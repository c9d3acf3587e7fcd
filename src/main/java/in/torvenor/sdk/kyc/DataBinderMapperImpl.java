/*
 * Turns a layout resource id and an inflated root view into the matching binding object for the
 * data-binding runtime. The resource id is first mapped to a small private number, and the root
 * view's tag must then equal that layout's expected tag string or the call throws. getLayoutId
 * works the other way, from tag string to resource id, and convertBrIdToString turns BR ids back
 * into names. collectDependencies lists the base-adapters mapper so that it is consulted along
 * with this one.
 */
package in.torvenor.sdk.kyc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.kyc.databinding.AadhaarScreenBindingImpl;
import in.torvenor.sdk.kyc.databinding.OfflineKycFragmentBindingImpl;
import in.torvenor.sdk.kyc.databinding.OtpScreenBindingImpl;
import in.torvenor.sdk.kyc.databinding.ShareCodeScreenBindingImpl;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the KYC module's data-binding layouts to their binding classes; the root view's tag tells
 * which layout it was inflated from.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means
   * the layout id is not one of this module's four.
   */
  private static final int LAYOUT_AADHAARSCREEN = 1;

  private static final int LAYOUT_OFFLINEKYCFRAGMENT = 2;

  private static final int LAYOUT_OTPSCREEN = 3;

  private static final int LAYOUT_SHARECODESCREEN = 4;

  /**
   * Capacity 4 matches the four layouts put in the static block below; it only sizes the array at
   * first and does not limit it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.torvenor.sdk.kyc.R.layout.aadhaar_screen, LAYOUT_AADHAARSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.torvenor.sdk.kyc.R.layout.offline_kyc_fragment, LAYOUT_OFFLINEKYCFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.torvenor.sdk.kyc.R.layout.otp_screen, LAYOUT_OTPSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(in.torvenor.sdk.kyc.R.layout.share_code_screen, LAYOUT_SHARECODESCREEN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched, so this throws, while an unknown layout id falls
      // through to a null result instead.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AADHAARSCREEN: {
          // Only the exact tag string is accepted, so a root tagged "layout/otp_screen_0" handed
          // in with the aadhaar_screen id throws rather than building the wrong binding.
          if ("layout/aadhaar_screen_0".equals(tag)) {
            return new AadhaarScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for aadhaar_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFLINEKYCFRAGMENT: {
          if ("layout/offline_kyc_fragment_0".equals(tag)) {
            return new OfflineKycFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for offline_kyc_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_OTPSCREEN: {
          if ("layout/otp_screen_0".equals(tag)) {
            return new OtpScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for otp_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_SHARECODESCREEN: {
          if ("layout/share_code_screen_0".equals(tag)) {
            return new ShareCodeScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_code_screen is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null; otherwise the first view's tag is checked, and since the
    // switch has no cases, even a known layout id ends in null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 is the not-found value here too, both for a null tag and for a tag missing from the table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get has no default here, so any id other than 0 or 1 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class so that the name table is built only when convertBrIdToString first
   * runs; its ids mirror the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * The reverse direction of INTERNAL_LAYOUT_ID_LOOKUP, built on the first use of getLayoutId;
   * each tag string here must match the one getDataBinder checks for the same layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/aadhaar_screen_0", in.torvenor.sdk.kyc.R.layout.aadhaar_screen);
      sKeys.put("layout/offline_kyc_fragment_0", in.torvenor.sdk.kyc.R.layout.offline_kyc_fragment);
      sKeys.put("layout/otp_screen_0", in.torvenor.sdk.kyc.R.layout.otp_screen);
      sKeys.put("layout/share_code_screen_0", in.torvenor.sdk.kyc.R.layout.share_code_screen);
    }
  }
}
