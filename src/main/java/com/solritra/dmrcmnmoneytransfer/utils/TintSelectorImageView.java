/*
 * Image view that lays a translucent tint over itself while a finger is down on it, and clears the
 * tint on release or cancel. This gives press feedback without a selector drawable.
 */
package com.solritra.dmrcmnmoneytransfer.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TintSelectorImageView extends ImageView {

    private static final int TINT_SELECTOR_COLOR = Color.parseColor("#506DD3CE");

    public TintSelectorImageView(Context context) {
        super(context);
        // Being clickable makes the view keep receiving the rest of a gesture after ACTION_DOWN;
        // the tint needs those later events to clear itself.
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TintSelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // SRC_OVER draws the tint colour over the image, so the picture stays visible
                // underneath.
                setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_OVER);
                postInvalidate();
                break;
            default:
                //Normal State
                clearColorFilter();
                postInvalidate();
        }
        // Handing the event to the base class keeps normal click handling, so click listeners
        // still fire.
        return super.onTouchEvent(event);
    }

}
