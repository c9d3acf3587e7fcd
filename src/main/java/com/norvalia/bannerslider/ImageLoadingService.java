package com.norvalia.bannerslider;

import android.widget.ImageView;

/**
 * Loads slide images; set once with Slider.init.
 */
public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    /**
     * ImageSlideViewHolder uses this four-argument form.
     */
    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
