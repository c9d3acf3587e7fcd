package com.solritra.cashfreemoneytransfer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    /**
     * Class constructor taking a context and an attribute set. This constructor
     * is used by the layout engine to construct a {@link SquareFrameLayout} from
     * a set of XML attributes.
     *
     * @param attrs   An attribute set which can contain attributes from {@link SquareFrameLayout} as well as
     *                attributes inherited from {@link FrameLayout}.
     */
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overridden method to handle the conversion of the generated view to a square. The width and height
     * of the resulting layout is made the same, using the smaller of the two.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides become the smaller measured size, so the view keeps its largest square. For
        // example, 300 by 500 is measured as 300 by 300.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        boolean widthSmallerThanHeight = widthSize < heightSize;

        if(widthSmallerThanHeight){
            setMeasuredDimension(widthSize, widthSize);
            // The smaller spec is passed for both axes so the children are measured inside the
            // square. The measured size set just above is then overwritten by the super call with
            // the same square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        } else {
            setMeasuredDimension(heightSize, heightSize);
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);

        }
    }
}
