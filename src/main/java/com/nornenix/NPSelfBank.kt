/*
 * Lets an agent add a bank account by picking a bank and typing an account number and IFSC code,
 * and shows the agent's current bank list. On create, a first POST fetches the selectable banks
 * into the autocomplete field. Once that request returns, a second web-service call loads the
 * agent's banks into a RecyclerView through getnpBankList. Picking a suggestion fills BankNM and
 * BankID, which the submit button checks before posting a Base64-encoded JSON payload. A success
 * response clears the form and reloads the agent's list the same way.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.NPBankGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.NPSelfBankGese
import com.nornenix.adpter.AdapterSelfBankList
import com.nornenix.adpter.NPBanklistSpinnerAdapter
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NPSelfBank : MainActivity() {
    var list_banklist: AutoCompleteTextView? = null
    /**
     * Banks offered in the autocomplete. It is filled only by aepsrequest and never cleared, so it
     * holds one entry per bank in the first response.
     */
    val bankArray = ArrayList<NPSelfBankGese>()
    /**
     * Id and name of the picked bank. An empty string means no bank is picked, and the submit
     * checks rely on that.
     */
    var BankID = ""
    var BankNM = ""
    /**
     * Sent twice: as the Method query parameter and as the Method field of the JSON payload.
     */
    var methodtype = "7"
    /**
     * The agent's banks shown in the RecyclerView. Each call to getnpBankList with STCODE 0
     * rebuilds it.
     */
    var npbankArray: ArrayList<NPBankGeSe>? = null
    /**
     * Adapter behind the autocomplete. It stays null when the first response has no banks, so the
     * field then offers no suggestions.
     */
    var dadapter: NPBanklistSpinnerAdapter? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npselfbank)
        var colour = NPResponseString.getNpcolour()
        var np_colourcode = Color.parseColor(colour)
        getSupportActionBar()!!.setBackgroundDrawable(ColorDrawable(np_colourcode))
        list_banklist = findViewById(R.id.np_edtbankList)
        // Fetches the bank suggestions with method 101 and an empty body parameter. Its response
        // handler also starts the agent bank list load.
        aepsrequest(
            "&Method=101",
            ""
        )
        list_banklist!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // The position is resolved through the adapter, which holds the entries the
                // dropdown lists, rather than through bankArray.
                if (dadapter!!.count > 0) {
                    var npbankhead = dadapter!!.getItem(position)

                    BankNM = npbankhead!!.bankName
                    BankID = npbankhead.bankId.toString()
                    list_banklist!!.setText(BankNM)
                }

            }

            fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
        var btn_npsumbit = findViewById<Button>(R.id.btn_npsumbit)
        btn_npsumbit.setOnClickListener {
            try {
                // Name and id are checked separately with the same message. Either one is empty
                // when no suggestion has been picked since the screen opened or since the last
                // successful submit.
                if (BankNM == "") {
                    toastValidationMessagenew(
                        this,
                        "Please Select Bank", R.drawable.nperror
                    )
                    list_banklist!!.requestFocus()
                } else if (BankID == "") {
                    toastValidationMessagenew(
                        this,
                        "Please Select Bank", R.drawable.nperror
                    )
                    list_banklist!!.requestFocus()
                } else if (findViewById<NPCustomEditText>(R.id.edt_npaccountno).text.toString() == "") {
                    toastValidationMessagenew(
                        this,
                        "Please Enter Account Number", R.drawable.nperror
                    )
                    findViewById<NPCustomEditText>(R.id.edt_npaccountno).requestFocus()
                } else if (findViewById<NPCustomEditText>(R.id.edt_npifsc).text.toString() == "") {
                    toastValidationMessagenew(
                        this,
                        "Please Enter IFSC Code", R.drawable.nperror
                    )
                    findViewById<NPCustomEditText>(R.id.edt_npifsc).requestFocus()
                } else {
                    val jsonRequestDataObj = JSONObject()
                    try {
                        // Session and access keys come from NPResponseString. BKID is the id taken
                        // from the picked suggestion.
                        jsonRequestDataObj.put("SSNID", NPResponseString.getNpsesionkey())
                        jsonRequestDataObj.put("ASKEY", NPResponseString.getNpacceskey())
                        jsonRequestDataObj.put("Method", methodtype)
                        jsonRequestDataObj.put("BKID", BankID)
                        jsonRequestDataObj.put("ACNO", findViewById<NPCustomEditText>(R.id.edt_npaccountno).text.toString())

                        jsonRequestDataObj.put("IFSC", findViewById<NPCustomEditText>(R.id.edt_npifsc).text.toString())

                    } catch (exp: Exception) {
                        exp.printStackTrace()
                    }
                    // the request payload is sent Base64-encoded as the CData field of the body
                    var data_strinh = jsonRequestDataObj.toString()
                    // Base64.DEFAULT wraps lines and ends with a newline, which the form body
                    // carries as is; only the method goes in the query string.
                    var cdata = encodeBase64(data_strinh)
                    var pera = "&Method=" + methodtype
                    // encodeBase64 returns the encoder's string, so the !! does not throw here.
                    aepstrnrequest(pera, cdata!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Encodes the UTF-8 bytes of the text. For example, "ab" becomes "YWI=" plus the line end.
     */
    fun encodeBase64(encodeMe: String): String? {
        return Base64.encodeToString(encodeMe.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Turns the agent bank list response into npbankArray and shows it. STCODE 0 means success.
     * Any other code means STMSG holds error text, which is shown as a toast. For an STMSG array
     * of two banks the list gets three rows: Select with id 0, then both banks in order. A single
     * JSONObject in STMSG gives one row and no Select entry.
     */
    fun getnpBankList(object_: JSONObject) {
        try {

            // A missing STCODE, STMSG, BKID or BKNM throws a JSONException, which is caught at the
            // end, so no new list is shown.
            var APIRXCODE = object_!!.getInt("STCODE")
            var APIRXMESSAGE: String
            if (APIRXCODE == 0) {
                npbankArray = ArrayList<NPBankGeSe>()
                var json_stmsg = object_!!.get("STMSG")

                if (json_stmsg is JSONArray) {
                    var arry_stmsg = object_!!.getJSONArray("STMSG")
                    var i = 0
                    do {
                        // the list starts with a "Select" placeholder entry
                        if (i == 0) {
                            var npselfbankzero = NPBankGeSe()
                            npselfbankzero.setNpbankid(0)
                            npselfbankzero.setNpbankname("Select")
                            npbankArray!!.add(npselfbankzero)
                        }

                        var nodeObj = arry_stmsg.getJSONObject(i)
                        var npselfbank = NPBankGeSe()

                        npselfbank.setNpbankid(nodeObj!!.getInt("BKID"))
                        npselfbank.setNpbankname(nodeObj!!.getString("BKNM"))
                        npbankArray!!.add(npselfbank)
                        i++
                    } while (i < arry_stmsg.length())
                } else if (json_stmsg is JSONObject) {
                    var nodeObj = object_!!.getJSONObject("STMSG")

                    var npselfbank = NPBankGeSe()

                    npselfbank.setNpbankid(nodeObj!!.getInt("BKID"))
                    npselfbank.setNpbankname(nodeObj!!.getString("BKNM"))
                    npbankArray!!.add(npselfbank)

                }

                if (npbankArray != null) {
                    if (npbankArray!!.size > 0) {
                        var banklist: AdapterSelfBankList = AdapterSelfBankList(this, npbankArray!!)
                        // Each call gives the RecyclerView a new layout manager and adapter,
                        // replacing any earlier list.
                        findViewById<RecyclerView>(R.id.rv_bankList).layoutManager = LinearLayoutManager(this)
                        findViewById<RecyclerView>(R.id.rv_bankList).itemAnimator = DefaultItemAnimator()
                        findViewById<RecyclerView>(R.id.rv_bankList).adapter = banklist
                        findViewById<TextView>(R.id.txt_bankname).setVisibility(View.VISIBLE)

                    } else {
                        findViewById<TextView>(R.id.txt_bankname).setVisibility(View.GONE)
                    }
                } else {
                    findViewById<TextView>(R.id.txt_bankname).setVisibility(View.GONE)
                }
            } else {
                APIRXMESSAGE = object_!!.getString("STMSG")
                toastValidationMessagenew(this, APIRXMESSAGE, R.drawable.nperror)
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    /**
     * Submit call with 120-second connect, read and write timeouts; the progress dialog closes
     * on any response or error, and a body not starting with "{" is shown as an error.
     */
    private fun aepstrnrequest(pera: String, data: String) {
        showNPProgressDialog(this)

        // A new client is built for each submit, so only this call gets the long timeouts.
        // aepsrequest uses the library's default client.
        val okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()
        AndroidNetworking.post(
            "https://api.paygateway.example/NPWAPI/AEPS1Service.ashx?" + pera
        )

            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addBodyParameter("CData", data)
            .setOkHttpClient(okHttpClient)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    closeProgressDialog()
                    // Responses that do not start with "{" are shown as an error message.
                    if (sRresponse.startsWith("{")) {

                        var responseObj = JSONObject(sRresponse)
                        // A response without a Success key produces no message.
                        if (responseObj.has("Success")) {
                            // A Success value that reads as the text "null" falls through to the
                            // Error check.
                            if (methodtype == "7" && responseObj.getString("Success") != "null") {
                                methodtype = "7"
                                findViewById<NPCustomEditText>(R.id.edt_npifsc).setText("")
                                findViewById<NPCustomEditText>(R.id.edt_npaccountno).setText("")
                                // Clearing the bank field also resets BankNM and BankID, so the
                                // next submit needs a bank to be picked again.
                                findViewById<AutoCompleteTextView>(R.id.np_edtbankList).setText("")
                                BankNM = ""
                                BankID = ""

                                try {
                                    // Reloads the agent's bank list so the new account appears. It
                                    // takes the same getnpBankList path as on screen start.
                                    CommonWebservice(
                                        "<REQTYPE>NPWAGABL</REQTYPE>",
                                        "NPWA_GetAgentBankList", "AppService.asmx", this@NPSelfBank, object : WebCallback {
                                            override fun WebCallback(object_: JSONObject) {
                                                super.WebCallback(object_)
                                                getnpBankList(
                                                    object_
                                                )
                                            }
                                        }
                                    )

                                } catch (exp: Exception) {
                                    exp.printStackTrace()
                                }
                                toastValidationMessagenew(
                                    this@NPSelfBank,
                                    responseObj.getString("Success"), R.drawable.npsuccess
                                )

                            } else if (responseObj.getString("Error") != "null") {

                                // The error is shown only when its text is not "null".
                                toastValidationMessagenew(
                                    this@NPSelfBank,
                                    responseObj.getString("Error"), R.drawable.nperror
                                )
                            }
                        }

                    } else {
                        toastValidationMessagenew(
                            this@NPSelfBank,
                            sRresponse, R.drawable.nperror
                        )
                    }

                }

                override fun onError(error: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(
                        this@NPSelfBank,
                        "Anerror" + error!!.errorDetail,
                        R.drawable.nperror
                    )

                }
            })


    }

    /**
     * Loads the bank suggestions. Unlike the submit call, it sends no CData field and uses the
     * default timeouts. A response starting with "[" is parsed as an array of BankID/BankName
     * objects, and any other body is shown as an error toast.
     */
    private fun aepsrequest(pera: String, data: String) {
        showNPProgressDialog(this)

        AndroidNetworking.post(
            "https://api.paygateway.example/NPWAPI/AEPS1Service.ashx?" + pera
        )

            .setPriority(Priority.MEDIUM)
            .addBodyParameter(data)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    if (sRresponse.startsWith("[")) {
                        val jArray = JSONArray(sRresponse)
                        val count = jArray.length()

                        for (i in 0 until count) {
                            var json = jArray.getJSONObject(i)


                            var banks = NPSelfBankGese()
                            banks.setBankId(json!!.getLong("BankID"))
                            banks.setBankName(json!!.getString("BankName"))
                            bankArray.add(banks)
                        }
                        // The adapter is set only when at least one bank arrived. With none,
                        // dadapter stays null.
                        if (bankArray.size > 0) {
                            dadapter = NPBanklistSpinnerAdapter(
                                this@NPSelfBank,
                                R.layout.np_listview_raw, bankArray

                            )
                            list_banklist?.setAdapter(dadapter)
                        }

                    } else {
                        toastValidationMessagenew(
                            this@NPSelfBank,
                            sRresponse, R.drawable.nperror
                        )
                    }
                    // The dialog closes before the second request. CommonWebservice is called even
                    // when the body was not an array.
                    closeProgressDialog()

                    try {

                        CommonWebservice("<REQTYPE>NPWAGABL</REQTYPE>",
                            "NPWA_GetAgentBankList", "AppService.asmx", this@NPSelfBank, object : WebCallback {
                                override fun WebCallback(object_: JSONObject) {
                                    super.WebCallback(object_)
                                    getnpBankList(
                                        object_
                                    )
                                }
                            }
                        )

                    } catch (exp: Exception) {
                        exp.printStackTrace()
                    }

                }

                // On a network error the agent bank list is not requested.
                override fun onError(error: ANError) {
                    closeProgressDialog()

                    toastValidationMessagenew(
                        this@NPSelfBank,
                        error.toString(), R.drawable.nperror
                    )
                }
            })
    }

    /**
     * After the default back handling, starts NPHomePage with the slide-in animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
