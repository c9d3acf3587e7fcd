package com.solritra.payupomoneytransfer.PUPOMTCardsClass;

import android.content.Context;

import com.norvalia.AdapterLib.RefundCardPagerAdapter;
import com.norvalia.sRequestClass;
import com.solritra.payupomoneytransfer.Interface.onSendListener;
import pupomoneytransfer.R;

/**
 * Card pager of the PayUPO refund search, on RefundCardPagerAdapter: a failed transaction's refund
 * asks the server for the customer's refund OTP (PayUPO_RefundOTP) and submits it
 * (PayUPO_TransactionRefund). A done refund reruns the search of a screen that is an onSendListener.
 */
public class CardPagerAdapter extends RefundCardPagerAdapter implements CardAdapter {

    public CardPagerAdapter(Context context) {
        super(context, R.layout.pupo_card_mtreport, R.id.download_btn, R.layout.pupo_otp_custom_layout,
                "PayUPO_RefundOTP", "PayUPO_TransactionRefund");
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
        return sRequestClass.getRefundOTPReq("PUPORFOTP", trnId);
    }

    @Override
    protected String refundRequest(String trnId, String otp) {
        return sRequestClass.getRefund("PUPOTREF", trnId, otp);
    }

    @Override
    protected void refunded(int position) {
        // A context that is not an onSendListener gets no call, so the list it shows stays as it
        // was after a refund is done.
        if (mContext instanceof onSendListener) {
            ((onSendListener) mContext).selectRecepient(position);
        }
    }
}
