/*
 * Holds a slide's ImageView and passes an image address, with placeholder and error drawables, to
 * the loading service set by Slider.init.
 */
package com.norvalia.bannerslider.viewholder;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.bannerslider.Slider;

/**
 * One slide: an image loaded through the service given to Slider.init.
 */
public class ImageSlideViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    public void bindImageSlide(String imageUrl, int placeHolder, int errorDrawable) {
        // With a null address, or before Slider.init, nothing is loaded and the view keeps
        // whatever it showed.
        if (imageUrl != null && Slider.getImageLoadingService() != null) {
            Slider.getImageLoadingService().loadImage(imageUrl, placeHolder, errorDrawable, imageView);
        }
    }
}
