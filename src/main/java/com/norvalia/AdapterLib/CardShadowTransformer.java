package com.norvalia.AdapterLib;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import java.util.function.DoubleSupplier;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

/**
 * Lifts the card in front while a money-transfer report pager is swiped (up to
 * MAX_ELEVATION_FACTOR times its base elevation) and shrinks the ones beside it. A module's
 * ShadowTransformer hands in its CardAdapter's cards, count and base elevation.
 */
public class CardShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private final IntFunction<CardView> cardAt;
    private final IntSupplier count;
    private final DoubleSupplier baseElevation;

    protected CardShadowTransformer(ViewPager viewPager, IntFunction<CardView> cardAt, IntSupplier count, DoubleSupplier baseElevation) {
        this.cardAt = cardAt;
        this.count = count;
        this.baseElevation = baseElevation;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void transformPage(View page, float position) {
        // Scale falls linearly to 90% one page away and stays there. Position 0 gives 1.0, 0.5
        // gives 0.95, and 2 gives 0.9.
        float scale = 1f - 0.1f * Math.min(1f, Math.abs(position));
        page.setScaleY(scale);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The leaving card gets share 1 - offset and the next card gets offset. With base 2 and
        // offset 0.25, the current card is 2 + 2*7*0.75 = 12.5 and the next is 2 + 14*0.25 = 5.5.
        lift(position, 1f - positionOffset);
        lift(position + 1, positionOffset);
    }

    private void lift(int position, float share) {
        // Skips the position after the last card while the last card is scrolled.
        if (position < 0 || position >= count.getAsInt()) {
            return;
        }
        CardView card = cardAt.apply(position);
        // Cards the pager has not instantiated are null and are skipped.
        if (card != null) {
            float base = (float) baseElevation.getAsDouble();
            card.setCardElevation(base + base * (RefundCardPagerAdapter.MAX_ELEVATION_FACTOR - 1) * share);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
