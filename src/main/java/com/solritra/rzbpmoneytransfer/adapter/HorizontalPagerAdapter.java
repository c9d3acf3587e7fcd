/*
 * Supplies a two-page ViewPager whose pages open the money-send screen and the transaction-report
 * screen. The pager calls getCount, then instantiateItem for each page it shows. That method
 * inflates the item layout, fills it from the matching LIBRARIES entry through Utils.setupItem and
 * attaches a click listener chosen by position. destroyItem removes the page again. The Context
 * given to the constructor is cast to Activity when a page is tapped, so it must be an Activity.
 */
package com.solritra.rzbpmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.rzbpmoneytransfer.R;
import com.solritra.rzbpmoneytransfer.RZPBPMTReport;
import com.solritra.rzbpmoneytransfer.RZPBPMTSend;
import com.solritra.rzbpmoneytransfer.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The order fixes what each page does: index 0 opens RZPBPMTSend and index 1 opens
     * RZPBPMTReport in the click handler below.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(itemView, LIBRARIES[position]);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is captured as final when the page is created, so each page keeps the
                // screen it was built for.
                if (position == 0) {
                    Intent intent = new Intent(mContext, RZPBPMTSend.class);
                    ((Activity) mContext).startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(mContext, RZPBPMTReport.class);
                    ((Activity) mContext).startActivity(intent);
                }

            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing the view with the
        // key decides which page a view belongs to.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged instead of
        // keeping the existing ones.
        return POSITION_NONE;
    }
}
