/*
 * Shows a list of service transaction records and lets the user print a payment receipt for a
 * successful one. onBindViewHolder copies each record into its row's text views. For records whose
 * status description is exactly "Success", it also shows a button. Tapping that button makes
 * npdoWebViewPrin build an HTML receipt and load it into an off-screen WebView kept in mWebView.
 * When the page finishes loading, onPageFinished passes the view to npcreateWebPrintJob, which
 * sends it to the system print service, so a print job starts only after loading completes.
 */
package com.nornenix

import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ServiceListGeSe

import java.util.ArrayList

/**
 * Uses the caller's list itself as its data, not a copy, so the caller must notify the adapter
 * after changing that list.
 */
class AdapterOtherSerRpt(mData: java.util.ArrayList<ServiceListGeSe>, context: Context) : RecyclerView.Adapter<AdapterOtherSerRpt.ViewHolder>() {
    private val data: ArrayList<ServiceListGeSe> = mData
    /**
     * Nullable even though the constructor always sets it; npdoWebViewPrin asserts it non-null
     * with !!, while npcreateWebPrintJob reads it with ?.
     */
    var context: Context?
    var mainActivity:MainActivity = MainActivity()

    init {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView, which adds it
        // to the parent itself.
        val row = LayoutInflater.from(context).inflate(R.layout.serlistrpt_npcustom_row, parent, false)
        return ViewHolder(row)
    }

