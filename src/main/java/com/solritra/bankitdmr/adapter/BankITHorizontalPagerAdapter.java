/*
 * Supplies three fixed pages, each an icon and a label, and opens the send, refund or report
 * screen when a page is tapped. Each page's view also serves as the pager's key object: it is
 * added to the container when created and removed when destroyed.
 */
package com.solritra.bankitdmr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.bankitdmr.BankITRefund;
import com.solritra.bankitdmr.BankITReport;
import com.solritra.bankitdmr.BankITSend;
import com.solritra.bankitdmr.R;
import com.solritra.bankitdmr.utils.Utils;

public class BankITHorizontalPagerAdapter extends PagerAdapter {

    /**
     * Order matters here, because the click handler maps index 0, 1 and 2 to the send, refund and
     * report screens; reordering these entries needs the same change in the click handler.
     */
    private final Utils.LibraryObject[] LIBRARIES = new Utils.LibraryObject[]{
            new Utils.LibraryObject(R.drawable.ic_send_money, "Send Money"),
            new Utils.LibraryObject(R.drawable.ic_transaction_refund, "Transaction Refund"),
            new Utils.LibraryObject(R.drawable.ic_transaction_report, "Transaction Report")
    };

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public BankITHorizontalPagerAdapter(Context context) {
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

                // The context is cast to Activity, so the adapter must be built with an Activity,
                // or a tap throws ClassCastException.
                if (position==0) {
                    Intent intent = new Intent(mContext, BankITSend.class);
                    ((Activity) mContext).startActivity(intent);
                }else if(position==1){
                    Intent intent = new Intent(mContext, BankITRefund.class);
                    ((Activity) mContext).startActivity(intent);
                }else if(position==2){
                    Intent intent = new Intent(mContext, BankITReport.class);
                    ((Activity) mContext).startActivity(intent);
                }
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This check holds because instantiateItem returns the inflated view itself as the key.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every page get destroyed and rebuilt whenever
        // notifyDataSetChanged is called, instead of being kept.
        return POSITION_NONE;
    }
}
