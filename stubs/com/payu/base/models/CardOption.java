// Stand-in for the payment SDK's base (com.payu.base, not served): a card typed in at checkout.
package com.payu.base.models;

import android.os.Parcel;

public class CardOption extends PaymentOption {
    private String cardNumber;
    private String expiryMonth;
    private String expiryYear;
    private String cvv;
    private String nameOnCard;
    private boolean shouldSaveCard;
    private CardBinInfo cardBinInfo;

    public CardOption() {
        setPaymentType(PaymentType.CARD);
    }

    protected CardOption(Parcel in) {
        super(in);
        cardNumber = in.readString();
        expiryMonth = in.readString();
        expiryYear = in.readString();
        cvv = in.readString();
        nameOnCard = in.readString();
        shouldSaveCard = in.readInt() == 1;
        cardBinInfo = (CardBinInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cardNumber);
        dest.writeString(expiryMonth);
        dest.writeString(expiryYear);
        dest.writeString(cvv);
        dest.writeString(nameOnCard);
        dest.writeInt(shouldSaveCard ? 1 : 0);
        dest.writeSerializable(cardBinInfo);
    }

    public static final Creator<CardOption> CREATOR = new Creator<CardOption>() {
        @Override
        public CardOption createFromParcel(Parcel in) {
            return new CardOption(in);
        }

        @Override
        public CardOption[] newArray(int size) {
            return new CardOption[size];
        }
    };

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public boolean getShouldSaveCard() {
        return shouldSaveCard;
    }

    public void setShouldSaveCard(boolean shouldSaveCard) {
        this.shouldSaveCard = shouldSaveCard;
    }

    public CardBinInfo getCardBinInfo() {
        return cardBinInfo;
    }

    public void setCardBinInfo(CardBinInfo cardBinInfo) {
        this.cardBinInfo = cardBinInfo;
    }
}
