/*
 * Shows a list of AEPS report records as RecyclerView rows and, when a row's button is clicked,
 * prints a receipt for that record. onBindViewHolder fills each row's text fields, changes the
 * layout when the page name is "matm", and uses the status text to decide whether the print button
 * is visible. The click handler checks the fee, adds it to the amount and hands the values to one
 * of two HTML builders. Each builder loads its HTML into an off-screen WebView whose
 * onPageFinished calls npcreateWebPrintJob, so a print job is submitted only after the page has
 * loaded. These steps share the adapter's context and mWebView fields.
 */
package com.nornenix.adpter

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
import android.widget.TableRow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.AepsRptGeSe
import com.nornenix.MainActivity
import com.nornenix.R

import java.util.ArrayList

/**
 * The list passed in is stored by reference, not copied, so changes the caller makes show up after
 * it notifies the adapter. pagenm picks the mini-ATM row layout and receipt when it equals "matm";
 * any other value gives the AEPS ones.
 */
class AdapterAepsRpt(mData: ArrayList<AepsRptGeSe>, context: Context, pagenm:String) :
    RecyclerView.Adapter<AdapterAepsRpt.ViewHolder>() {
    private val data: ArrayList<AepsRptGeSe> = mData
    /**
     * Set in the init block at the end of the class and dereferenced with !! when binding rows and
     * when building a WebView for a receipt.
     */
    var context: Context? = null
    /**
     * Assigned once in the init block and never changed, so every row and every receipt from one
     * adapter follows the same "matm" or AEPS branch.
     */
    private val pagename : String
    /**
     * Holds the WebView for the receipt being loaded, from the end of a builder call until its
     * onPageFinished sets it back to null. A second click before the first page finishes replaces
     * the reference with the newer WebView.
     */
    private var mWebView: WebView? = null
    var mainActivity : MainActivity = MainActivity()

    /**
     * Inflates npaeps_row with the parent only for layout parameters (attachToRoot false), since
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.npaeps_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binding runs again for each recycled holder, so every field and visibility below is set
     * fresh from the record at this position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val report: AepsRptGeSe = data[position]
        holder.txtamt.text = report.amt
        holder.txttrnid.text = report.trnId
        holder.txttrndate.text = report.trndate
        holder.txtmobno.text = report.mobno
        holder.txttrntype.text = report.trntype
        holder.txtabl.text = report.abl
        holder.txttrnuid.text = report.aadharno
        holder.txtbanrefno.text = report.bref
        holder.txtbankname.text = report.banknm
        holder.txtstdis.text = report.statustext

        // On the mini-ATM page the identity row is given the card_no label and the bank-details
        // row is hidden. Because pagename is fixed per adapter, a recycled row never needs these
        // changes undone.
        if (pagename.equals("matm")){

            holder.lbltrnuid.text = context!!.resources.getString(R.string.card_no)
            holder.trbankdetails.visibility = View.GONE
        }
        // Kotlin's equals on a nullable String returns false for a null receiver, so a null status
        // hides the button. Both branches set visibility because holders are reused; without the
        // else, a row could keep a visible button from an earlier record with a successful status.
        if (report.statustext.equals("Success")||report.statustext.equals("Pending")
            ||report.statustext.equals("Initiated")){
            holder.btnshow.visibility = View.VISIBLE
        }else{
            holder.btnshow.visibility = View.GONE
        }
        // The lambda captures this position's report, and each rebind installs a new listener, so
        // a click always prints the record the row currently shows.
        holder.btnshow.setOnClickListener {

            // ccf must be non-null here. An empty fee skips the receipt silently, just as a
            // non-numeric one does below.
            if (report.ccf!!.isNotEmpty()){
                // Java's String.matches needs the whole string to fit the pattern, so a fee of
                // digits with an optional decimal part, such as "5", "12" or "2.5", leads to a
                // receipt. A blank or non-numeric fee skips printing with no message.
                if (report.ccf!!.matches("^[0-9]+(\\.[0-9]+)?$")){
                    // Example: amt "100" and ccf "2.5" give totalamt 102.5, printed as "102.5".
                    // With ccf "5" the total is 105.0 and Double.toString prints "105.0". amt has
                    // to parse as a number for this step to succeed.
                    val ccf  : Double = report.ccf!!.toDouble()
                    val totalamt  : Double = ccf + report.amt!!.toDouble()
                     // The mini-ATM receipt takes no available-balance argument and labels the
                     // identity value Card No. Every other page gets the AEPS receipt, which adds
                     // the abl balance row.
                     if (pagename.equals("matm")) {
                         npdomatmWebViewPrin(
                             report.firmnm!!,
                             report.trnId!!, report.trntype!!, report.trndate!!, report.banknm!!,
                             report.mobno!!,
                             report.aadharno!!,
                             report.bref!!,
                             report.statustext!!,
                             report.amt!!,
                             report.ccf!!,
                             totalamt.toString()
                         )
                     } else {
                         npdoWebViewPrin(
                             report.firmnm!!,
                             report.trnId!!, report.trntype!!, report.trndate!!, report.banknm!!,
                             report.mobno!!,
                             report.aadharno!!,
                             report.bref!!,
                             report.statustext!!,
                             report.amt!!,
                             report.ccf!!,
                             totalamt.toString(),
                             report.abl!!
                         )
                     }
                }
            }


        }

    }


    override fun getItemCount(): Int {
        return data.size
    }

    private fun npdoWebViewPrin(
        member:String,trid:String,trntype:String,date:String,bknm:String,custno:String,
        aadharno:String,rrn:String,status:String,amt:String,ccfee:String,totalamt:String,abl:String) {

        // Create a new WebView instance
        val webView = WebView(context!!)
        // A fresh client is set for each receipt, so each onPageFinished prints only its own
        // WebView's page.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Return false to let the WebView handle the navigation normally
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                // This method will be called when the WebView completes loading the HTML
                // Start the print job

                npcreateWebPrintJob(view)
                // Release the WebView instance
                mWebView = null
            }
        }

        // Generate an HTML content
        var htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" +
            member +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" +
            trid +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" +
            trntype +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" +
            date +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" +
            bknm +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">" +
            custno +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" +
            aadharno +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
            rrn +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
            abl +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" +
            status +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" +
            amt +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" +
            ccfee +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" +
            totalamt +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"

        // Load the HTML content into the WebView
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null)

        // Keep a reference to the WebView until the page has loaded
        mWebView = webView
    }

    /**
     * Works like npdoWebViewPrin but produces the MATM receipt. The aadharno argument fills the
     * row labelled Card No, and there is no Available Balance row. Loading, holding the view in
     * mWebView and printing from onPageFinished happen the same way.
     */
    private fun npdomatmWebViewPrin(
        member:String,trid:String,trntype:String,date:String,bknm:String,custno:String,
        aadharno:String,rrn:String,status:String,amt:String,ccfee:String,totalamt:String) {

        // Create a new WebView instance
        val webView = WebView(context!!)
        // As in the AEPS builder, this client's onPageFinished is the only place this receipt's
        // print job is started.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Return false to let the WebView handle the navigation normally
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                // This method will be called when the WebView completes loading the HTML
                // Start the print job

                npcreateWebPrintJob(view)
                // Release the WebView instance
                mWebView = null
            }
        }

        // Generate an HTML content
        var htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>MATM</title><style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" +
            member +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" +
            trid +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" +
            trntype +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" +
            date +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">" +
            custno +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Card No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" +
            aadharno +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" +
            rrn +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" +
            status +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" +
            amt +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" +
            ccfee +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" +
            totalamt +
            "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"

        // Load the HTML content into the WebView
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null)

        // Keep a reference to the WebView until the page has loaded
        mWebView = webView
    }

    /**
     * Gets the PrintManager from the adapter's context and asks the loaded WebView for a
     * PrintDocumentAdapter that renders its current page. It then submits a job named "Document"
     * with the empty attributes built by PrintAttributes.Builder, so paper and printer are chosen
     * in the system print dialog.
     */
    private fun npcreateWebPrintJob(webView: WebView) {

        var printManager: PrintManager? = null
        // The print service is requested only from KitKat, and the createPrintDocumentAdapter
        // overload that takes a job name only from Lollipop, matching the API levels where each
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = context?.getSystemService(Context.PRINT_SERVICE) as PrintManager
        }
        var printAdapter: PrintDocumentAdapter? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        }


        // Create a print job with a print document adapter
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both !! assert the values assigned above. The job name given here is the name shown
            // for the job in the system's print queue.
            printManager!!.print("Document", printAdapter!!,
                PrintAttributes.Builder().build()
            )
        }
    }


    /**
     * Looks up each view in npaeps_row once per inflated row, so onBindViewHolder can set fields
     * without calling findViewById again.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var item: View
        var txttrnid: TextView
        var txttrntype: TextView
        var txttrndate: TextView
        /**
         * Shows the record's aadharno. lbltrnuid is the label beside it, which the binder changes
         * to card_no on the mini-ATM page.
         */
        var txttrnuid : TextView
        var lbltrnuid : TextView
        var txtamt: TextView
        var txtmobno: TextView
        var txtbanrefno: TextView
        var txtbankname: TextView
        var txtstdis: TextView
        var txtabl : TextView
        /**
         * The table row holding bank details, hidden by the binder when the page name is "matm".
         */
        var trbankdetails : TableRow
        /**
         * Visible only for statuses Success, Pending and Initiated. Clicking it starts the receipt
         * flow for the bound record.
         */
        var btnshow : Button
         init{
             txttrnid = row.findViewById(R.id.txt_trnid)
             txttrntype = row.findViewById(R.id.txt_trntype)
             txttrndate = row.findViewById(R.id.txt_trndate)
             txttrnuid = row.findViewById(R.id.txt_uid)
             lbltrnuid = row.findViewById(R.id.lbl_uid)
             txtamt = row.findViewById(R.id.txt_amt)
             txtmobno = row.findViewById(R.id.txt_mobno)
             txtbanrefno = row.findViewById(R.id.txt_bankrefno)
             txtbankname = row.findViewById(R.id.txt_bankname)
             txtstdis = row.findViewById(R.id.txt_stdiscription)
             txtabl = row.findViewById(R.id.txt_abl)
             trbankdetails = row.findViewById(R.id.trbankdetails)
            btnshow = row.findViewById(R.id.npbtn_show)
            // Keeps the whole row view for code that needs the item rather than one of its
            // children.
            item = row
        }
    }

    /**
     * Runs after the property initializers above it, which is why pagename can be declared without
     * a value and still be non-null once construction finishes.
     */
    init {
        this.context = context
        pagename = pagenm
    }
}

// Reports whether the whole string matches the pattern
private fun String.matches(regex: String): Boolean {
    // Builds a new Regex on every call. Being private and top-level, this extension is visible
    // only in this file, and it is the one the fee check calls, because kotlin.String has no
    // matches member that takes a String pattern.
    return Regex(regex).matches(this)
}
