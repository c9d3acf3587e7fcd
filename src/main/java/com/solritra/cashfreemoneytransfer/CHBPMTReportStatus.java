/*
 * Shows the records parsed by CHBPMTReport as swipeable cards in a ViewPager. onCreate copies each
 * record in CHBPMTReport.reportArray into a CardItem on a CHBPMTReportAdapter. It then gives the
 * pager a ShadowTransformer built from that same pager and adapter. The screen holds no data of
 * its own, so it is only useful after CHBPMTReport has filled the static list.
 */
package com.solritra.cashfreemoneytransfer;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.solritra.cashfreemoneytransfer.CHBPMTCardsClass.CardItem;
import com.solritra.cashfreemoneytransfer.CHBPMTCardsClass.ShadowTransformer;
import com.solritra.cashfreemoneytransfer.adapter.CHBPMTReportAdapter;
import com.solritra.cfbpmoneytransfer.R;

public class CHBPMTReportStatus extends CHBPBasePage {

    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chbp_mtreport_status);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        CHBPMTReportAdapter adapter = new CHBPMTReportAdapter(this);
        // Reads CHBPMTReport.reportArray directly; if this screen is recreated after that static
        // field is lost, the list is null and no cards are shown.
        for (int i = 0; CHBPMTReport.reportArray != null && i < CHBPMTReport.reportArray.size(); i++) {
            // Fields are passed by position, so their order must match the CardItem constructor.
            // The optional IFSC and batch values are passed whether or not the reply set them.
            adapter.addCardItem(new CardItem(CHBPMTReport.reportArray.get(i).getTransactionID(),
                    CHBPMTReport.reportArray.get(i).getTransactionDate(),
                    CHBPMTReport.reportArray.get(i).getCustomerName(),
                    CHBPMTReport.reportArray.get(i).getRecipientName(),
                    CHBPMTReport.reportArray.get(i).getBankName(),
                    CHBPMTReport.reportArray.get(i).getAccountNo(),
                    CHBPMTReport.reportArray.get(i).getTransactionFee(),
                    CHBPMTReport.reportArray.get(i).getChannel(),
                    CHBPMTReport.reportArray.get(i).getStatus(),
                    CHBPMTReport.reportArray.get(i).getRemarks(),
                    CHBPMTReport.reportArray.get(i).getAmount(),
                    CHBPMTReport.reportArray.get(i).getBankRefNo(),
                    CHBPMTReport.reportArray.get(i).getCustomerMobileNo(),
                    CHBPMTReport.reportArray.get(i).getRecipientMobileNo(),
                    CHBPMTReport.reportArray.get(i).getRecipientNo(),
                    CHBPMTReport.reportArray.get(i).getIFSC(),
                    CHBPMTReport.reportArray.get(i).getBBankRefNo(),
                    CHBPMTReport.reportArray.get(i).getBTrnID(),
                    CHBPMTReport.reportArray.get(i).getBatchAmount(),
                    CHBPMTReport.reportArray.get(i).getBatchNo()));
        }

        // The transformer is given both the pager and the adapter that is set on that pager just
        // below.
        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, adapter);

        mViewPager.setAdapter(adapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps three pages on each side of the current card alive, so nearby cards are not
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onBackPressed() {
        // Leaves with the same slide-out animation that CHBPMTReport uses when going back.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
