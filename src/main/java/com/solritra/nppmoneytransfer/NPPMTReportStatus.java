/*
 * Shows the rows in NPPMTReport.reportArray as swipeable cards in a ViewPager. Each row's fields
 * are copied into a CardItem for NPPMTReportAdapter, and a ShadowTransformer animates page
 * changes. NPPMTReport must fill that static list before it starts this screen.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.ShadowTransformer;
import com.solritra.nppmoneytransfer.adapter.NPPMTReportAdapter;

public class NPPMTReportStatus extends NPPBasePage {
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mtreport_status);
        mViewPager = findViewById(R.id.viewPager);

        NPPMTReportAdapter reportAdapter = new NPPMTReportAdapter(NPPMTReportStatus.this);

        // If the process was recreated, reportArray can be null here and no cards are shown.
        for (int i = 0; NPPMTReport.reportArray != null && i < NPPMTReport.reportArray.size(); i++) {
            // CardItem takes its arguments by position. Swapping two getters of the same type
            // would compile but show values in the wrong place.
            reportAdapter.addCardItem(new CardItem(NPPMTReport.reportArray.get(i).getTransactionID(),
                    NPPMTReport.reportArray.get(i).getTransactionDate(), NPPMTReport.reportArray.get(i).getCustomerName(),
                    NPPMTReport.reportArray.get(i).getRecipientName(), NPPMTReport.reportArray.get(i).getBankName(),
                    NPPMTReport.reportArray.get(i).getAccountNo(), NPPMTReport.reportArray.get(i).getTransactionFee(),
                    NPPMTReport.reportArray.get(i).getChannel(), NPPMTReport.reportArray.get(i).getStatus(),
                    NPPMTReport.reportArray.get(i).getRemarks(),NPPMTReport.reportArray.get(i).getAmount(),NPPMTReport.reportArray.get(i)
                    .getBankRefNo(),NPPMTReport.reportArray.get(i).getCustomerMobileNo(),NPPMTReport.reportArray.get(i).getRecipientMobileNo(),
                    NPPMTReport.reportArray.get(i).getRecipientNo(),NPPMTReport.reportArray.get(i).getIFSC(),
                    NPPMTReport.reportArray.get(i).getBBankRefNo(),NPPMTReport.reportArray.get(i).getBTrnID(),
                    NPPMTReport.reportArray.get(i).getBatchAmount(),NPPMTReport.reportArray.get(i).getBatchNo()));
        }

        // The transformer gets both the pager and the adapter. The adapter is set only after all
        // cards are added, so the pager sees the full list at once.
        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, reportAdapter);
        mViewPager.setAdapter(reportAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Up to three pages on each side of the current one stay built, so nearby cards are ready
        // when swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity. The transition call after it sets the slide
        // animation used when leaving.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
