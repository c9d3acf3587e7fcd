/*
 * Shows the records found by PUPOMTRefund as swipeable cards. onCreate copies each
 * PUPOMTReportGeSe from the static PUPOMTRefund.reportArray into a CardItem and adds it to a
 * CardPagerAdapter. It then attaches that adapter and a ShadowTransformer to the ViewPager.
 */
package com.solritra.payupomoneytransfer;

import android.app.DatePickerDialog;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.solritra.payupomoneytransfer.PUPOMTCardsClass.CardItem;
import com.solritra.payupomoneytransfer.PUPOMTCardsClass.CardPagerAdapter;
import com.solritra.payupomoneytransfer.PUPOMTCardsClass.ShadowTransformer;

import pupomoneytransfer.R;

public class PUPOMTRefundStatus extends PUPOBasePage {

    ViewPager mViewPager;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pupo_mtreport_status);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);



        final CardPagerAdapter cardAdapter = new CardPagerAdapter(PUPOMTRefundStatus.this);
        // Reads the static list filled by PUPOMTRefund; if this screen is created without that
        // search having run in this process, reportArray is null and no cards are shown.
        for (int i = 0; PUPOMTRefund.reportArray != null && i < PUPOMTRefund.reportArray.size(); i++) {
            // Values are passed in the order the CardItem constructor takes them. The parser in
            // PUPOMTRefund sets none of the last five, so those carry whatever PUPOMTReportGeSe
            // holds by default.
            cardAdapter.addCardItem(new CardItem(PUPOMTRefund.reportArray.get(i).getTransactionID(),
                    PUPOMTRefund.reportArray.get(i).getTransactionDate(),
                    PUPOMTRefund.reportArray.get(i).getCustomerName(),
                    PUPOMTRefund.reportArray.get(i).getRecipientName(),
                    PUPOMTRefund.reportArray.get(i).getBankName(),
                    PUPOMTRefund.reportArray.get(i).getAccountNo(),
                    PUPOMTRefund.reportArray.get(i).getTransactionFee(),
                    PUPOMTRefund.reportArray.get(i).getChannel(),
                    PUPOMTRefund.reportArray.get(i).getStatus(),
                    PUPOMTRefund.reportArray.get(i).getRemarks(),
                    PUPOMTRefund.reportArray.get(i).getAmount(),
                    PUPOMTRefund.reportArray.get(i).getBankRefNo(),
                    PUPOMTRefund.reportArray.get(i).getCustomerMobileNo(),
                    PUPOMTRefund.reportArray.get(i).getRecipientMobileNo(),
                    PUPOMTRefund.reportArray.get(i).getRecipientNo(),
                    PUPOMTRefund.reportArray.get(i).getIFSC(),
                    PUPOMTRefund.reportArray.get(i).getBBankRefNo(),
                    PUPOMTRefund.reportArray.get(i).getBTrnID(),
                    PUPOMTRefund.reportArray.get(i).getBatchAmount(),
                    PUPOMTRefund.reportArray.get(i).getBatchNo()
            ));
        }

        // The transformer is given the same pager and adapter that are wired together below.
        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, cardAdapter);
        mViewPager.setAdapter(cardAdapter);
        // Passing false keeps the normal drawing order of pages, and an offscreen limit of 3 keeps
        // up to three cards on each side of the current one created.
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        mViewPager.setOffscreenPageLimit(3);
    }

}
