package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import android.content.Context;

import com.norvalia.AdapterLib.RefundCardPagerAdapter;
import com.norvalia.sRequestClass;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.R;

/**
 * Card pager of the NPP refund search, on RefundCardPagerAdapter: a failed transaction's refund
 * asks the server for the customer's refund OTP (NPP_RefundOTP) and submits it
 * (NPP_TransactionRefund). A done refund reruns the search of a screen that is an onSendListener.
 */
public class CardPagerAdapter extends RefundCardPagerAdapter implements CardAdapter {

    public CardPagerAdapter(Context context) {
        super(context, R.layout.npp_card_mtreport, R.id.download_btn, R.layout.npp_otp_custom_layout,
                "NPP_RefundOTP", "NPP_TransactionRefund");
    }

    public void addCardItem(CardItem item) {
        // addCard takes these values by position, so their order must stay as it is. The batch
        // values of CardItem are not passed on to the card.
        addCard(item.getTransactionID(), item.getTransactionDate(), item.getCustomerName(), item.getCustomerMobileNo(),
                item.getRecipientName(), item.getRecipientMobileNo(), item.getAmount(), item.getBankName(),
                item.getAccountNo(), item.getChannel(), item.getTransactionFee(), item.getRemarks(), item.getStatus());
    }

    @Override
    protected String refundOTPRequest(String trnId) {
        // This module builds its refund requests with its own sRequestClass builders, not the
        // getRefundOTPReq and getRefund used elsewhere.
        return sRequestClass.getNTDRefundRequest("NRFOTP", trnId);
    }

    @Override
    protected String refundRequest(String trnId, String otp) {
        return sRequestClass.getNTDRefund("NTREF", trnId, otp);
    }

    @Override
    protected void refunded(int position) {
        // A context that is not an onSendListener gets no call, so its list stays as it was after
        // a refund.
        if (mContext instanceof onSendListener) {
            ((onSendListener) mContext).selectRecepient(position);
        }
    }
}
