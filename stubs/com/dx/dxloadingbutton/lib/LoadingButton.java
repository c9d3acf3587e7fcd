// Stand-in for DxLoadingButton (com.dx.dxloadingbutton.lib.LoadingButton): a button that shows loading, success and failure.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

public class LoadingButton extends Button {

    private static final String LOADING = "\u2026";
    private static final String SUCCESS = "\u2714";
    private static final String FAILED = "\u2716";
    private static final long FAILED_SHOWN_MS = 600;

    private CharSequence label;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable resetAction = this::reset;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the loading mark in place of the label; the button takes no input until it is reset. */
    public void startLoading() {
        handler.removeCallbacks(resetAction);
        if (label == null) {
            label = getText();
        }
        setEnabled(false);
        setText(LOADING);
    }

    /** Shows the success mark until the caller resets the button. */
    public void loadingSuccessful() {
        setEnabled(false);
        setText(SUCCESS);
    }

    /** Shows the failure mark, then turns back into the button so the user can try again. */
    public void loadingFailed() {
        setEnabled(false);
        setText(FAILED);
        handler.removeCallbacks(resetAction);
        handler.postDelayed(resetAction, FAILED_SHOWN_MS);
    }

    /** Stops a loading that is under way and shows the button again. */
    public void cancelLoading() {
        reset();
    }

    /** The button again, with its label. */
    public void reset() {
        handler.removeCallbacks(resetAction);
        if (label != null) {
            setText(label);
            label = null;
        }
        setEnabled(true);
    }
}
