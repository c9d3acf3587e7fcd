/*
 * Backs a two-page ViewPager whose pages are built from a fixed array of icon-and-label entries.
 * Each page is inflated on demand and filled by Utils.setupItem. When tapped, a page opens the
 * screen for its position with a slide transition. The page view itself serves as the pager's key
 * object, so instantiateItem, isViewFromObject and destroyItem all work on that same view.
 */
package com.solritra.TPDMR.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.TPDMR.R;
import com.solritra.TPDMR.TPMTReport;
import com.solritra.TPDMR.TPMTSend;
import com.solritra.TPDMR.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The context must be an Activity, because the click handler casts it to start the next
     * screen.
     */
    public HorizontalPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }
    /**
     * Order matters: index 0 must stay the send entry and index 1 the report entry, since the
     * click switch maps positions by number.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };

    @Override
    public int getCount() {
        return LIBRARIES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item, container, false);

        Utils.LibraryObject library = LIBRARIES[position];
        Utils.setupItem(itemView, library);


        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Any position other than 0 or 1 matches no case, so a third array entry would
                // show but do nothing on tap.
                switch (position) {
                    case 0:
                        Intent sp = new Intent(mContext, TPMTSend.class);
                        ((Activity) mContext).startActivity(sp);
                        ((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        break;
                    case 1:
                        Intent reportIntent = new Intent(mContext, TPMTReport.class);
                        ((Activity) mContext).startActivity(reportIntent);
                        ((Activity) mContext).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        break;

                }
            }
        });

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
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so all pages are destroyed and rebuilt.
        return POSITION_NONE;
    }
}
