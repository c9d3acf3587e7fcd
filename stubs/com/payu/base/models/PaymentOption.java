// Stand-in for the payment SDK's base (com.payu.base, not served): one way to pay (a bank, a wallet, a card, …).
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentOption implements Parcelable {
    private String bankName = "";
    private PaymentType paymentType;
    private Double additionalCharge;
    private Double gst;
    /** Gateway fields of the option, e.g. "bankCode". */
    private Object otherParams = new HashMap<String, Object>();
    /** Sub-options (the tenures of an EMI bank, …). */
    private ArrayList<PaymentOption> optionList;

    public PaymentOption() {
    }

    public PaymentOption(String bankName, PaymentType paymentType, String bankCode) {
        this.bankName = bankName;
        this.paymentType = paymentType;
        HashMap<String, Object> params = new HashMap<>();
        params.put("bankCode", bankCode);
        this.otherParams = params;
    }

    protected PaymentOption(Parcel in) {
        bankName = in.readString();
        paymentType = (PaymentType) in.readSerializable();
        additionalCharge = (Double) in.readValue(Double.class.getClassLoader());
        gst = (Double) in.readValue(Double.class.getClassLoader());
        otherParams = in.readValue(PaymentOption.class.getClassLoader());
        optionList = in.readArrayList(PaymentOption.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeSerializable(paymentType);
        dest.writeValue(additionalCharge);
        dest.writeValue(gst);
        dest.writeValue(otherParams);
        dest.writeList(optionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentOption> CREATOR = new Creator<PaymentOption>() {
        @Override
        public PaymentOption createFromParcel(Parcel in) {
            return new PaymentOption(in);
        }

        @Override
        public PaymentOption[] newArray(int size) {
            return new PaymentOption[size];
        }
    };

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName == null ? "" : bankName;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public Double getAdditionalCharge() {
        return additionalCharge;
    }

    public void setAdditionalCharge(Double additionalCharge) {
        this.additionalCharge = additionalCharge;
    }

    public Double getGst() {
        return gst;
    }

    public Object getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Object otherParams) {
        this.otherParams = otherParams;
    }

    public ArrayList<PaymentOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<PaymentOption> optionList) {
        this.optionList = optionList;
    }
}
