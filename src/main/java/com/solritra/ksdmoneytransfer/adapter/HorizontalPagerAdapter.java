/*
 * Shows a two-page ViewPager of menu cards, where a tap on a card opens a screen chosen by its
 * position. Each page is inflated from the item layout and filled by Utils.setupItem from a fixed
 * icon-and-label array. instantiateItem adds the inflated view to the container and returns that
 * view as its key, and destroyItem removes it again.
 */
package com.solritra.ksdmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.ksdmoneytransfer.KSDMTReport;
import com.solritra.ksdmoneytransfer.KSDMTSend;
import com.solritra.ksdmoneytransfer.R;
import com.solritra.ksdmoneytransfer.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * The order here must match the position checks in the click listener: index 0 opens KSDMTSend
     * and index 1 opens KSDMTReport.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[] {
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public HorizontalPagerAdapter(Context mContext) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(view, LIBRARIES[position]);
        // The context is cast to Activity to start the screen, so the adapter must be built with
        // an Activity context or a tap throws ClassCastException.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only positions 0 and 1 have a target; a tap on any other position does nothing.
                if(position == 0) {
                    Intent intent = new Intent(mContext, KSDMTSend.class);
                    ((Activity) mContext).startActivity(intent);
                } else if(position == 1) {
                    Intent intent = new Intent(mContext, KSDMTReport.class);
                    ((Activity) mContext).startActivity(intent);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager destroy and recreate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
