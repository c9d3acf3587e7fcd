package com.payu.ui.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.payu.ui.view.fragments.ScrollableOfferListener

/**
 * Groups a field's characters into chunks (every chunkSize-th character is the separator, e.g.
 * "4111 1111 1111 1111" or "12/30") and hands each change on to the listener. A separator of
 * '\u0000' leaves the text as typed.
 */
class FieldTextWatcher(
    private val editText: EditText,
    private val chunkSize: Int,
    private val separator: Char,
    private val listener: ScrollableOfferListener
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        if (separator != '\u0000') {
            val plain = text.replace(separator.toString(), "")
            // The separator takes every chunkSize-th slot, so groups hold chunkSize - 1
            // characters. A chunkSize of 5 gives "4111 1111", and 3 with '/' gives "12/30".
            // chunkSize must be at least 2, since chunked(0) throws.
            val formatted = plain.chunked(chunkSize - 1).joinToString(separator.toString())
            if (formatted != text) {
                // Detached while the text is replaced, so setText does not run this watcher again.
                editText.removeTextChangedListener(this)
                editText.setText(formatted)
                // The caret goes to the end, even when the edit was made mid-text.
                editText.setSelection(editText.text.length)
                editText.addTextChangedListener(this)
                listener.onEditTextChanged()
            }
        }
        // Runs on every change, reformatted or not, with the text as it now shows.
        listener.onInputChanged(editText.text.toString(), editText.id)
    }
}
