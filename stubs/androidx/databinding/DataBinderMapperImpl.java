// Stands in for the mapper the data-binding compiler writes into the app module: it joins the mappers of the data-binding modules, named by package (those not in the build are skipped).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("in.torvenor.sdk.kyc");
    addMapper("in.torvenor.sdk.gateway");
  }
}
