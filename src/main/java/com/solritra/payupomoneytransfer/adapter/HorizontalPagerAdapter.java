/*
 * Supplies three swipeable cards for a ViewPager, each inflated from one shared layout and filled
 * by Utils.setupItem from a fixed icon-and-title array. Tapping a card starts one of three
 * activities, chosen by the card's position. The context given to the constructor is used both to
 * inflate views and to launch screens, and it is cast to Activity on tap, so it must be an
 * Activity.
 */
package com.solritra.payupomoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.payupomoneytransfer.PUPOMTRefund;
import com.solritra.payupomoneytransfer.PUPOMTReport;
import com.solritra.payupomoneytransfer.PUPOMTSend;
import com.solritra.payupomoneytransfer.utils.Utils;

import pupomoneytransfer.R;

public class HorizontalPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Order matters: indexes 0, 1 and 2 map to the send, refund and report screens in onClick, so
     * reordering entries without changing onClick opens the wrong screen.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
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
    public Object instantiateItem(final ViewGroup container, final int position) {

        // attachToRoot is false because the view is added to the container explicitly below, while
        // passing the container still applies the item layout's params.
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);

        Utils.setupItem(itemView, LIBRARIES[position]);

        /** Opens the screen that belongs to the tapped card */
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per page, so the card at index 1 always opens the refund
                // screen.
                if (position == 0) {
                    Intent intent = new Intent(mContext, PUPOMTSend.class);
                    ((Activity) mContext).startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(mContext, PUPOMTRefund.class);
                    ((Activity) mContext).startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(mContext, PUPOMTReport.class);
                    ((Activity) mContext).startActivity(intent);
                }

            }
        });

        // PagerAdapter leaves adding the view to instantiateItem; the returned view is the key
        // object later handed to isViewFromObject and destroyItem.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged destroys and rebuilds
        // all pages.
        return POSITION_NONE;
    }

}
