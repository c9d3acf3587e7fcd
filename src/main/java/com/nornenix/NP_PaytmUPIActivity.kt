/*
 * Collects a customer name and a ten-character mobile number and sends them as an XML request
 * through CommonWebservice. The returned message and link are shown in a dialog whose Share button
 * sends the link as text. onCreate wires the views and the button handler, and the handler calls
 * Getupipayment only after validation passes. The callback reads STCODE to choose the success
 * dialog or an error toast. Back navigation always opens NPHomePage.
 */
package com.nornenix

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.interface_.WebCallback
import java.io.File
import org.json.JSONObject

class NP_PaytmUPIActivity : MainActivity() {
    var mContext: NP_PaytmUPIActivity = this

    var np_etcustname: EditText? = null
    var np_etcustmobno: EditText? = null
    var np_etcustemail: EditText? = null
    var nppaytmupi_btn: Button? = null
    private var imageUri: Uri? = null
    var base64:String=""
    var imageView: ImageView? = null
    var sharefile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npupipaytm_layout)
        // Color.parseColor throws IllegalArgumentException when the stored colour string is not a
        // valid colour, and supportActionBar!! throws when there is no action bar. In either case
        // onCreate fails.
        var colorCode = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colorCode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        // The casts throw if an id is missing from the layout. After this point the later !! calls
        // on these fields rely on them being set.
        np_etcustname = findViewById(R.id.np_etcustname) as EditText
        np_etcustmobno = findViewById(R.id.np_etcustmobno) as EditText
        np_etcustemail = findViewById(R.id.np_etcustemail) as EditText
        nppaytmupi_btn = findViewById(R.id.nppaytmupi_btn) as Button

        imageView = findViewById(R.id.img) as ImageView

        imageUri = Uri.parse("")
        nppaytmupi_btn!!.setOnClickListener()
        {
            // Checks run in order and stop at the first failure: empty name, then empty mobile,
            // then a mobile whose length is not 10. Only the character count is tested, and the
            // email field is not checked.
            if (np_etcustname!!.text.toString().length == 0) {
                toastValidationMessagenew(
                    this, resources.getString(R.string.np_plsentercustname), R.drawable.nperror
                )
            } else if (np_etcustmobno!!.text.toString().length == 0) {
                toastValidationMessagenew(
                    this, resources.getString(R.string.np_plsentercustmob), R.drawable.nperror
                )
            } else if (np_etcustmobno!!.text.toString().length != 10) {
                toastValidationMessagenew(
                    this, resources.getString(R.string.np_plsentercustmob), R.drawable.nperror
                )
            } else {
                Getupipayment()
            }
        }
    }

    private fun Getupipayment() {
        // & is replaced first, so the entities added for < and > are not escaped again. For
        // example, A&<B becomes A&amp;&lt;B.
        var NPNAME = np_etcustname!!.text.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

        // The name is escaped for XML before it is concatenated into the request; the mobile is
        // concatenated as typed. CSEM is always sent empty, even when the email field is
        // filled.
        CommonWebservice("<WAREQ><REQTYPE>NPWAPTUA</REQTYPE><CSNM>"+ NPNAME +"</CSNM><CSMN>"+np_etcustmobno!!.text.toString()+"</CSMN><CSEM></CSEM></WAREQ>",
            "NPWA_PayTMUPIACT","AppService.asmx",this,object : WebCallback {
                // STCODE 0 is success, and any other code shows STMSG as an error toast. getInt
                // and getString throw JSONException when a key is missing.
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    if (jsonObject.getInt("STCODE") == 0) {
                        closeProgressDialog()

                        val s = jsonObject.getString("STMSG")
                        val link = jsonObject.getString("LNK")
                        // For example, STMSG Done and LNK abc give the two-line message Done, then
                        // abc.
                        val message = s + "\n" + link
                        val builder = AlertDialog.Builder(this@NP_PaytmUPIActivity)
                        builder
                            .setMessage(message)
                            .setTitle(NPResponseString.getNpappname())
                            .setIcon(R.drawable.npsuccess)
                            .setCancelable(false)
                            .setPositiveButton(
                                "Ok"
                            ) { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                            }

                        // Inside the WebCallback object, this means the callback, so the activity
                        // is held explicitly for startActivity.
                        val activity = this@NP_PaytmUPIActivity

                        // Share the payment link as plain text
                        builder.setNegativeButton("Share") { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            val sendIntent: Intent = Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(
                                    Intent.EXTRA_TEXT,"UPI request created successfully \n"+link
                                )
                                type = "text/plain"
                            }

                            val shareIntent = Intent.createChooser(sendIntent, null)
                            activity.startActivity(shareIntent)
                        }

                        builder.create()
                        builder.setCancelable(false)
                        builder.show()

                        // The inputs are cleared only on success. After an error they keep their
                        // values.
                        np_etcustname!!.setText("")
                        np_etcustmobno!!.setText("")
                        np_etcustemail!!.setText("")
                    } else {
                        closeProgressDialog()
                        this@NP_PaytmUPIActivity.toastValidationMessagenew(
                            this@NP_PaytmUPIActivity,jsonObject.getString("STMSG"), R.drawable.nperror)
                    }
                }
            })
    }

    override fun onBackPressed() {
        // Back starts NPHomePage with backpage set to home and finishes this activity instead of
        // calling super.onBackPressed.
        val mainIntent = Intent(this@NP_PaytmUPIActivity, NPHomePage::class.java)
        mainIntent.putExtra("backpage", "home")
        startActivity(mainIntent)
        finish()
        overridePendingTransition(
            R.anim.pull_in_left, R.anim.push_out_right
        )
    }

}
