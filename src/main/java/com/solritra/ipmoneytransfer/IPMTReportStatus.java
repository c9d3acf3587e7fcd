/*
 * Shows the transactions held in IPMTReport's static reportArray as a swipeable stack of cards.
 * onCreate copies each report bean, field by field, into a CardItem for IPMTReportAdapter, then
 * attaches that adapter and a ShadowTransformer to the ViewPager. The list is read only once, at
 * creation, so it must be filled before this screen opens and later changes do not show. Pressing
 * back closes the screen with a slide animation.
 */
package com.solritra.ipmoneytransfer;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.solritra.ipmoneytransfer.IPMTCardClass.CardItem;
import com.solritra.ipmoneytransfer.IPMTCardClass.ShadowTransformer;
import com.solritra.ipmoneytransfer.adapter.IPMTReportAdapter;

public class IPMTReportStatus extends IPBasePage {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_mtreport_status);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        IPMTReportAdapter mCardAdapter = new IPMTReportAdapter(this);
        // The null check sits in the loop condition, so a missing list gives an empty pager
        // instead of an exception. Each getter reads the same element, so card i always mirrors
        // report i.
        for(int i=0;IPMTReport.reportArray != null && i<IPMTReport.reportArray.size();i++)
        {
            mCardAdapter.addCardItem(new CardItem(IPMTReport.reportArray.get(i).getTransactionID(),
                    IPMTReport.reportArray.get(i).getTransactionDate(),
                    IPMTReport.reportArray.get(i).getCustomerName(),
                    IPMTReport.reportArray.get(i).getRecipientName(),
                    IPMTReport.reportArray.get(i).getBankName(),
                    IPMTReport.reportArray.get(i).getAccountNo(),
                    IPMTReport.reportArray.get(i).getTransactionFee(),
                    IPMTReport.reportArray.get(i).getChannel(),
                    IPMTReport.reportArray.get(i).getStatus(),
                    IPMTReport.reportArray.get(i).getRemarks(),
                    IPMTReport.reportArray.get(i).getAmount(),
                    IPMTReport.reportArray.get(i).getBankRefNo(),
                    IPMTReport.reportArray.get(i).getCustomerMobileNo(),
                    IPMTReport.reportArray.get(i).getRecipientMobileNo(),
                    IPMTReport.reportArray.get(i).getRecipientNo(),
                    IPMTReport.reportArray.get(i).getIFSC(),
                    IPMTReport.reportArray.get(i).getBBankRefNo(),
                    IPMTReport.reportArray.get(i).getBTrnID(),
                    IPMTReport.reportArray.get(i).getBatchAmount(),
                    IPMTReport.reportArray.get(i).getBatchNo()));
        }

        // The transformer gets the same adapter the pager uses, so it works over the same set of
        // cards.
        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps up to three pages on each side of the current card attached, so nearby cards are
        // not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition has to follow finish for the pull-in-left and push-out-right
        // animations to replace the default exit animation.
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
