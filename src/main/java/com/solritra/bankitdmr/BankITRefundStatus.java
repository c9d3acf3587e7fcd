/*
 * Shows the records that BankITRefund left in its static reportArray as swipeable cards in a
 * ViewPager, and sends the user to BankITReport on back. Each record is copied field by field into
 * a CardItem, the cards go into a BankITReportAdapter, and a ShadowTransformer built from the
 * pager and adapter animates page changes.
 */
package com.solritra.bankitdmr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solritra.bankitdmr.BankITCardsClass.CardItem;
import com.solritra.bankitdmr.adapter.BankITReportAdapter;
import com.solritra.bankitdmr.BankITCardsClass.ShadowTransformer;

public class BankITRefundStatus extends BankITBasePage
{
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankit_mtreport_status);

        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setVisibility(View.VISIBLE);

        // The adapter is filled completely before it is attached to the pager below.
        BankITReportAdapter mCardAdapter = new BankITReportAdapter(BankITRefundStatus.this);

        // Reads the static list filled by BankITRefund. If this screen is recreated after the
        // process restarts, that list is null and no cards are shown.
        for (int i = 0 ; BankITRefund.reportArray != null && i < BankITRefund.reportArray.size() ; i++ )
        {
            // Twenty bean values are passed in a fixed order matching the CardItem constructor;
            // BankITRefund sets only fourteen of them, so recipient mobile, IFSC, both B-prefixed
            // values and the batch amount and number are never set by that screen.
            mCardAdapter.addCardItem(new CardItem(
                    BankITRefund.reportArray.get(i).getTransactionID(),
                    BankITRefund.reportArray.get(i).getTransactionDate(),
                    BankITRefund.reportArray.get(i).getCustomerName(),
                    BankITRefund.reportArray.get(i).getRecipientName(),
                    BankITRefund.reportArray.get(i).getBankName(),
                    BankITRefund.reportArray.get(i).getAccountNo(),
                    BankITRefund.reportArray.get(i).getTransactionFee(),
                    BankITRefund.reportArray.get(i).getChannel(),
                    BankITRefund.reportArray.get(i).getStatus(),
                    BankITRefund.reportArray.get(i).getRemarks(),
                    BankITRefund.reportArray.get(i).getAmount(),
                    BankITRefund.reportArray.get(i).getBankRefNo(),
                    BankITRefund.reportArray.get(i).getCustomerMobileNo(),
                    BankITRefund.reportArray.get(i).getRecipientMobileNo(),
                    BankITRefund.reportArray.get(i).getRecipientNo(),
                    BankITRefund.reportArray.get(i).getIFSC(),
                    BankITRefund.reportArray.get(i).getBBankRefNo(),
                    BankITRefund.reportArray.get(i).getBTrnID(),
                    BankITRefund.reportArray.get(i).getBatchAmount(),
                    BankITRefund.reportArray.get(i).getBatchNo()
            ));
        }

        // The transformer is given the pager and adapter it animates; setPageTransformer(false, …)
        // keeps the normal drawing order of pages.
        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps up to three cards on each side of the current one alive, so nearby cards are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this screen first; BankITReport is then started with CLEAR_TOP, which
        // removes any screens stacked above an existing BankITReport, and the slide animation runs
        // with it.
        super.onBackPressed();
        Intent i = new Intent(BankITRefundStatus.this, BankITReport.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
    }
}
