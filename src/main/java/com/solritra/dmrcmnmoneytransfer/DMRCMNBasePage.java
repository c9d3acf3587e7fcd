package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;

import com.norvalia.BasePage;

/**
 * Base of the DMRCMN money-transfer screens: the shared page (with the message dialogs
 * that the module's screens and adapters show) and the module's money-transfer receipt.
 */
public class DMRCMNBasePage extends BasePage {

    /** The receipt of one transfer. */
    public static void doWebViewPrint(Context context, String bankRefNo, String transactionId, String customerName,
                                      String customerMobile, String recipientName, String bankName, String accountNo,
                                      String amount, String date, String status, String channel) {
        // printReceipt takes labels and values as alternating arguments, so each label must sit
        // right before its value. Removing or moving one label without its value shifts every
        // later value onto the wrong label.
        printReceipt(context, "Txn No.", transactionId, "Txn Date", date, "Sender", customerName, "Sender Mobile", customerMobile,
                "Beneficiary", recipientName, "Bank", bankName, "A/c No.", accountNo, "Mode", channel,
                "Bank Ref No.", bankRefNo, "Amount", amount, "Status", status);
    }
    /** The same receipt, as the report list's download button prints it. */
    public static void doWebViewPrintBox(Context context, String bankRefNo, String transactionId, String customerName,
                                         String customerMobile, String recipientName, String bankName, String accountNo,
                                         String amount, String date, String status, String channel) {
        // This passes every argument on unchanged, so the download button in the report list
        // prints the same fields, in the same order, as doWebViewPrint.
        doWebViewPrint(context, bankRefNo, transactionId, customerName, customerMobile, recipientName, bankName, accountNo,
                amount, date, status, channel);
    }

}
