// Stand-in for the payment SDK's base (com.payu.base, not served): receives the answer to an offer check.
package com.payu.base.listeners;

import com.payu.base.models.ValidateOfferInfo;

public interface OnValidateOfferListener {
    void onValidateOfferResponse(ValidateOfferInfo validateOfferInfo);
}
