// Stand-in for the payment SDK's base (com.payu.base, not served): an EMI bank or tenure.
package com.payu.base.models;

import android.os.Parcel;

public class EMIOption extends PaymentOption {
    private boolean isBankOption;
    private String phoneNumber;

    public EMIOption() {
        setPaymentType(PaymentType.EMI);
    }

    protected EMIOption(Parcel in) {
        super(in);
        isBankOption = in.readInt() == 1;
        phoneNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isBankOption ? 1 : 0);
        dest.writeString(phoneNumber);
    }

    public static final Creator<EMIOption> CREATOR = new Creator<EMIOption>() {
        @Override
        public EMIOption createFromParcel(Parcel in) {
            return new EMIOption(in);
        }

        @Override
        public EMIOption[] newArray(int size) {
            return new EMIOption[size];
        }
    };

    public boolean isBankOption() {
        return isBankOption;
    }

    public void setBankOption(boolean bankOption) {
        isBankOption = bankOption;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
