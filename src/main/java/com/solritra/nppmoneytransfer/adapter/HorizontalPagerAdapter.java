/*
 * Shows three fixed pages, each with an icon and a title, in a ViewPager, and turns a tap on a
 * page into the launch of the matching screen. instantiateItem inflates one item view per page,
 * fills it through Utils.setupItem from the LIBRARIES entry at the same index, and adds it to the
 * container; destroyItem removes it again. Only the page index decides which activity a tap opens,
 * so the array order and the branches in onClick must stay in step.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.nppmoneytransfer.NPPMTRefund;
import com.solritra.nppmoneytransfer.NPPMTReport;
import com.solritra.nppmoneytransfer.NPPMTSend;
import com.solritra.nppmoneytransfer.R;
import com.solritra.nppmoneytransfer.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Order matters: the click handler maps index 0, 1 and 2 to the send, refund and report
     * screens.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")};

    /**
     * The context must be an Activity, because the click handler casts it to one before starting
     * another screen.
     */
    public HorizontalPagerAdapter(Context context) {

        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return LIBRARIES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the page view itself as the key, so the test is equality with
        // that view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);

        Utils.setupItem(itemView, LIBRARIES[position]);

        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is captured when the page is built; a position outside 0 to 2 opens
                // nothing.
                if (position == 0) {
                    Intent mainIntent = new Intent(mContext, NPPMTSend.class);
                    ((Activity) mContext).startActivity(mainIntent);
                } else if (position == 1) {
                    Intent aIntent = new Intent(mContext, NPPMTRefund.class);
                    ((Activity) mContext).startActivity(aIntent);
                } else if (position == 2) {
                    Intent cIntent = new Intent(mContext, NPPMTReport.class);
                    ((Activity) mContext).startActivity(cIntent);
                }
            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {

        // Reporting every page as gone makes the pager destroy and rebuild all pages whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }
}
