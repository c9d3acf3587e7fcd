package com.solritra.payupomoneytransfer;

import android.content.Context;

import com.norvalia.BasePage;

import pupomoneytransfer.R;

/**
 * Base of the PayU payout money-transfer screens: the shared page (with the message dialogs
 * that the module's screens and adapters show) and the module's money-transfer receipt.
 */
public class PUPOBasePage extends BasePage {

    /** The receipt of one transfer. */
    public static void doWebViewPrint(Context context, String firm, String customerMobile, String recipientName, String bankName,
                                      String ifsc, String channel, String transactionId, String date, String accountNo,
                                      String amount, String bankRefNo, String status) {
        // Labels and values alternate, so each label must sit right before its value. Removing or
        // reordering one label without its value shifts every later value.
        printReceipt(context, "Outlet", firm, "Txn No.", transactionId, "Txn Date", date, "Sender Mobile", customerMobile,
                "Beneficiary", recipientName, "Bank", bankName, "A/c No.", accountNo, "IFSC", ifsc, "Mode", channel,
                "Bank Ref No.", bankRefNo, "Amount", amount, "Status", status);
    }
}
