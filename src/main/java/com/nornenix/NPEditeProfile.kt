/*
 * Collects the profile fields, a straightened photo and an RD-service biometric capture. It sends
 * them together as one XML request to NPWA_UpdateProfileKYC. Submit only goes through after name,
 * photo and capture are all present. The photo comes from NPPickerManager through setPhoto and
 * correctPerspective. The capture comes from the dialog's external intent, which comes back
 * through onActivityResult into NPKYCRDCI.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.WebCallback
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

/**
 * The agent's profile and eKYC settings: name and e-mail, a document photo (picked, cropped and
 * straightened), the KYC type and RD device (kept as the default device), and the biometric
 * capture sent with the profile.
 */
class NPEditeProfile : MainActivity() {
    /**
     * Request codes that onActivityResult uses to tell the fingerprint result from the face
     * result.
     */
    private val NPRD_SERVICE_CAPTURE = 7000
    private val FACE_CAPTURE = 100
    var NPRD_SERVICE_PACKAGE: String = ""
    /**
     * KYC type ids; the spinner position in kycTypePosition indexes this list when the request is
     * built.
     */
    var kycTypeId: ArrayList<String> = arrayListOf()
    var kycTypePosition = 0
    /**
     * HTML-encoded PID XML from the last successful capture; an empty value means no valid
     * capture, and it blocks submit.
     */
    var NPKYCRDCI: String = ""
    var photo: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npediteprofile)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(NPResponseString.getNpcolour())))
        kycTypeId = ArrayList(listOf(*resources.getStringArray(R.array.npkyctypeid)))
        // getPreferences is private to this activity; the stored package only preselects the
        // device in the dialog.
        NPRD_SERVICE_PACKAGE = getPreferences(Context.MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "")!!
        findViewById<Button>(R.id.btn_npkycphoto).setOnClickListener {
            NPPickerManager(this) { uri -> setPhoto(uri) }.start()
        }
        findViewById<Button>(R.id.btn_npekyc).setOnClickListener { showEkycDialog() }
        findViewById<Button>(R.id.btn_npkycsubmit).setOnClickListener {
            val name = findViewById<NPCustomEditText>(R.id.npet_profilename).text.toString().trim()
            val email = findViewById<NPCustomEditText>(R.id.npet_profileemail).text.toString().trim()
            // Checks run in the order name, photo, biometric, and only the first failure is shown;
            // e-mail is never checked, so it may be blank.
            if (name.isEmpty()) {
                toastValidationMessagenew(this, "Please Enter Name", R.drawable.nperror)
            } else if (photo == null) {
                toastValidationMessagenew(this, "Please Select Photo", R.drawable.nperror)
            } else if (NPKYCRDCI.isEmpty()) {
                toastValidationMessagenew(this, "Please Capture Biometric", R.drawable.nperror)
            } else {
                val out = ByteArrayOutputStream()
                // JPEG at quality 70; NO_WRAP keeps the Base64 text on one line inside the IMG
                // element.
                photo!!.compress(Bitmap.CompressFormat.JPEG, 70, out)
                val img = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
                // Name and e-mail are HTML-encoded so characters such as & or < cannot break the
                // XML; RDCI was already encoded when it was captured.
                CommonWebservice(
                    "<REQTYPE>NPWAUPKYC</REQTYPE><NM>" + TextUtils.htmlEncode(name) + "</NM><EMAIL>" +
                            TextUtils.htmlEncode(email) + "</EMAIL><KYCTYP>" + kycTypeId[kycTypePosition] +
                            "</KYCTYP><IMG>" + img + "</IMG><RDCI>" + NPKYCRDCI + "</RDCI>",
                    "NPWA_UpdateProfileKYC", "AppService.asmx", this, NPEditeProfileKycCallback(this)
                )
            }
        }
    }

    fun setkycResponse(jsonObject: JSONObject) {
        try {
            // STCODE 0 marks success, and STMSG is then shown in the status line as well as in the
            // toast.
            if (jsonObject.getInt("STCODE") == 0) {
                findViewById<TextView>(R.id.txt_npkycstatus).text = jsonObject.getString("STMSG")
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.npsuccess)
            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            // A missing STCODE or STMSG is only logged, with no message to the user.
            e.printStackTrace()
        }
    }

    /** The picked image, straightened, becomes the profile's document photo. */
    private fun setPhoto(uri: Uri?) {
        try {
            // A null uri throws here and ends in the catch below, which shows the same "Unable to
            // read photo" message.
            val stream = contentResolver.openInputStream(uri!!)
            val options = BitmapFactory.Options()
            // Decodes at half width and half height, for example 4000x3000 becomes 2000x1500, a
            // quarter of the pixels.
            options.inSampleSize = 2
            val picked = BitmapFactory.decodeStream(stream, null, options)
            stream?.close()
            // decodeStream returns null when the data is not a decodable image.
            if (picked == null) {
                toastValidationMessagenew(this, "Unable to read photo", R.drawable.nperror)
                return
            }
            photo = correctPerspective(picked)
            findViewById<ImageView>(R.id.img_npkycphoto).setImageBitmap(photo)
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Unable to read photo", R.drawable.nperror)
        }
    }

    /**
     * Takes the brightest sampled point of each quarter of the image as a corner of the document
     * and maps those four corners onto the whole image.
     */
    fun correctPerspective(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        // Images narrower or shorter than 8 pixels are returned unchanged.
        if (width < 8 || height < 8) return bitmap
        val pixels = IntArray(width * height)
        // Row-major copy with stride width, so pixel (x, y) sits at index y * width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Sampling grid spacing: a 1000x800 image gives 800 / 32 = 25, so every 25th pixel each
        // way; any side under 64 gives step 1.
        val step = maxOf(1, minOf(width, height) / 32)
        val corners = ArrayList<Point>()
        // Quarter 0 is top-left, 1 top-right, 2 bottom-left, 3 bottom-right, chosen by quarter % 2
        // for x and quarter < 2 for y.
        for (quarter in 0 until 4) {
            val x0 = if (quarter % 2 == 0) 0 else width / 2
            val y0 = if (quarter < 2) 0 else height / 2
            val candidates = ArrayList<Point>()
            var y = y0
            // width / 2 truncates, so with an odd width such as 101 the quarters start at 0 and 50
            // and cover x 0 to 99; the last column is never sampled.
            while (y < y0 + height / 2) {
                var x = x0
                while (x < x0 + width / 2) {
                    candidates.add(Point(x, y))
                    x += step
                }
                y += step
            }
            candidates.sortWith(NPEditeProfileBrightestFirstComparator(pixels, width))
            // The 8-pixel minimum gives each quarter at least one sample, so index 0 exists.
            corners.add(candidates[0])
        }
        // Puts the corners in the same order as dst, so each source corner maps to the matching
        // image corner.
        val ordered = orderCorners(corners)
        val src = floatArrayOf(
            ordered[0].x.toFloat(), ordered[0].y.toFloat(), ordered[1].x.toFloat(), ordered[1].y.toFloat(),
            ordered[2].x.toFloat(), ordered[2].y.toFloat(), ordered[3].x.toFloat(), ordered[3].y.toFloat()
        )
        // Last pixel indexes, so dst is the image's four outer corners in top-left, top-right,
        // bottom-left, bottom-right order.
        val w = (width - 1).toFloat()
        val h = (height - 1).toFloat()
        val dst = floatArrayOf(0f, 0f, w, 0f, 0f, h, w, h)
        val matrix = Matrix()
        // setPolyToPoly returns false when no mapping fits the points; the original bitmap is then
        // kept.
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) return bitmap
        // A new bitmap the same size as the original; parts the warped image does not cover stay
        // transparent.
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        android.graphics.Canvas(result).drawBitmap(bitmap, matrix, null)
        return result
    }

    /** Top-left, top-right, bottom-left, bottom-right. */
    fun orderCorners(points: List<Point>): List<Point> {
        // Needs exactly four points: the two the Y comparator puts first form the top pair, and
        // the other two form the bottom pair.
        val byY = points.sortedWith(NPEditeProfileCornersByYComparator())
        val top = byY.subList(0, 2).sortedWith(NPEditeProfileTopCornersByXComparator())
        val bottom = byY.subList(2, 4).sortedWith(NPEditeProfileBottomCornersByXComparator())
        return listOf(top[0], top[1], bottom[0], bottom[1])
    }

    /**
     * Chooses the KYC type and, for fingerprints, the RD device (kept as the default device), then
     * starts the capture.
     */
    fun showEkycDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.np_ekycdialog)
        val spKycType = dialog.findViewById<Spinner>(R.id.sp_np_kyc_type)
        val spNpServiceOption = AtomicReference<Spinner?>(dialog.findViewById(R.id.npserviceOption))
        val services = resources.getStringArray(R.array.NPRDserviceType)
        val packages = resources.getStringArray(R.array.NPRDservicePackage)
        val detailservice = HashMap<String?, String>()
        // Pairs each service label with the package at the same index, so the two resource arrays
        // must list them in the same order.
        for (i in services.indices) {
            detailservice[services[i]] = packages[i]
        }
        spNpServiceOption.get()!!.adapter =
            NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, ArrayList(listOf(*services)))
        // indexOf gives -1 when the saved package is not listed; index 0 is skipped too, since the
        // OK handler treats position 0 as no device chosen.
        val saved = packages.indexOf(NPRD_SERVICE_PACKAGE)
        if (saved > 0) spNpServiceOption.get()!!.setSelection(saved)
        spKycType.adapter = NPSpinnerAdapter(
            this, R.layout.np_listview_raw, R.id.desc,
            ArrayList(listOf(*resources.getStringArray(R.array.npkyctypeoption)))
        )
        // Reopens on the KYC type chosen last time.
        spKycType.setSelection(kycTypePosition)
        spKycType.onItemSelectedListener = NPEditeProfileKycTypeSelectedListener(spNpServiceOption)
        spNpServiceOption.get()!!.onItemSelectedListener =
            NPEditeProfileServicePackageSelectedListener(spNpServiceOption, this, detailservice)
        dialog.findViewById<Button>(R.id.btn_npekycok).setOnClickListener {
            kycTypePosition = spKycType.selectedItemPosition
            // Position 0 is the fingerprint path through the chosen RD service; any other position
            // uses face capture.
            if (kycTypePosition == 0) {
                if (spNpServiceOption.get()!!.selectedItemPosition <= 0) {
                    toastValidationMessagenew(this, "Please Select Device Type", R.drawable.nperror)
                    // Returning here leaves the dialog open so the user can pick a device.
                    return@setOnClickListener
                }
                // The chosen package also becomes the preselected device the next time this dialog
                // opens in this activity.
                NPRD_SERVICE_PACKAGE = packages[spNpServiceOption.get()!!.selectedItemPosition]
                val capture = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                // setPackage limits the capture intent to that one RD service app.
                capture.setPackage(NPRD_SERVICE_PACKAGE)
                // Asks for a single fingerprint with a timeout of 50000 ms.
                capture.putExtra(
                    "PID_OPTIONS",
                    "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"50000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts></CustOpts></PidOptions>"
                )
                startActivityForResult(capture, NPRD_SERVICE_CAPTURE)
            } else {
                val capture = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                capture.setPackage("in.gov.uidai.facerd")
                capture.putExtra(
                    "request",
                    "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" /><CustOpts><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
                )
                startActivityForResult(capture, FACE_CAPTURE)
            }
            // The dialog closes only after a capture has been started.
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are left to the superclass.
        if (requestCode != NPRD_SERVICE_CAPTURE && requestCode != FACE_CAPTURE) return
        // Face capture returns its XML in "response" and fingerprint capture in "PID_DATA"; a
        // cancelled or empty result becomes "".
        val pid = if (resultCode == RESULT_OK && data != null) {
            data.getStringExtra(if (requestCode == FACE_CAPTURE) "response" else "PID_DATA") ?: ""
        } else ""
        // An empty PID, like a null result from XmlUtils.getErrorDetails, counts as a failed
        // capture.
        val result = if (pid.isEmpty()) null else XmlUtils.getErrorDetails(pid)
        if (result == null) {
            NPKYCRDCI = ""
            toastValidationMessagenew(this, "Biometric capture failed! , please try again", R.drawable.nperror)
        } else if (result.first != "0") {
            NPKYCRDCI = ""
            toastValidationMessagenew(this, result.second, R.drawable.nperror)
        } else {
            // Stored HTML-encoded so the XML can sit as text inside the RDCI element of the submit
            // request.
            NPKYCRDCI = TextUtils.htmlEncode(pid)
            findViewById<TextView>(R.id.txt_npkycstatus).text = getString(R.string.np_biometriccaptured)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After super finishes this screen, the home page is started again explicitly.
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
