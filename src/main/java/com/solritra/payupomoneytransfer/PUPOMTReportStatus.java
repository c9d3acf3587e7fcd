/*
 * Shows the transactions from the last report query as swipeable cards. It copies each entry of
 * the static PUPOMTReport.reportArray into a CardItem, adds the cards to a PUPOMTReportAdapter,
 * and attaches that adapter to a ViewPager with a ShadowTransformer. Nothing is passed by Intent,
 * so PUPOMTReport must have filled the list before this screen starts.
 */
package com.solritra.payupomoneytransfer;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.solritra.payupomoneytransfer.PUPOMTCardsClass.CardItem;
import com.solritra.payupomoneytransfer.PUPOMTCardsClass.ShadowTransformer;
import com.solritra.payupomoneytransfer.adapter.PUPOMTReportAdapter;

import pupomoneytransfer.R;

public class PUPOMTReportStatus extends  PUPOBasePage{
    ViewPager mViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pupo_mtreport_status);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        PUPOMTReportAdapter mCardAdapter = new PUPOMTReportAdapter(this);

        // The null check in the loop condition means that opening this screen before any report
        // was loaded shows an empty pager.
        for (int i = 0; PUPOMTReport.reportArray != null && i < PUPOMTReport.reportArray.size(); i++) {
            // The CardItem constructor is positional, so this argument order must match its
            // parameters exactly.
            mCardAdapter.addCardItem(new CardItem(PUPOMTReport.reportArray.get(i).getTransactionID(),
                    PUPOMTReport.reportArray.get(i).getTransactionDate(),
                    PUPOMTReport.reportArray.get(i).getCustomerName(),
                    PUPOMTReport.reportArray.get(i).getRecipientName(),
                    PUPOMTReport.reportArray.get(i).getBankName(),
                    PUPOMTReport.reportArray.get(i).getAccountNo(),
                    PUPOMTReport.reportArray.get(i).getTransactionFee(),
                    PUPOMTReport.reportArray.get(i).getChannel(),
                    PUPOMTReport.reportArray.get(i).getStatus(),
                    PUPOMTReport.reportArray.get(i).getRemarks(),
                    PUPOMTReport.reportArray.get(i).getAmount(),
                    PUPOMTReport.reportArray.get(i).getBankRefNo(),
                    PUPOMTReport.reportArray.get(i).getCustomerMobileNo(),
                    PUPOMTReport.reportArray.get(i).getRecipientMobileNo(),
                    PUPOMTReport.reportArray.get(i).getRecipientNo(),
                    PUPOMTReport.reportArray.get(i).getIFSC(),
                    PUPOMTReport.reportArray.get(i).getBBankRefNo(),
                    PUPOMTReport.reportArray.get(i).getBTrnID(),
                    PUPOMTReport.reportArray.get(i).getBatchAmount(),
                    PUPOMTReport.reportArray.get(i).getBatchNo()

            ));
        }

        // Given the pager and adapter before they are linked; it is then set as the page
        // transformer so that cards are drawn with its effect while swiping.
        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps up to three cards on each side of the current one built, so nearby cards do not
        // need to be rebuilt during swipes.
        mViewPager.setOffscreenPageLimit(3);


    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

}
