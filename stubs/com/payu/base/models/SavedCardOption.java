// Stand-in for the payment SDK's base (com.payu.base, not served): a card the gateway keeps for the payer (masked number and token).
package com.payu.base.models;

import android.os.Parcel;

public class SavedCardOption extends CardOption {
    private String cardToken;

    public SavedCardOption() {
    }

    protected SavedCardOption(Parcel in) {
        super(in);
        cardToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cardToken);
    }

    public static final Creator<SavedCardOption> CREATOR = new Creator<SavedCardOption>() {
        @Override
        public SavedCardOption createFromParcel(Parcel in) {
            return new SavedCardOption(in);
        }

        @Override
        public SavedCardOption[] newArray(int size) {
            return new SavedCardOption[size];
        }
    };

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }
}
