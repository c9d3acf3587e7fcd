/*
 * Runs a two-step wallet transfer. The user enters a mobile number and an amount. After they pass
 * validation, getotp requests an OTP from the server. A success reply carries a REFNO and opens an
 * OTP dialog. Submitting the OTP shows a confirmation dialog, and its Yes button runs
 * OtpTransferClosure. That closure calls FinalWalletTransfer with the mobile number and amount
 * saved by getotp. A successful transfer clears the fields and closes the OTP dialog.
 */
package com.nornenix

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.awesomedialoglibrary.interfaces.Closure
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback
import org.json.JSONException
import org.json.JSONObject

/** Wallet fund-transfer screen: collect mobile + amount, send OTP, then verify and complete transfer. */
class NPWallet : MainActivity() {
    /**
     * These hold the values captured when the OTP was requested. Editing the fields afterwards
     * does not change what the final transfer sends.
     */
    var cusmobnumber = ""
    var amount = ""
    /**
     * This is assigned in otp_dialog, and each new OTP success replaces it.
     * setWalletTransferresponse dismisses it, so otp_dialog must have run first.
     */
    lateinit var otpdialog: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val MobNo: EditText
        val Amnt: EditText
        setContentView(R.layout.np_wallet)
        val colorCode = NPResponseString.getNpcolour()
        val color = Color.parseColor(colorCode)
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        MobNo = findViewById(R.id.npet_walletmobile)
        Amnt = findViewById(R.id.npet_walletamount)
        findViewById<Button>(R.id.npaddmoney_btn).setOnClickListener {
            try {
                // The checks run in this order: empty mobile, amount exactly "0", mobile length
                // other than 10, then empty amount. Only the first failure is shown. With mobile
                // "98765" and an empty amount, only the mobile length error appears.
                if (MobNo!!.text.length == 0) {
                    MobNo!!.error = resources.getString(R.string.nppls_mobileno)
                    MobNo!!.requestFocus(0)
                    return@setOnClickListener
                }
                //Amnt valid
                if (Amnt!!.text.toString() == "0") {
                    Amnt!!.error = resources.getString(R.string.nppls_validamt)
                    Amnt!!.requestFocus(0)
                    return@setOnClickListener
                }
                if (MobNo!!.text.length != 10) {
                    MobNo!!.error = resources.getString(R.string.nppls_validmobileno)
                    MobNo!!.requestFocus(0)
                    return@setOnClickListener
                }
                if (Amnt!!.text.length == 0) {
                    Amnt!!.error = resources.getString(R.string.nppls_amt)
                    Amnt!!.requestFocus(0)
                    return@setOnClickListener
                }
                getotp()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun getotp() {
        // These are the same views as MobNo and Amnt, read again by id to capture the values sent.
        cusmobnumber = findViewById<NPCustomEditText>(R.id.npet_walletmobile).text.toString()
        amount = findViewById<NPCustomEditText>(R.id.npet_walletamount).text.toString()
        try {
            // The values are inserted into the request fragment as typed. The reply is handled in
            // setOTPresponse.
            CommonWebservice("<REQTYPE>NPWAEPPWSO</REQTYPE><CMOBNO>$cusmobnumber</CMOBNO><AMT>$amount</AMT>", "NPWA_EPPWSendOTP", "AppService.asmx", this@NPWallet, object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setOTPresponse(jsonObject)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    private fun setOTPresponse(response: JSONObject) {
        val status = response.getInt("STCODE")
        // Only STCODE 0 opens the OTP dialog. Any other code shows STMSG as an error toast.
        if (status == 0) {
            Toast.makeText(this, response.getString("STMSG"), Toast.LENGTH_LONG).show()
            // The REFNO is carried into FinalWalletTransfer, so the server can match the OTP to
            // this request.
            val REFNO = response.getString("REFNO")
            otp_dialog(REFNO)
        } else {
            toastValidationMessagenew(this, response.getString("STMSG"), R.drawable.nperror)
        }
    }

    private fun otp_dialog(refno: String) {
        otpdialog = Dialog(this, R.style.NPDialogAnimation)
        otpdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        otpdialog!!.setContentView(R.layout.np_otpwallet)
        otpdialog!!.setCancelable(true)
        val btn_cancel = otpdialog!!.findViewById<Button>(R.id.npbtn_cancel)
        val btn_submit = otpdialog!!.findViewById<Button>(R.id.npbtn_submit)
        val otp_number_et = otpdialog!!.findViewById<EditText>(R.id.npet_wallotp)
        btn_cancel.setOnClickListener { otpdialog!!.dismiss() }
        btn_submit.setOnClickListener setOnClickListener@{
            // Only an empty OTP is rejected here. No length or format check is done before
            // confirming.
            val newpin = otp_number_et.text.toString()
            if (newpin == "") {
                otp_number_et.error = resources.getString(R.string.nppls_otp)
                otp_number_et.requestFocus(0)
                return@setOnClickListener
            }
            // trimIndent drops the blank first and last lines and the shared indentation. This
            // gives, for example, "Transaction Confirmation\nMobile No. : 9876543210\nAmount :
            // 500".
            val statusstr = ("\n            Transaction Confirmation\n            Mobile No. : " + cusmobnumber + "\n            Amount : " + amount + "\n            ").trimIndent()
            AwesomeInfoDialog(this@NPWallet)
                    .setTitle(R.string.app_name)
                    .setMessage(statusstr)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(getString(R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick(OtpTransferClosure(this, newpin, refno))
                    .setNegativeButtonClick(object : Closure {
                        // Declining takes no action here, so the OTP dialog stays open for another
                        // try or a cancel.
                        override fun exec() {

                        }
                    })
                    .show()
        }
        otpdialog!!.show()
    }

    /**
     * This is public so OtpTransferClosure can call it. The server reply goes to
     * setWalletTransferresponse.
     */
    fun FinalWalletTransfer(amount: String, cusmobnumber: String, otp: String, refno: String) {
        try {
            CommonWebservice("<REQTYPE>NPWAEPPWSM</REQTYPE><CMOBNO>$cusmobnumber</CMOBNO><AMT>$amount</AMT><OTP>$otp</OTP><REFNO>$refno</REFNO>", "NPWA_EPPWSendMoney", "AppService.asmx", this@NPWallet, object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setWalletTransferresponse(jsonObject)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    private fun setWalletTransferresponse(response: JSONObject) {
        val status = response.getInt("STCODE")
        // On success, the inputs are reset and the OTP dialog is dismissed. On failure, the dialog
        // stays open so the OTP can be submitted again.
        if (status == 0) {
            toastValidationMessagenew(this, response.getString("STMSG"), R.drawable.npsuccess)
            findViewById<NPCustomEditText>(R.id.npet_walletmobile).setText("")
            findViewById<NPCustomEditText>(R.id.npet_walletamount).setText("")
            otpdialog!!.dismiss()
        } else {
            toastValidationMessagenew(this, response.getString("STMSG"), R.drawable.nperror)
        }
    }

    /**
     * The default handling runs first, then NPHomePage is started explicitly with a slide
     * transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val i = Intent(this, NPHomePage::class.java)
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
