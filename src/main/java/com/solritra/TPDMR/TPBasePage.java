package com.solritra.TPDMR;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;

/**
 * Base of the TP money-transfer screens: the shared page, plus the module's message dialogs
 * (also used through plain instances from adapters) and its money-transfer receipt.
 */
public class TPBasePage extends BasePage {

    /** The receipt being printed, kept until its page has loaded. */
    private static WebView receiptView;

    public static void showErrorDialog(Context context, String message) {
        new AwesomeErrorDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                .setCancelable(true)
                .setButtonText(context.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .show();
    }

    public static void showSuccessDialog(Context context, String message) {
        new AwesomeSuccessDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(context.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .show();
    }

    /** The receipt of one transfer. */
    public static void doWebViewPrint(Context context, String firm, String customerMobile, String recipientName, String bankName,
                                      String ifsc, String channel, String transactionId, String date, String accountNo,
                                      String amount, String bankRefNo, String status) {
        printReceipt(context, "Outlet", firm, "Txn No.", transactionId, "Txn Date", date, "Sender Mobile", customerMobile,
                "Beneficiary", recipientName, "Bank", bankName, "A/c No.", accountNo, "IFSC", ifsc, "Mode", channel,
                "Bank Ref No.", bankRefNo, "Amount", amount, "Status", status);
    }
    /** Prints a receipt of label/value rows (HTML-escaped) through the print service. */
    private static void printReceipt(final Context context, String... rows) {
        StringBuilder html = new StringBuilder("<html><body><h4 style=\"text-align:center\">MONEY TRANSFER RECEIPT</h4>"
                + "<table style=\"font-size:12px;border:1px solid black\">");
        for (int i = 0; i + 1 < rows.length; i += 2) {
            html.append("<tr><td>").append(rows[i]).append("</td><td>:</td><td>")
                    .append(TextUtils.htmlEncode(String.valueOf(rows[i + 1]))).append("</td></tr>");
        }
        html.append("</table></body></html>");
        showProgressDialog(context);
        WebView wb = new WebView(context);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                printManager.print("Receipt", view.createPrintDocumentAdapter("Receipt"), new PrintAttributes.Builder().build());
                closeProgressDialog();
                receiptView = null;
            }
        });
        wb.loadDataWithBaseURL(null, html.toString(), "text/HTML", "UTF-8", null);
        receiptView = wb;
    }
}
