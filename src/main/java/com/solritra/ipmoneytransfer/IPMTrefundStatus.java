/*
 * Shows the same card view as the report status screen, but fed from IPMTrefund's static
 * reportArray. IPMTrefund fills that list from the server reply just before starting this
 * activity. Each bean becomes a CardItem in IPMTReportAdapter, and the pager gets that adapter
 * plus a ShadowTransformer. Back uses the default behaviour.
 */
package com.solritra.ipmoneytransfer;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.solritra.ipmoneytransfer.IPMTCardClass.CardItem;
import com.solritra.ipmoneytransfer.adapter.IPMTReportAdapter;
import com.solritra.ipmoneytransfer.IPMTCardClass.ShadowTransformer;

public class IPMTrefundStatus extends IPBasePage {

    private ViewPager mViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_mtreport_status);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        IPMTReportAdapter mCardAdapter = new IPMTReportAdapter(this);
        // A null list gives an empty pager. IPMTrefund's parser sets fifteen fields, so IFSC,
        // BBankRefNo, BTrnID, BatchAmount and BatchNo hold whatever the bean has when their
        // setters are not called.
        for(int i=0;IPMTrefund.reportArray != null && i<IPMTrefund.reportArray.size();i++)
        {
            mCardAdapter.addCardItem(new CardItem(IPMTrefund.reportArray.get(i).getTransactionID(),
                    IPMTrefund.reportArray.get(i).getTransactionDate(),
                    IPMTrefund.reportArray.get(i).getCustomerName(),
                    IPMTrefund.reportArray.get(i).getRecipientName(),
                    IPMTrefund.reportArray.get(i).getBankName(),
                    IPMTrefund.reportArray.get(i).getAccountNo(),
                    IPMTrefund.reportArray.get(i).getTransactionFee(),
                    IPMTrefund.reportArray.get(i).getChannel(),
                    IPMTrefund.reportArray.get(i).getStatus(),
                    IPMTrefund.reportArray.get(i).getRemarks(),
                    IPMTrefund.reportArray.get(i).getAmount(),
                    IPMTrefund.reportArray.get(i).getBankRefNo(),
                    IPMTrefund.reportArray.get(i).getCustomerMobileNo(),
                    IPMTrefund.reportArray.get(i).getRecipientMobileNo(),
                    IPMTrefund.reportArray.get(i).getRecipientNo(),
                    IPMTrefund.reportArray.get(i).getIFSC(),
                    IPMTrefund.reportArray.get(i).getBBankRefNo(),
                    IPMTrefund.reportArray.get(i).getBTrnID(),
                    IPMTrefund.reportArray.get(i).getBatchAmount(),
                    IPMTrefund.reportArray.get(i).getBatchNo()));
        }

        // The transformer and the pager share one adapter, so both work over the same cards.
        ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps up to three cards on each side attached, so nearby cards are not rebuilt while
        // swiping.
        mViewPager.setOffscreenPageLimit(3);
    }
}
