/*
 * Measures how much of the window the keyboard takes after each layout pass and reports it through
 * a delegate that callers assign directly.
 */
package com.solrotec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrotec.AndroidUtilities;

/**
 * A RelativeLayout that tells its delegate, at every layout, how much of the window the soft
 * keyboard covers (0 when it is hidden).
 */
public class SizeNotifierRelativeLayout extends RelativeLayout {

    public interface SizeNotifierRelativeLayoutDelegate {
        void onSizeChanged(int keyboardHeight);
    }

    /**
     * One Rect reused for every pass instead of a new one per layout.
     */
    private final Rect rect = new Rect();
    public SizeNotifierRelativeLayoutDelegate delegate;

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (delegate != null) {
            View rootView = getRootView();
            // For example, root height 2000, status bar 60 and inset 0 give 1940; a visible frame
            // from 60 to 1200 is 1140 high, so the delegate gets 800, and a taller frame clamps to
            // 0.
            int usableViewHeight = rootView.getHeight() - AndroidUtilities.statusBarHeight - AndroidUtilities.getViewInset(rootView);
            getWindowVisibleDisplayFrame(rect);
            delegate.onSizeChanged(Math.max(0, usableViewHeight - (rect.bottom - rect.top)));
        }
    }
}
