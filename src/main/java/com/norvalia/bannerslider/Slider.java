/*
 * Wraps a horizontal RecyclerView, with a PagerSnapHelper so each swipe settles on one full-width
 * page, and a row of drawn indicators pinned bottom centre. A SliderAdapter supplies the count and
 * the binding. setAdapter wraps it in a RecyclerView adapter that creates one ImageView per page.
 * selectedSlide is the shared state: setAdapter, setSelectedSlide and the scroll listener each set
 * it and then call updateIndicators, which rebuilds the whole row. Images load through one static
 * ImageLoadingService, set by init and shared by every slider.
 */
package com.norvalia.bannerslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * A horizontal banner slider: one slide per page, swiped by hand, with a row of indicators at
 * the bottom that marks the slide shown.
 */
public class Slider extends FrameLayout {

    /** Indicator shapes for setIndicatorStyle. */
    public static final int INDICATOR_CIRCLE = 0, INDICATOR_SQUARE = 1, INDICATOR_ROUND_SQUARE = 2, INDICATOR_DASH = 3;

    /**
     * Static, so one loader serves all sliders; it stays null until init, and slides then load
     * nothing.
     */
    private static ImageLoadingService imageLoadingService;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicators;
    private SliderAdapter sliderAdapter;
    private int indicatorStyle = INDICATOR_CIRCLE;
    /**
     * Index of the slide the indicators mark as shown.
     */
    private int selectedSlide;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper makes a fling stop on a page boundary instead of between two slides.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the indicator row 8 dp above the bottom edge.
        lp.bottomMargin = dp(8);
        addView(indicators, lp);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // The slide is read only once scrolling stops. The first completely visible item
                // is the page shown. NO_POSITION, for example with no slides, keeps the old index.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        selectedSlide = pos;
                        updateIndicators();
                    }
                }
            }
        });
    }

    /** Sets the image loader that every slider uses. */
    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    /** INDICATOR_CIRCLE, INDICATOR_SQUARE, INDICATOR_ROUND_SQUARE or INDICATOR_DASH. */
    public void setIndicatorStyle(int style) {
        // The row is rebuilt at once, so a new style shows without waiting for a scroll.
        indicatorStyle = style;
        updateIndicators();
    }

    public void setAdapter(final SliderAdapter adapter) {
        sliderAdapter = adapter;
        // The count is read from the SliderAdapter on each call, so the pages follow the adapter's
        // current size.
        recyclerView.setAdapter(new RecyclerView.Adapter<ImageSlideViewHolder>() {
            @NonNull
            @Override
            public ImageSlideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // CENTER_CROP fills the whole page and trims whatever overflows.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new ImageSlideViewHolder(imageView);
            }

            @Override
            public void onBindViewHolder(@NonNull ImageSlideViewHolder holder, int position) {
                adapter.onBindImageSlide(position, holder);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }
        });
        // A new adapter starts with the indicators on the first slide.
        selectedSlide = 0;
        updateIndicators();
    }

    public void setSelectedSlide(int position) {
        // Calls with no adapter or out of range are ignored; for example, with 3 slides, position
        // 3 does nothing.
        if (sliderAdapter == null || position < 0 || position >= sliderAdapter.getItemCount()) {
            return;
        }
        selectedSlide = position;
        // scrollToPosition jumps to the page without animating.
        recyclerView.scrollToPosition(position);
        updateIndicators();
    }

    private void updateIndicators() {
        // With no adapter the count is 0, so the row is left empty.
        int count = sliderAdapter == null ? 0 : sliderAdapter.getItemCount();
        // Every change drops and recreates all indicators, so the work grows with the slide count.
        indicators.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            GradientDrawable shape = new GradientDrawable();
            // The default is an 8 dp square. SQUARE keeps it with sharp corners, ROUND_SQUARE
            // rounds them by 2 dp, CIRCLE makes it an oval, and DASH changes it to a 16 by 3 dp
            // bar.
            int w = dp(8), h = dp(8);
            if (indicatorStyle == INDICATOR_CIRCLE) {
                shape.setShape(GradientDrawable.OVAL);
            } else if (indicatorStyle == INDICATOR_ROUND_SQUARE) {
                shape.setCornerRadius(dp(2));
            } else if (indicatorStyle == INDICATOR_DASH) {
                w = dp(16);
                h = dp(3);
            }
            // The selected indicator is opaque white; the others are white at alpha 120 of 255,
            // about 47 percent.
            shape.setColor(i == selectedSlide ? Color.WHITE : Color.argb(120, 255, 255, 255));
            // The stroke width is 1 pixel, not 1 dp.
            shape.setStroke(1, Color.DKGRAY);
            shape.setSize(w, h);
            dot.setImageDrawable(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            // Each indicator has 3 dp on each side, so neighbours sit 6 dp apart.
            lp.leftMargin = lp.rightMargin = dp(3);
            indicators.addView(dot, lp);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel; for example, 8 dp at density 2.75
        // is 22 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
