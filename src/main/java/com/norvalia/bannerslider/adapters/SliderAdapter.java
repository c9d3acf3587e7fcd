package com.norvalia.bannerslider.adapters;

import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * The slides of a Slider: how many there are and what each one shows.
 */
public abstract class SliderAdapter {
    public abstract int getItemCount();

    /**
     * Called for each slide shown; the holder's image view is reused across positions.
     */
    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
