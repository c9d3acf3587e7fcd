/*
 * Shows the transactions found by NPPMTRefund as swipeable cards. onCreate copies each
 * NPPMTReportGeSe in the static NPPMTRefund.reportArray into a CardItem and fills a
 * CardPagerAdapter. The adapter is then attached to the ViewPager along with a ShadowTransformer.
 * Back navigation returns to NPPMTReport.
 */
package com.solritra.nppmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardPagerAdapter;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.ShadowTransformer;

public class NPPMTRefundStatus extends NPPBasePage {
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mtreport_status);

        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setVisibility(View.VISIBLE);

        CardPagerAdapter cardAdapter = new CardPagerAdapter(this);

        // The null check lets this screen open before any search has run, in which case it shows
        // no cards. getReports sets no IFSC, B-prefixed or batch values, so those arguments carry
        // whatever an unset NPPMTReportGeSe returns.
        for (int i = 0; NPPMTRefund.reportArray != null && i < NPPMTRefund.reportArray.size(); i++) {
            cardAdapter.addCardItem(new CardItem(NPPMTRefund.reportArray.get(i).getTransactionID(),
                    NPPMTRefund.reportArray.get(i).getTransactionDate(),
                    NPPMTRefund.reportArray.get(i).getCustomerName(),
                    NPPMTRefund.reportArray.get(i).getRecipientName(),
                    NPPMTRefund.reportArray.get(i).getBankName(),
                    NPPMTRefund.reportArray.get(i).getAccountNo(),
                    NPPMTRefund.reportArray.get(i).getTransactionFee(),
                    NPPMTRefund.reportArray.get(i).getChannel(),
                    NPPMTRefund.reportArray.get(i).getStatus(),
                    NPPMTRefund.reportArray.get(i).getRemarks(),
                    NPPMTRefund.reportArray.get(i).getAmount(),
                    NPPMTRefund.reportArray.get(i).getBankRefNo(),
                    NPPMTRefund.reportArray.get(i).getCustomerMobileNo(),
                    NPPMTRefund.reportArray.get(i).getRecipientMobileNo(),
                    NPPMTRefund.reportArray.get(i).getRecipientNo(),
                    NPPMTRefund.reportArray.get(i).getIFSC(),
                    NPPMTRefund.reportArray.get(i).getBBankRefNo(),
                    NPPMTRefund.reportArray.get(i).getBTrnID(),
                    NPPMTRefund.reportArray.get(i).getBatchAmount(),
                    NPPMTRefund.reportArray.get(i).getBatchNo()));
        }

        // The transformer is given the same pager and adapter that are set next. The offscreen
        // limit keeps three pages on each side of the current one built.
        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, cardAdapter);
        mViewPager.setAdapter(cardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * super finishes this screen, then NPPMTReport is started with CLEAR_TOP. If an NPPMTReport is
     * already in the task, this removes the activities above it instead of stacking another. The
     * slide animations come from the norvalia resources.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(NPPMTRefundStatus.this, NPPMTReport.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
    }
}
