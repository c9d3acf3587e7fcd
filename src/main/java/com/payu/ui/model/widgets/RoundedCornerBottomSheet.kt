/*
 * Shows a bottom sheet dialog that inflates the layout id stored in its arguments under
 * "layoutId". It hands the inflated view to a listener to fill in, and tells that listener when
 * the sheet is dismissed. The listener lives only in a field, so a recreated fragment has none
 * until it is set again.
 */
package com.payu.ui.model.widgets

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet showing the layout given as the "layoutId" argument; the listener fills it in.
 */
class RoundedCornerBottomSheet : BottomSheetDialogFragment() {

    interface BottomSheetListener {
        fun onBottomSheetShown(bottomSheet: View, roundedCornerBottomSheet: RoundedCornerBottomSheet)
        fun onBottomSheetDismissed()
    }

    private var listener: BottomSheetListener? = null

    fun setBottomSheetListener(listener: BottomSheetListener) {
        this.listener = listener
    }

    /**
     * Throws if no arguments were given. A missing key yields 0, which inflation rejects.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(requireArguments().getInt("layoutId"), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onBottomSheetShown(view, this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onBottomSheetDismissed()
    }
}
