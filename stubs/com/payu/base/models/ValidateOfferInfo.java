// Stand-in for the payment SDK's base (com.payu.base, not served): the answer to an offer check.
package com.payu.base.models;

public class ValidateOfferInfo {
    /** Also read as a property (validateOfferInfo.isValid); null when the check gave no verdict. */
    public Boolean isValid;

    public ValidateOfferInfo(Boolean isValid) {
        this.isValid = isValid;
    }

    public Boolean isValid() {
        return isValid;
    }
}
