/*
 * Gives an ImageView touch feedback by drawing a fixed tint over it while a finger is down or
 * moving, and removing the tint on any other touch action.
 */
package com.solritra.bankitdmr.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TintSelectorImageView extends ImageView {

    /**
     * Drawn over the image with SRC_OVER, so the picture still shows beneath the tint.
     */
    private static final int TINT_SELECTOR_COLOR = Color.parseColor("#506DD3CE");

    public TintSelectorImageView(Context context) {
        super(context);
        // Being clickable makes ImageView accept ACTION_DOWN, so the later UP or CANCEL arrives
        // and clears the tint.
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            // UP, CANCEL and all other actions clear the tint.
            default:
                clearColorFilter();
                postInvalidate();
                break;
        }

        // Passing the event on to ImageView keeps click handling working.
        return super.onTouchEvent(event);
    }

}
