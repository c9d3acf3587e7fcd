/*
 * Supplies a three-page pager whose pages each show an icon and a label and open a different
 * activity when tapped. instantiateItem inflates a page, fills it through Utils.setupItem, adds it
 * to the container and returns the view itself as the page key. isViewFromObject and destroyItem
 * both depend on that key being the view. The context must be an Activity, because the tap handler
 * casts it to start the next screen.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTRefund;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNMTReport;
import com.solritra.dmrcmnmoneytransfer.R;
import com.solritra.dmrcmnmoneytransfer.utils.Utils;

public class HorizontalPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Page order decides the target: index 0 opens DMRCMNBMTSend, 1 opens DMRCMNBMTRefund and 2
     * opens DMRCMNMTReport, matching the branches in the click handler.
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
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mLayoutInflater.inflate(R.layout.item, container, false);
        Utils.LibraryObject libraryObject = LIBRARIES[position];
        Utils.setupItem(view, libraryObject);

        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A position outside 0 to 2 starts nothing.
                        Intent i_home = null;
                        if (position == 0) {
                            i_home = new Intent(mContext, DMRCMNBMTSend.class);
                            ((Activity)mContext).startActivity(i_home);
                        }else if (position == 1){
                            i_home = new Intent(mContext, DMRCMNBMTRefund.class);
                            ((Activity)mContext).startActivity(i_home);
                        }else if (position == 2){
                            i_home = new Intent(mContext, DMRCMNMTReport.class);
                            ((Activity)mContext).startActivity(i_home);
                        }
                    }
                });

        container.addView(view);
        return view;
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
        // POSITION_NONE makes the pager drop and recreate every page whenever notifyDataSetChanged
        // is called.
        return POSITION_NONE;
    }
}
