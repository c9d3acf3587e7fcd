// Stand-in for the payment SDK's base (com.payu.base, not served): receives the answer to deleting a saved card.
package com.payu.base.listeners;

import com.payu.base.models.ErrorResponse;

public interface OnDeleteSavedOptionListener {
    void onDeleteSavedOptionResponse(boolean deleted, ErrorResponse error);
}
