/*
 * Lists service transactions in a RecyclerView, each row showing its transaction ID, and turns a
 * tapped row into a printed receipt. A tap opens a dialog with the row's details and an optional
 * charge field. Generating sends a request keyed by the transaction ID, and the JSON reply goes to
 * setrecieptlist. On success, npdoWebViewPrin fills an HTML template and loads it into a WebView
 * that is not attached to any layout. Once the page finishes loading, npcreateWebPrintJob hands it
 * to the system print framework. The adapter-level context, mainActivity and mWebView fields are
 * shared along this chain.
 */
package com.nornenix.adpter

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.MainActivity
import com.nornenix.R
import com.nornenix.interface_.WebCallback

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class Adapterotherutility(mData: ArrayList<ServiceListGeSe>, context: Context) : RecyclerView.Adapter<Adapterotherutility.ViewHolder>() {
    /**
     * Used only for its toast helper and its web request helper; no other member of it is touched
     * here.
     */
    var mainActivity = MainActivity()
    private val data: ArrayList<ServiceListGeSe> = mData
    /**
     * Nullable, but setrecieptlist and npdoWebViewPrin force-unwrap it, so it must stay set while
     * a request or page load is in flight.
     */
    var context: Context? = context
    /**
     * Holds the receipt WebView from its creation until onPageFinished clears it; a second receipt
     * started before then replaces the reference.
     */
    private var mWebView: WebView? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        view = LayoutInflater.from(context).inflate(R.layout.serlistrpt_npcustom_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * Captures this row's item in the click lambda, so each row opens the dialog for its own
     * transaction. The dialog is built with the row view's context rather than the adapter's
     * stored context.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val se = data[position]
        holder.nps_txttrnno.text = se.trnId
        holder.item.setOnClickListener { nptrncharge_dialog(holder.item.context, se) }
    }

    /**
     * Callback target for the receipt request started in nptrncharge_dialog. A STCODE of 0 means
     * success, and the fifteen fields under STMSG are read. Any other code treats STMSG as a plain
     * message and shows it as an error toast. A missing key or a STCODE that is not an int throws
     * JSONException, which is only printed, so the user sees neither a receipt nor a toast.
     */
    internal fun setrecieptlist(jsonObject: JSONObject, list: ServiceListGeSe, totalamt: String, sercharge: String) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                val accDetails = jsonObject.getJSONObject("STMSG")
                val npfirm = accDetails.getString("FRNM")
                val nptrndate = accDetails.getString("TRDT")
                val npbname = accDetails.getString("BLNM")
                val npbid = accDetails.getString("BLID")
                val nptid = accDetails.getString("TRID")
                val nptmode = accDetails.getString("TRMD")
                val mnpcname = accDetails.getString("CSNM")
                val npbperiod = accDetails.getString("BLPR")
                val npbno = accDetails.getString("BLNO")
                val npbdate = accDetails.getString("BLDT")
                val npddate = accDetails.getString("DUDT")
                val npchnnel = accDetails.getString("INCH")
                val npano = accDetails.getString("APNO")
                val npstatus = accDetails.getString("TRST")
                val nprefmob = accDetails.getString("RFMN")
                // The arguments are all Strings and positional, so this order must match
                // npdoWebViewPrin's parameters exactly; sercharge lands in npcfee.
                npdoWebViewPrin(list, totalamt, npfirm, nptrndate, npbid, nptid, nptmode, mnpcname, npbperiod, npbno, npbdate, npddate, sercharge, npbname, npchnnel, npano, npstatus, nprefmob)
            } else {
                mainActivity.toastValidationMessagenew(context!!, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog is not cancelable, so back presses and outside touches do nothing; only the
     * cancel button dismisses it.
     */
    private fun nptrncharge_dialog(context: Context, list: ServiceListGeSe) {
        val dialog = Dialog(context, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.np_trncharge)
        val txttrnid = dialog.findViewById<TextView>(R.id.txttrnid)
        val txtsername = dialog.findViewById<TextView>(R.id.txtsername)
        val txtstatus = dialog.findViewById<TextView>(R.id.txtcid)
        val txttrndate = dialog.findViewById<TextView>(R.id.txttrndate)
        val txtstmsg = dialog.findViewById<TextView>(R.id.txtstatus)
        val txtamt = dialog.findViewById<TextView>(R.id.txtamt)
        val et_amt = dialog.findViewById<EditText>(R.id.et_amt)
        val btngen = dialog.findViewById<Button>(R.id.downlaod_btn)
        val btncancel = dialog.findViewById<Button>(R.id.cancle_btn)
        // Precondition: list.amt must be non-null and numeric, since the generate handler
        // force-unwraps it and, when a charge is entered, parses it with toBigDecimal.
        txtamt.text = list.amt
        txtsername.text = list.serviceName
        txttrnid.text = list.trnId
        txtstatus.text = list.cumob
        txttrndate.text = list.trndate
        txtstmsg.text = list.stmsg

        // Computes the total before any request is sent, so an invalid charge stops the flow with
        // a toast and no network call.
        btngen.setOnClickListener { view: View? ->
            val totalamt: String
            var sercharge = et_amt.text.toString()
            // An empty charge field means no service charge
            if (sercharge != "") {
                // BigDecimal keeps decimal scale exactly; for example, amt "150.50" plus charge
                // "10" gives 160.50, and toPlainString renders it as "160.50" rather than in
                // exponent form.
                val a = list.amt!!.toBigDecimal()
                // Anything unparsable, including a blank " " that is not equal to "", yields null
                // here and is rejected below.
                val b = sercharge.toBigDecimalOrNull()
                if (b == null) {
                    mainActivity.toastValidationMessagenew(context, "Enter a valid charge", R.drawable.nperror)
                    return@setOnClickListener
                }
                totalamt = a.add(b).toPlainString()
            } else {
                totalamt = list.amt!!
                // Set to "0" so the receipt's fee row shows 0 instead of an empty cell.
                sercharge = "0"
            }
            // The request names the transaction by trnId inside a REQTYPE/TNO fragment. totalamt
            // and sercharge are captured by the callback, so the receipt uses the values computed
            // at the moment of the click.
            mainActivity.CommonWebservice(
                    "<REQTYPE>NPWAUBTRD</REQTYPE><TNO>" + list.trnId + "</TNO>",
                    "NPWA_UBTrnRecData",
                    "AppService.asmx", context, object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setrecieptlist(jsonObject, list, totalamt, sercharge)
                }
            })
        }
        btncancel.setOnClickListener { view: View? -> dialog.dismiss() }
        dialog.show()
    }

    /**
     * Builds the receipt page and starts loading it; printing happens later, in onPageFinished.
     * Each String parameter is concatenated raw into its table cell.
     */
    private fun npdoWebViewPrin(list: ServiceListGeSe, totalamt: String, npfirm: String, nptrndate: String, npbid: String, nptid: String, nptmode: String, mnpcname: String, npbperiod: String, npbno: String, npbdate: String, npddate: String, npcfee: String, npbname: String, npchnnel: String, npano: String, npstatus: String, nprefmob: String) {
        mWebView = WebView(context!!)
        // The client must be set before the load below, or onPageFinished would not reach this
        // object and nothing would print.
        mWebView!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView itself load any navigated URL instead of
                // handing it to another app.
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Printing waits for this callback because the print adapter renders what the
                // WebView has loaded; starting earlier could print an empty page.
                npcreateWebPrintJob(view)
                mWebView = null
            }
        }
        // Row values are, in order: firm, biller name, biller ID, customer number (list.cumob),
        // transaction ID, customer name, reference mobile, bill date, period, number, due date,
        // then amounts. The bill amount row shows list.amt, the fee row npcfee and the total row
        // totalamt, so the 150.50 + 10 case prints 150.50, 10 and 160.50.
        val summary = """<!DOCTYPE html><html xmlns="http://www.w3.org/1999/xhtml"><head><title></title><style type="text/css">
 body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif 
 }
.auto-style2 { text-align: justify; }
.auto-style4 {text-align: right;height: 2px;margin-top: 0px; }
tr { border-bottom: 1px solid black;border-collapse: collapse; }
​.newStyle1 {font-family: Georgia, "Times New Roman", Times, serif 
}
.newStyle2 {
border-collapse: collapse;
 }
</style><script type="text/javascript"></script>
</head>
<body onload="gotoHtml()">
<table style="width: 400px; margin: 0px auto auto auto; border: none; height: 100px;">
<tr>
<td style="border-bottom: none">
<table style="border-bottom: none;width:100%;">
<tr>
<td class="auto-style2">&nbsp;</td>
<td class="auto-style2" id="baLogo" style="text-align:right;">
<img alt="logo" longdesc="logo comp" src="file:///android_asset/images/bbps.png" style="width:100px; height:34px;" />
</td>
</tr>
</table>
</td>
</tr>
<tr>
<td>
<table style="width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;">
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Firm Name</td>
<td class=" auto -style2">:</td>
<td id=" txtfirmname "  style="font-family:7px;">""" + npfirm + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px" />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Biller Name</td>
<td class=" auto -style2">:</td>
<td id=" txtBillerName" style="font-family:7px;">""" + npbname + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px" />
</td>
</tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Biller ID</td>
<td class=" auto -style2">:</td>
<td id=" txtBillerId " style="font-family:7px;">""" + npbid + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Customer No</td>
<td class=" auto -style2">:</td>
<td id=" txtcusmob" style="font-family:7px;">""" + list.cumob + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Transaction ID</td>
<td class=" auto -style2">:</td>
<td id=" txttrnId " style="font-family:7px;">""" + nptid + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Customer Name</td>
<td class=" auto -style2">:</td>
<td id=" trCustName " style="font-family:7px;">""" + mnpcname + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Mobile Number</td>
<td class=" auto -style2">:</td>
<td id=" txtMobileNo " style="font-family:7px;">""" + nprefmob + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<tr id=" trBillDate ">
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Bill Date</td>
<td class=" auto -style2">:</td>
<td id=" txtBillDate " style="font-family:7px;">""" + npbdate + """</td>
</tr>
<tr id=" lineBillperiod ">
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr id=" trBillPeriod ">
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Bill Period</td>
<td class=" auto -style2">:</td>
<td id=" txtBillPeriod " style="font-family:7px;">""" + npbperiod + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 3 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Bill Number</td>
<td class=" auto -style2">:</td>
<td id=" txtBillNo " style="font-family:7px;">""" + npbno + """</td>
</tr>
<tr id=" tdDD ">
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr id=" trDueDate ">
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Due Date</td>
<td class=" auto -style2">:</td>
<td id=" txtDueDate "style=""" + "\"" + "font-family:7px;" + "\"" + """>""" + npddate + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Bill Amount</td>
<td class=" auto -style2">:</td>
<td id=" txtBillAmount "style=""" + "\"" + "font-family:7px;" + "\"" + """>""" + list.amt + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Customer Convenience Fees</td>
<td class=" auto -style2">:</td>
<td id=" txtSCharge "style=""" + "\"" + "font-family:7px;" + "\"" + """>""" + npcfee + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Total amount</td>
<td class=" auto -style2">:</td>
<td id=" txtTotalAmount " style="font-family:7px;">""" + totalamt + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Transaction Date And Time</td>
<td class=" auto -style2">:</td>
<td id=" txtTrnDate " style="font-family:7px;">""" + nptrndate + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Initiating Channel</td>
<td class=" auto -style2">:</td>
<td id=" txtInitChannel " style="font-family:7px;">""" + npchnnel + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px " />
</td>
</tr>
<tr>
<td class=" newStyle2 " colspan="1" style="font-family:7px;">Payment Mode</td>
<td class=" auto -style2">:</td>
<td id="txtTrnMode" style="font-family:7px;">""" + nptmode + """</td>
</tr>
<tr>
</td>
<td colspan="4">
<hr style="height : - 12 px " />
</td>
</tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Transaction Status</td>
<td class="auto -style2">:</td>
<td id=" txtStatus" style="font-family:7px;">""" + npstatus + """</td>
</tr>
<tr>
<td colspan="4">
<hr style=" height : - 12 px"/>
</td>
</tr>
<tr>
<td class=" newStyle2" colspan="1" style="font-family:7px;">Approval Number</td>
<td class=" auto -style2">:</td>
<td id=" txtApprovalNo " style="font-family:7px;">""" + npano + """</td>
</tr>
</table>
</td>
</tr>
        </tr>
<td style=" text -align: center" id="txtFooter"><font name="Times new Roman"> <span class="newStyle1">Thanks for your Business !</span> </font></td>
        </tr>
    </table>
</body>
</html>"""
        mWebView!!.loadDataWithBaseURL(null, summary, "text/HTML", "UTF-8", null)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * From API 21 upward, the page's print adapter is passed to PrintManager under the job name
     * "Document" with default PrintAttributes, which opens the system print dialog. Below API 19,
     * both version checks fail and nothing is printed.
     */
    private fun npcreateWebPrintJob(webView: WebView) {
        var printAdapter: PrintDocumentAdapter? = null
        var printManager: PrintManager? = null

        // Get a PrintManager instance
        printManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context?.getSystemService(
                    Context.PRINT_SERVICE) as PrintManager
        } else {
            null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!,
                    PrintAttributes.Builder().build())
        }
    }

    /**
     * Looks up the transaction ID view once, when the holder is created, so onBindViewHolder only
     * sets its text.
     */
    class ViewHolder(var item: View) : RecyclerView.ViewHolder(item) {
        var nps_txttrnno: TextView = item.findViewById(R.id.nps_tranid)
    }
}
