/*
 * Keeps a FrameLayout square by matching its larger measured side to the smaller one and measuring
 * children against that same size in both directions.
 */
package com.solritra.bankitdmr.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that measures itself as a square using the smaller of the given width and height.
 */
public class SquareFrameLayout extends FrameLayout
{
    public SquareFrameLayout(Context context)
    {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only the spec sizes are compared and modes are ignored; for example, 300 by 500 yields
        // 300 by 300.
        final int width=View.MeasureSpec.getSize(widthMeasureSpec);
        final int height=View.MeasureSpec.getSize(heightMeasureSpec);
        if(width<height)
        {
            setMeasuredDimension(width, width);
            // Passing the smaller spec for both axes gives children the same square bounds.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        else
        {
            setMeasuredDimension(height, height);
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
