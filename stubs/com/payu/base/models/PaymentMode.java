// Stand-in for the payment SDK's base (com.payu.base, not served): a group of options of one payment type (the saved cards, …).
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PaymentMode implements Parcelable {
    private PaymentType type;
    private ArrayList<PaymentOption> optionDetail = new ArrayList<>();

    public PaymentMode(PaymentType type, ArrayList<PaymentOption> optionDetail) {
        this.type = type;
        this.optionDetail = optionDetail;
    }

    protected PaymentMode(Parcel in) {
        type = (PaymentType) in.readSerializable();
        optionDetail = in.readArrayList(PaymentOption.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeList(optionDetail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentMode> CREATOR = new Creator<PaymentMode>() {
        @Override
        public PaymentMode createFromParcel(Parcel in) {
            return new PaymentMode(in);
        }

        @Override
        public PaymentMode[] newArray(int size) {
            return new PaymentMode[size];
        }
    };

    public PaymentType getType() {
        return type;
    }

    public ArrayList<PaymentOption> getOptionDetail() {
        return optionDetail;
    }
}
