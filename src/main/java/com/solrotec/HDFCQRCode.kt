package com.solrotec

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.core.app.ActivityCompat

import com.norvalia.BeansLib.ResponseString
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener

import java.io.File

import org.json.JSONObject

class HDFCQRCode : BaseActivity() {

    private val TAG = HDFCQRCode::class.java.simpleName
    var ivqrcode: ImageView? = null
    var bitmap: Bitmap? = null
    var backarrow: ImageView? = null
    var et_amount: EditText? = null
    var strupi = ""
    var base64: String? = ""
    var PERMISSIONS: Array<String>? = null
    var baseActivity = BaseActivity()
    var minamt = 0
    var maxamt = 0

    var sharefile: File?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hdfcqrcode)

        val label_qrcode = resources.getString(R.string.qrcode)
        Updatetollfrg(label_qrcode)

        val btndownload =  findViewById<Button>(R.id.btn_download)
        val btnshare = findViewById<View>(R.id.btn_share) as Button
        val btnupi= findViewById<View>(R.id.btnupipayment) as Button

         et_amount = findViewById<View>(R.id.et_amount) as EditText
         ivqrcode= findViewById<View>(R.id.iv_qrcode) as ImageView



        PERMISSIONS = arrayOf<String>(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        );
        if (!hasPermissions(this, PERMISSIONS.toString())) {
            ActivityCompat.requestPermissions(this, PERMISSIONS!!, 1);
        }
        btnupi.setOnClickListener {

            if(et_amount!!.getText().toString().length==0){
                toastValidationMessage(this, resources.getString(R.string.plsenteramnt), R.drawable.error)
                return@setOnClickListener
            }
            // text that is not a whole number, such as "10.5", is taken as zero and refused below
            else if(((et_amount!!.text.toString().toIntOrNull() ?: 0)>minamt)&&((et_amount!!.text.toString().toIntOrNull() ?: 0)<maxamt))
            {
                val i = Intent()

                if(strupi!=""){
                    // the amount is inserted into a copy of the UPI link; strupi itself stays unchanged
                    val upiurl=strupi.replace("&am=", "&am=" + et_amount!!.getText())
                    i.setAction(Intent.ACTION_VIEW)
                    i.setData(Uri.parse(upiurl))
                    val chooser = Intent.createChooser(i, "Pay with...")
                    startActivityForResult(chooser, 123)

                }

            }
            else
            {
                toastValidationMessage(this, "Amount should be between "+minamt+" and "+maxamt, R.drawable.error)
            }


        }
        btndownload.setOnClickListener { view ->
            try {
                if(strupi!=""){
                    try {
                        convertBase64ToBitmap(base64!!)
                        sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg")

                        if ((sharefile!!.exists()) || (sharefile!=null)) {
                            toastValidationMessage(this, "Download Completed Please Check IN Filemeanger",
                                R.drawable.success)
                        } }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        btnshare.setOnClickListener { view ->
            try {
                if (base64 != null) {
                    val bitmap = convertBase64ToBitmap(base64!!)
                    sharefile = saveToFileAndUri(base64, "QRCode.jpeg", ".jpeg")
                    if ((sharefile!!.exists()) || (sharefile!=null)) {
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = ("image/*")
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bitmap, "QRCode", null)))
                        sendIntent.setPackage("com.whatsapp")
                        startActivity(Intent.createChooser(sendIntent, "Share  with...."))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }




        getqrcode()



    }

    override fun  onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        et_amount!!.setText("")
    }

    private fun getqrcode() {

        try {

               if (!isInternetConnected(this)) {
                   toastValidationMessage(
                       this,
                       resources.getString(R.string.checkinternet),
                       R.drawable.error
                   )
                   return
               }
               showProgressDialog(this)
               var strInput: String = "<MRREQ><REQTYPE>GHQC</REQTYPE>" +
                       "<MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } +
                       "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } +
                       "</SMSPWD></MRREQ>"



            strInput = soapRequestdata(strInput, "GetHDFCQRCode")


            AndroidNetworking.post("https://www.ticketservice.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strInput.toByteArray())
                .setTag("GetHDFCQRCode")
                .setPriority(Priority.HIGH)

                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                val xmlresp =
                                    response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                val maindata = JSONObject(xmlresp).getJSONObject("MRRESP")
                                val api_code = maindata.getInt("STCODE")

                                closeProgressDialog();
                                if (api_code == 0) {
                                    val statusmsg = maindata.getJSONObject("STMSG")
                                    strupi = statusmsg.getString("UPI")
                                    minamt=statusmsg.getInt("MINAMT")
                                    maxamt=statusmsg.getInt("MAXAMT")
                                    if(strupi!="") {
                                        strupi = strupi.replace("\$\$", "&")
                                    }


                                     base64 = statusmsg.getString("QRC")
                                    if(base64!="") {
                                        val bitmap = convertBase64ToBitmap(base64!!)
                                        if (bitmap != null) {
                                            ivqrcode!!.setImageBitmap(bitmap)
                                        } else
                                            ivqrcode!!.setImageResource(R.drawable.imagenotavailable)
                                    }
                                }

                                else {
                                    toastValidationMessage(
                                        this@HDFCQRCode,
                                        maindata.getString("STMSG"),
                                        R.drawable.error
                                    )


                                }



                                closeProgressDialog();
                            } catch (e: Exception) {
                                e.printStackTrace()
                                toastValidationMessage(
                                    this@HDFCQRCode,
                                    resources.getString(R.string.error_occured),
                                    R.drawable.error
                                )

                                closeProgressDialog();
                            }
                        } else {
                            closeProgressDialog()
                            toastValidationMessage(this@HDFCQRCode, resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    }

                    override fun onError(error: ANError) {
                        closeProgressDialog();
                        toastValidationMessage(
                            this@HDFCQRCode,
                            "GetQRCode" + resources.getString(R.string.error_occured),
                            R.drawable.error
                        )
                    }
                })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun convertBase64ToBitmap(b64: String): Bitmap? {
        val imageAsBytes: ByteArray = Base64.decode(b64.toByteArray(), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
    }

    override fun onBackPressed() {
        val intent = Intent(this, HomePage::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("backpage", "home")
        startActivity(intent)

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    private fun getqrresponse(jsonObject: JSONObject) {
    }

}
