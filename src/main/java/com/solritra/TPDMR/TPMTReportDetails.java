/*
 * Shows the rows that TPMTReport left in its static reportArray as swipeable cards in a ViewPager.
 * Each TPMTReportGeSe bean is copied field by field into a CardItem and added to a
 * TPMTReportAdapter. A ShadowTransformer bound to the same pager and adapter styles the page
 * transitions. Pressing back closes the screen with a reverse slide.
 */
package com.solritra.TPDMR;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.solritra.TPDMR.TPMTCardClass.CardItem;
import com.solritra.TPDMR.TPMTCardClass.ShadowTransformer;
import com.solritra.TPDMR.adapter.TPMTReportAdapter;

/**
 * Showing MTReport
 */
public class TPMTReportDetails extends TPBasePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_mtreportdetails);
        final ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // The adapter is created even when there are no rows, but it is attached to the pager only
        // inside the check below.
        TPMTReportAdapter mCardAdapter = new TPMTReportAdapter(this);

          // Shows the rows parsed by TPMTReport as swipeable cards. If reportArray was never
          // set, no cards are shown. The pager is configured only when there is at least
          // one row.
          if(TPMTReport.reportArray != null && TPMTReport.reportArray.size() > 0) {
              for (int i = 0; i < TPMTReport.reportArray.size(); i++) {

              // CardItem takes its arguments by position, so this order must match its
              // constructor. The four batch values may be unset for rows whose response lacked
              // those keys.
              mCardAdapter.addCardItem(new CardItem(TPMTReport.reportArray.get(i).getTransactionID(),
                      TPMTReport.reportArray.get(i).getTransactionDate(),
                      TPMTReport.reportArray.get(i).getCustomerName(),
                      TPMTReport.reportArray.get(i).getRecipientName(),
                      TPMTReport.reportArray.get(i).getBankName(),
                      TPMTReport.reportArray.get(i).getAccountNo(),
                      TPMTReport.reportArray.get(i).getTransactionFee(),
                      TPMTReport.reportArray.get(i).getChannel(),
                      TPMTReport.reportArray.get(i).getStatus(),
                      TPMTReport.reportArray.get(i).getRemarks(),
                      TPMTReport.reportArray.get(i).getAmount(),
                      TPMTReport.reportArray.get(i).getBankRefNo(),
                      TPMTReport.reportArray.get(i).getCustomerMobileNo(),
                      TPMTReport.reportArray.get(i).getRecipientMobileNo(),
                      TPMTReport.reportArray.get(i).getCommission(),
                      TPMTReport.reportArray.get(i).getIFSC(),
                      TPMTReport.reportArray.get(i).getBBankRefNo(),
                      TPMTReport.reportArray.get(i).getBTrnID(),
                      TPMTReport.reportArray.get(i).getBatchAmount(),
                      TPMTReport.reportArray.get(i).getBatchNo()));

          }

          ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

            mViewPager.setAdapter(mCardAdapter);
            mViewPager.setPageTransformer(false, mCardShadowTransformer);
            // Keeps up to three pages on each side of the current page alive.
            mViewPager.setOffscreenPageLimit(3);

       }
    }



    @Override
    public void onBackPressed() {
        // finish runs after super.onBackPressed, and overridePendingTransition applies the reverse
        // slide to the exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


}
