// Stand-in for the payment SDK's base (com.payu.base, not served): what a card number's first digits tell.
package com.payu.base.models;

import java.io.Serializable;

public class CardBinInfo implements Serializable {
    private CardScheme cardScheme;
    private CardType cardType;
    private String cardCategory;

    public CardScheme getCardScheme() {
        return cardScheme;
    }

    public void setCardScheme(CardScheme cardScheme) {
        this.cardScheme = cardScheme;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public String getCardCategory() {
        return cardCategory;
    }

    public void setCardCategory(String cardCategory) {
        this.cardCategory = cardCategory;
    }
}
