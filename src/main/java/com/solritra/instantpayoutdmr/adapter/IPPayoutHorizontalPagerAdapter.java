/*
 * Pager adapter showing three fixed cards (send money, transaction refund and transaction report),
 * each opening its own screen when tapped. The card array sets the page count, and a page's
 * position picks both the card it shows and the activity it starts.
 */
package com.solritra.instantpayoutdmr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.instantpayoutdmr.IPPayoutMTRefund;
import com.solritra.instantpayoutdmr.IPPayoutMTReport;
import com.solritra.instantpayoutdmr.IPPayoutMTSend;
import com.solritra.instantpayoutdmr.R;
import com.solritra.instantpayoutdmr.utils.Utils;

public class IPPayoutHorizontalPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Order matters: the click handler maps index 0, 1 and 2 to the send, refund and report
     * screens, so reordering these entries without changing that mapping would open the wrong
     * screen.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_send_money,
                    "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };


    public IPPayoutHorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.ippayout_item, container, false);

        Utils.setupItem(itemView, LIBRARIES[position]);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position == 0){
                    // The context is cast to Activity to start the screen, so the adapter must be
                    // built with an Activity context or this cast throws ClassCastException.
                    Intent intent = new Intent(mContext, IPPayoutMTSend.class);
                    ((Activity) mContext).startActivity(intent);
                }else if(position == 1){
                    Intent intent = new Intent(mContext, IPPayoutMTRefund.class);
                    ((Activity) mContext).startActivity(intent);
                }else if(position == 2){
                    Intent intent = new Intent(mContext, IPPayoutMTReport.class);
                    ((Activity) mContext).startActivity(intent);
                }
            }
        });

        // The inflated view itself is returned as the page key, which isViewFromObject then
        // matches by equality.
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
        // Returning POSITION_NONE makes the pager treat every page as gone whenever
        // notifyDataSetChanged runs, so all pages are destroyed and rebuilt.
        return POSITION_NONE;
    }
}
