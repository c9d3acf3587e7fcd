// Stands in for the mapper the data-binding compiler writes into the app module: it joins the data-binding modules' mappers (those not in the build are skipped).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("in.torvenor.sdk.kyc.DataBinderMapperImpl");
    addMapper("in.torvenor.sdk.gateway.DataBinderMapperImpl");
  }
}
