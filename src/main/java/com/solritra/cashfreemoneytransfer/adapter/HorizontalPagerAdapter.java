/*
 * Builds a two-page menu pager whose pages come from a fixed array of icon and label pairs. A
 * click on a page starts the send-money or the report activity, chosen by the page's position. The
 * context passed in must be an Activity, because it is cast to one to start those activities.
 */
package com.solritra.cashfreemoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.cashfreemoneytransfer.CHBPMTReport;
import com.solritra.cashfreemoneytransfer.CHBPMTSend;
import com.solritra.cashfreemoneytransfer.utils.Utils;
import com.solritra.cfbpmoneytransfer.R;

public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * Array order matters: the click switch below handles index 0 as send and index 1 as report.
     */
    private final Utils.LibraryObject[] LIBRARIES = {
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View inflatedView = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.setupItem(inflatedView, LIBRARIES[position]);
        inflatedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        // The context must be an Activity, or the cast that starts the activity
                        // throws ClassCastException.
                        Intent intent = new Intent(mContext, CHBPMTSend.class);
                        ((Activity) mContext).startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(mContext, CHBPMTReport.class);
                        ((Activity) mContext).startActivity(intent);
                        break;
                }

            }
        });

        container.addView(inflatedView);

        return inflatedView;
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
