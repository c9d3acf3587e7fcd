// Stand-in for the payment SDK's base (com.payu.base, not served): the option chosen and the flow state it is paid in.
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentModel implements Parcelable {
    private PaymentOption paymentOption;
    private PaymentFlowState paymentFlowState;

    public PaymentModel() {
    }

    protected PaymentModel(Parcel in) {
        paymentOption = in.readParcelable(PaymentOption.class.getClassLoader());
        paymentFlowState = (PaymentFlowState) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paymentOption, flags);
        dest.writeSerializable(paymentFlowState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentModel> CREATOR = new Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel in) {
            return new PaymentModel(in);
        }

        @Override
        public PaymentModel[] newArray(int size) {
            return new PaymentModel[size];
        }
    };

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(PaymentOption paymentOption) {
        this.paymentOption = paymentOption;
    }

    public PaymentFlowState getPaymentFlowState() {
        return paymentFlowState;
    }

    public void setPaymentFlowState(PaymentFlowState paymentFlowState) {
        this.paymentFlowState = paymentFlowState;
    }
}
