/*
 * Supplies ViewPager pages from a list of banner bitmaps, inflating one slider layout per page.
 * instantiateItem adds the inflated view to the container and returns that same view as the page
 * key. isViewFromObject compares that key by identity, and destroyItem removes it. When the list
 * is empty, the pager still shows placeholder pages that use a bundled drawable.
 */
package com.solrotec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BeansLib.BannerImagesGeSe;
import com.solrotec.R;

import java.util.List;

public class CollectionSliderimage extends PagerAdapter {
    Context context;
    LayoutInflater layoutInflater;
    List<BannerImagesGeSe> slides;

    public CollectionSliderimage(List<BannerImagesGeSe> slides, Context context) {
        this.slides = slides;
        this.context = context;
        // The inflater is fetched once from the context and reused for every page.
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /* Shows one page per slide, or 5 placeholder pages when no slides are loaded */
    @Override
    public int getCount() {
        // The page count follows the list size, so instantiateItem stays within the list.
        return slides.size() > 0 ? slides.size() : 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.fragment_slider, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.sliderimage);
        if (slides.size() > 0) {
            Bitmap imagebitmape = slides.get(position).getImagebitmape();
            // Wrapping the bitmap with the context's resources lets the drawable scale for screen
            // density. It is set as the background, not as the image source.
            Drawable drawable = new BitmapDrawable(context.getResources(), imagebitmape);
            imageView.setBackground(drawable);
        } else {
            // No slides loaded: show a placeholder image
            imageView.setImageResource(R.drawable.imagenotavailable);
        }


        // The pager does not attach pages itself. The view must be added here and removed again in
        // destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