    /**
     * Sets every text view on each bind, because a recycled holder would otherwise still show the
     * fields of the record it held before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val str= data[position]


        holder.nps_txtamt.text=str.amt
        holder.nps_txttrnno.text=str.trnId
        holder.nps_txttrndate.text=str.trndate
        holder.nps_txtmobno.text=str.cumob
        holder.nps_txtstatus.text=str.stdiscription
        holder.nps_txtstmsg.text=str.stmsg
        holder.nps_txtserid.text=str.serviceId
        holder.nps_txtproid.text=str.proid
        holder.nps_txtsername.text=str.serviceName
        holder.nps_txtsertype.text=str.servicetype
        holder.nps_txtoprid.text=str.oprID

        // The comparison is case-sensitive because ignoreCase is false. For example, "Success"
        // shows the button, while "success", "SUCCESS" or a null description hides it.
        if(str.stdiscription.equals("Success",false)){
            holder.nps_btnshow.visibility= View.VISIBLE

        }else{
            // The GONE branch is needed because a recycled holder may still have the button
            // visible from an earlier success row.
            holder.nps_btnshow.visibility= View.GONE
        }


        // The listener is replaced on every bind, so it always captures the record now at this
        // position. All six fields read below must be non-null at tap time, or !! throws.
        holder.nps_btnshow.setOnClickListener {
            val totalamt=str.amt!!
            val nptrid=str.trnId!!
            val npstamt=str.stmsg!!
            val nptrndate=str.trndate!!
            val npmobno=str.cumob!!
            val npsername=str.serviceName!!

            // The receipt's Status row gets stmsg, the status message, and not stdiscription.
            npdoWebViewPrin(totalamt,nptrid,npstamt,nptrndate,npmobno,npsername)

        }

    }
    /**
     * Each argument is inserted into the receipt markup exactly as given, through string templates
     * in the raw HTML string.
     */
    private fun npdoWebViewPrin(totalamt: String, nptrid: String, npstatus: String, nptrndate: String, npcustmobile: String,npserivename:String){

        // A new WebView is made for each request. The field keeps it referenced until its page has
        // loaded.
        mWebView = WebView(context!!);
        mWebView!!.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load any navigated URL itself instead of handing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // Printing waits for this callback because a print adapter made before loading
            // finishes would have no content. Clearing the field afterwards drops the adapter's
            // reference to the view.
            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                mWebView = null
            }
        }
        // The $ names inside this raw string are Kotlin templates, replaced by the six arguments
        // to fill the receipt's six data rows.
        val npHtmlString = """<!DOCTYPE html><html xmlns="http://www.w3.org/1999/xhtml"><head><title></title><style type="text/css" media="print">
        @page {
            size: auto; /* auto is the initial value */
            margin: 0mm; /* this affects the margin in the printer settings */
        }

        html {
            background-color: #FFFFFF;
            margin: 0px; /* this affects the margin on the html before sending to printer */
        }
    </style>
    <style type="text/css">
        .auto-style2 {
            text-align: justify;
        }

        .auto-style4 {
            text-align: right;
            height: 2px;
            margin-top: 0px;
        }

        tr {
            border-bottom: 1px solid black;
            border-collapse: collapse;
        }

        ​.newStyle1 {
            font-family: Georgia, "Times New Roman", Times, serif;
        }

        .newStyle2 {
            border-collapse: collapse;
        }
    </style>
</head>
<body onload="gotoHtml()">
    <table style="width: auto; margin: 0px auto auto auto; border: none; height: 100%;">
        <tr style="border: none;">
            <td class="auto-style2" style="text-align:center;">
                <div style="height: 15px; width:100%;">
                    <h4 class="auto-style4" style="text-align:center;">
                        <b><font color="blue"><i>PAYMENT RECEIPT</i> </font></b>
                    </h4>
                </div>
            </td>
        </tr>
        <tr>
            <td>
                <table style="width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;">
                    <tr style="border: none;padding:0px;">
                        <td class="newStyle2" style="font-size: 12px;">Txn No.</td>
                        <td class="auto-style2">:</td>
                        <td id="txtTID" colspan="2" style="font-size: 12px;">$nptrid</td>
                    </tr>
                    <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 12px;">Txn Date</td>
                        <td class="auto-style2">:</td>
                        <td id="txtTxDate" style="font-size: 12px;">$nptrndate</td>
                    </tr>
                    <tr style="border: none;padding:0px;">
                        <td class="newStyle2" style="font-size: 12px;">Service</td>
                        <td class="auto-style2">:</td>
                        <td id="txtSN" style="font-size: 12px;">$npserivename</td>
                    </tr>
                    <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 12px;">Cust ID/No </td>
                        <td class="auto-style2">:</td>
                        <td id="txtCustMob" style="font-size: 12px;">$npcustmobile</td>
                    </tr>
                    <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 12px;">Status</td>
                        <td class="auto-style2">:</td>
                        <td id="txtStatus" style="font-size: 12px;">$npstatus</td>
                    </tr>
                    <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 12px;">Amount</td>
                        <td class="auto-style2">:</td>
                        <td id="txtAmt" style="font-size: 12px;">$totalamt</td>
                    </tr>
                </table>
            </td>
        </tr>
        <tr>
            <td style="text-align: center" id="txtFooter">
                <font name="Times new Roman"> <span class="newStyle1"></span> </font>
            </td>
        </tr>
    </table>
</body>
</html>"""

        // A null base URL means the page has no origin to resolve relative links against. The
        // receipt uses only inline styles and no external resources.
        mWebView!!.loadDataWithBaseURL(null, npHtmlString, "text/HTML", "UTF-8", null);
    }
    /**
     * Holds only the most recent print request's WebView. A second tap before the first page loads
     * overwrites it, though the first view's own callback still prints it.
     */
    private var mWebView: WebView? = null
    /**
     * Counts the list's elements on each call, so the count follows the list as it is when
     * RecyclerView asks.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Uses the job name "Document" both for the adapter and for the print job, with default print
     * attributes so the user picks paper and printer in the system dialog.
     */
    private fun npcreateWebPrintJob(webView: WebView) {
        // The print service is requested only on KitKat or newer; on older versions printManager
        // stays null.
        val printManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) context?.getSystemService(
            Context.PRINT_SERVICE
        ) as PrintManager else null
        val printerName = "Document"
        var printAdapter: PrintDocumentAdapter? = null
        // The WebView overload that takes a document name is used only on Lollipop or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(printerName)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print(printerName, printAdapter!!, PrintAttributes.Builder().build())
        }
    }
    /**
     * Looks up each child view once when the row is created, so binding only sets text and
     * visibility.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var nps_txttrnno: TextView
        var nps_txttrndate: TextView
        var nps_txtamt: TextView
        var nps_txtmobno: TextView
        var nps_txtstatus: TextView
        var nps_txtstmsg:TextView
        var nps_txtsername: TextView
        var nps_txtsertype: TextView
        var nps_txtproid: TextView
        var nps_txtserid: TextView
        var nps_txtoprid: TextView
        var nps_btnshow:Button

        /**
         * Keeps the inflated row itself. The adapter shown here never reads it.
         */
        var item: View


        init {
            nps_txttrnno =row.findViewById(R.id.nps_tranid)
            nps_txttrndate=row.findViewById(R.id.nps_trndate)
            nps_txtamt=row.findViewById(R.id.nps_trn_amount)
            nps_txtmobno=row.findViewById(R.id.nps_tcusno)
            nps_txtstatus=row.findViewById(R.id.nps_trnstatus)
            nps_txtstmsg=row.findViewById(R.id.nps_trnstmsg)
            nps_txtsername=row.findViewById(R.id.nps_trnsername)
            nps_txtsertype=row.findViewById(R.id.nps_tsertype)
            nps_txtproid=row.findViewById(R.id.nps_tproid)
            nps_txtserid=row.findViewById(R.id.nps_tserid)
            nps_txtoprid=row.findViewById(R.id.nps_toprid)
            nps_btnshow=row.findViewById(R.id.nps_btn_show)
            item = row
        }
    }

}
