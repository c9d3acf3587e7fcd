package com.solritra.bankitdmr.BankITCardsClass;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.AdapterLib.CardShadowTransformer;

/** Lifts the front card of the module's report pager while it is swiped, through its CardAdapter. */
public class ShadowTransformer extends CardShadowTransformer {

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        // Bound to this adapter: every call reads the adapter's current cards, count and base
        // elevation.
        super(viewPager, adapter::getCardViewAt, adapter::getCount, adapter::getBaseElevation);
    }
}
