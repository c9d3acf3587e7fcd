package com.payu.ui.view.fragments

/**
 * Receives the input of the card form's fields as they are typed.
 */
interface ScrollableOfferListener {
    /** The field's text as shown (with its separators); with is the field's view id. */
    fun onInputChanged(readableInputText: String, with: Int)

    /** The field's text was reformatted. */
    fun onEditTextChanged()
}
