/*
 * Image view that shows a color overlay while a finger is down or moving on it and removes it when
 * the touch ends. Every constructor makes the view clickable. onTouchEvent swaps the color filter
 * and then passes the event on to ImageView, so normal click handling still runs.
 */
package com.solritra.cashfreemoneytransfer.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TintSelectorImageView extends ImageView {
    /**
     * Parsed once when the class loads. Color.parseColor reads the #AARRGGBB form, so this value
     * carries its own alpha.
     */
    private static final int TINT_SELECTOR_COLOR = Color.parseColor("#506DD3CE");

    public TintSelectorImageView(Context context) {
        super(context);
        // A non-clickable View does not consume the down event, so it would not get the later move
        // and up events, and the tint would never clear.
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Codes 0 and 2 are MotionEvent's down and move actions. Up, cancel and every other action
        // code clear the filter. SRC_OVER draws the color on top of the image.
        switch (motionEvent.getAction()) {
            case 0:
            case 2:
                setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            default:
                clearColorFilter();
                postInvalidate();
                break;
        }
        // The view's own return value is kept, so clicks and long presses behave like a normal
        // clickable ImageView.
        return super.onTouchEvent(motionEvent);
    }
}
