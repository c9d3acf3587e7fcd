/*
 * Shows the transactions from the last IPPayoutMTReport request as swipeable cards. onCreate
 * copies each IPPayoutMTReportGeSe in the static reportArray into a CardItem, in list order, and
 * adds it to an IPPayoutMTReportAdapter. It then attaches that adapter to the pager along with a
 * ShadowTransformer built over the same pager and adapter. Nothing is fetched here; the data must
 * already be in reportArray when the activity starts.
 */
package com.solritra.instantpayoutdmr;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.CardItem;
import com.solritra.instantpayoutdmr.IPPayoutMTCardsClass.ShadowTransformer;
import com.solritra.instantpayoutdmr.adapter.IPPayoutMTReportAdapter;

public class IPPayoutMTReportStatus extends IPPayoutBasePage {
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ippayout_report_status);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setVisibility(View.VISIBLE);

        IPPayoutMTReportAdapter mCardAdapter = new IPPayoutMTReportAdapter(this);
        // Reads the static list filled by IPPayoutMTReport; if it was never set before this
        // screen starts, no cards are shown.
        for (int i = 0;IPPayoutMTReport.reportArray != null && i<IPPayoutMTReport.reportArray.size();i++){
            // CardItem takes its values by position, so this argument order must match its
            // constructor's parameter order; swapping two String arguments would still compile and
            // put values under the wrong labels.
            mCardAdapter.addCardItem(new CardItem(IPPayoutMTReport.reportArray.get(i).getTransactionID(),
                    IPPayoutMTReport.reportArray.get(i).getTransactionDate(),
                    IPPayoutMTReport.reportArray.get(i).getCustomerName(),
                    IPPayoutMTReport.reportArray.get(i).getRecipientName(),
                    IPPayoutMTReport.reportArray.get(i).getBankName(),
                    IPPayoutMTReport.reportArray.get(i).getAccountNo(),
                    IPPayoutMTReport.reportArray.get(i).getTransactionFee(),
                    IPPayoutMTReport.reportArray.get(i).getChannel(),
                    IPPayoutMTReport.reportArray.get(i).getStatus(),
                    IPPayoutMTReport.reportArray.get(i).getRemarks(),
                    IPPayoutMTReport.reportArray.get(i).getAmount(),
                    IPPayoutMTReport.reportArray.get(i).getBankRefNo(),
                    IPPayoutMTReport.reportArray.get(i).getCustomerMobileNo(),
                    IPPayoutMTReport.reportArray.get(i).getRecipientMobileNo(),
                    IPPayoutMTReport.reportArray.get(i).getRecipientNo(),
                    IPPayoutMTReport.reportArray.get(i).getIFSC(),
                    IPPayoutMTReport.reportArray.get(i).getBBankRefNo(),
                    IPPayoutMTReport.reportArray.get(i).getBTrnID(),
                    IPPayoutMTReport.reportArray.get(i).getBatchAmount(),
                    IPPayoutMTReport.reportArray.get(i).getBatchNo()));
        }

        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps up to three pages on each side of the visible card alive, so nearby cards are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; this override adds the slide-out
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
