/*
 * Adapts Picasso to the banner slider's ImageLoadingService so the slider can load an image from a
 * URL or a drawable resource into an ImageView, each call going through the shared Picasso.get()
 * instance.
 */
package com.solrotec;

import android.content.Context;
import android.widget.ImageView;

import com.norvalia.bannerslider.ImageLoadingService;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class PicassoImageLoadingService implements ImageLoadingService {

    public Context context;

    public PicassoImageLoadingService(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        Picasso.get().load(url).into(imageView);
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {
        Picasso.get().load(resource).into(imageView);
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        // NO_CACHE skips Picasso's disk cache, so the URL is fetched over the network each time;
        // fit() scales the image to the view's size, placeHolder shows while loading and
        // errorDrawable shows if the load fails.
        Picasso.get().load(url).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(placeHolder).error(errorDrawable).fit().into(imageView);
    }
}
