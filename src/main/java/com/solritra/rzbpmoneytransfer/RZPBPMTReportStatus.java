/*
 * Shows the transaction-report results as swipeable cards. onCreate copies each record of
 * RZPBPMTReport.reportArray into a CardItem in the adapter, then attaches the adapter and a
 * ShadowTransformer to the ViewPager. The report screen must therefore fill that static list
 * before starting this one.
 */
package com.solritra.rzbpmoneytransfer;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.solritra.rzbpmoneytransfer.RZPBPMTCardsClass.CardItem;
import com.solritra.rzbpmoneytransfer.RZPBPMTCardsClass.ShadowTransformer;
import com.solritra.rzbpmoneytransfer.adapter.RZPBPMTReportAdapter;

public class RZPBPMTReportStatus extends RZPBPBasePage {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rzpbp_report_status);
        getIntent();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        RZPBPMTReportAdapter mCardAdapter = new RZPBPMTReportAdapter(this);
        // The null check in the loop condition makes a missing list yield zero cards instead of
        // throwing. The arguments must follow CardItem's constructor order: amount and bank
        // reference come after remarks, not beside the account number.
        for (int i=0;RZPBPMTReport.reportArray != null && i<RZPBPMTReport.reportArray.size(); i++) {
            mCardAdapter.addCardItem(new CardItem(RZPBPMTReport.reportArray.get(i).getTransactionID(),
                    RZPBPMTReport.reportArray.get(i).getTransactionDate(),
                    RZPBPMTReport.reportArray.get(i).getCustomerName(),
                    RZPBPMTReport.reportArray.get(i).getRecipientName(),
                    RZPBPMTReport.reportArray.get(i).getBankName(),
                    RZPBPMTReport.reportArray.get(i).getAccountNo(),
                    RZPBPMTReport.reportArray.get(i).getTransactionFee(),
                    RZPBPMTReport.reportArray.get(i).getChannel(),
                    RZPBPMTReport.reportArray.get(i).getStatus(),
                    RZPBPMTReport.reportArray.get(i).getRemarks(),
                    RZPBPMTReport.reportArray.get(i).getAmount(),
                    RZPBPMTReport.reportArray.get(i).getBankRefNo(),
                    RZPBPMTReport.reportArray.get(i).getCustomerMobileNo(),
                    RZPBPMTReport.reportArray.get(i).getRecipientMobileNo(),
                    RZPBPMTReport.reportArray.get(i).getRecipientNo(),
                    RZPBPMTReport.reportArray.get(i).getIFSC(),
                    RZPBPMTReport.reportArray.get(i).getBBankRefNo(),
                    RZPBPMTReport.reportArray.get(i).getBTrnID(),
                    RZPBPMTReport.reportArray.get(i).getBatchAmount(),
                    RZPBPMTReport.reportArray.get(i).getBatchNo()));
        }
        // Built with the same pager and adapter before they are linked by setAdapter.
        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps up to three pages on each side of the current one alive, so nearby cards are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Replaces the default exit transition with the slide-out animation.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
