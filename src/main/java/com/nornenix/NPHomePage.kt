/*
 * Runs a home screen that is started with caller-supplied intent extras and hands a message back
 * through the activity result when it closes. onCreate copies the extras into the NPResponseString
 * store and checks the required ones in a fixed order. It then gets the menu rights, either from
 * the server or from the store. setmenuright saves those rights and either forwards to the screen
 * for the requested service type or builds a two-column icon grid through setHashMap and
 * setFunctions, whose name, icon and code arrays are matched by index. A news ticker is fetched
 * once per process through the Constvalue singleton, and the screen runs three root checks on
 * every resume.
 */
package com.nornenix

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.MenuDetail
import com.nornenix.BeansLib.NPHomepageGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.AdapterHomeIcon
import com.nornenix.interface_.WebCallback
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class NPHomePage : MainActivity() {
    /**
     * Maps each menu code from RTMenuCode to a MenuDetail holding the label and icon at the same
     * index; setHashMap rebuilds it and setFunctions reads it.
     */
    var RTMenuDefault: HashMap<String, MenuDetail>? = null
    var rt_md: MenuDetail? = null
    /**
     * Items shown in the icon grid, built by setFunctions: one entry per granted menu, in code
     * order, followed by a fixed settings entry.
     */
    var OtherlistArray: ArrayList<NPHomepageGeSe>? = null
    /**
     * Rights codes parsed from the server's comma-separated MRIGHTS string; a string like
     * "101,901" yields ["101","901"].
     */
    lateinit var menuCode: Array<String>
    /**
     * Icon ids filled by setFunctions in step with its name array, so slot k of each belongs to
     * the same grid item.
     */
    lateinit var drawableFetch: IntArray
    var tv_npnewslist: TextView? = null
    var news: String? = null
    var newsId: String? = null
    var menuright:String = ""
    /**
     * Collects the news texts while Newslist runs; it is created fresh in onCreate only on the
     * request that actually fetches news.
     */
    var sb: StringBuilder? = null
    /**
     * Taken from the "IsBackDialog" extra and true when the extra is absent; it decides whether
     * the back key asks for confirmation before closing the session.
     */
    var isBackDialog:Boolean = true
    /**
     * Process-wide singleton, so its values outlive this activity and are shared by later
     * instances; this is how news is fetched once and then reused.
     */
    object Constvalue{

        //------------------Get NewsList--------------
        var newsArray: ArrayList<String>? = null
        /**
         * Cleared right after the first news request is sent, so no later NPHomePage instance in
         * the same process requests news again.
         */
        var newsRequired: Boolean = true
        /**
         * Ticker text joined by Newslist; an empty string means no news and keeps the ticker
         * hidden.
         */
        var newsInfo: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_home_page)

        val intent = intent
        // The extras are read in a fixed order: copy them into the store, validate them, colour
        // the layout, load the menu, and then set up news.
        isBackDialog = intent.getBooleanExtra("IsBackDialog",true)
        if (intent.hasExtra("sesionkey")) {
            if (intent == null) {
                mastext = "Please provide parameter"
                onBack()
            } else {
                // Missing string extras become empty strings through orEmpty, so the empty checks
                // below can report them.
                NPResponseString.setNpsesionkey(intent.getStringExtra("sesionkey").orEmpty())
                NPResponseString.setNpacceskey(intent.getStringExtra("accesskey").orEmpty())
                NPResponseString.setNpappname(intent.getStringExtra("app_name").orEmpty())
                NPResponseString.setNplatitude(intent.getStringExtra("Latitude").orEmpty())
                NPResponseString.setNplongitue(intent.getStringExtra("Longitude").orEmpty())
                NPResponseString.setNpaccuracy((intent.getStringExtra("Accuracy") as String?).toString())
                NPResponseString.setNpurl(intent.getStringExtra("URL").orEmpty())
                NPResponseString.setNpcolour(intent.getStringExtra("Colour").orEmpty())
                NPResponseString.setNpServicetype((intent.getStringExtra("Sertype") as String?).toString())
                if(intent.hasExtra("ATstatus"))
                    NPResponseString.setnpATSStatus(intent.getBooleanExtra("ATstatus",false))
                else
                    NPResponseString.setnpATSStatus(false)
                // The version is always stored as 6, whatever the caller sends.
                NPResponseString.setnpversion(6)
            }
            // Only the first empty field in this order is reported. Its message goes to mastext,
            // and onBack closes the session and returns that message to the caller through logout.
            if (NPResponseString.getNpsesionkey() == "") {
                mastext = "Please provide sessionId"
                onBack()
            } else if (NPResponseString.getNpacceskey() == "") {
                mastext = "Please provide accessKey"
                onBack()
            } else if (NPResponseString.getNpappname() == "") {
                mastext = "Please provide app name"
                onBack()
            } else if (NPResponseString.getNplatitude() == "") {
                mastext = "Please provide latitude"
                onBack()
            } else if (NPResponseString.getNplongitue() == "") {
                mastext = "Please provide longitude"
                onBack()
            } else if (NPResponseString.getNpaccuracy() == "") {
                mastext = "Please provide geo location"
                onBack()
            } else if (NPResponseString.getNpcolour() == "") {
                mastext = "Please provide Colour"
                onBack()
            } else if (NPResponseString.getNpServicetype() == "") {
                mastext = "Please select service"
                onBack()
            }

        } else {
            // Without a "sesionkey" extra nothing is copied or validated; only the exit message is
            // prepared, and setup continues with whatever values the store already holds.
            mastext = "User exit from services"
        }
        val npllcontainer = findViewById<View>(R.id.npllcontainer) as LinearLayout
        // Color.parseColor throws IllegalArgumentException when the colour string is not a valid
        // colour; the default background is then kept.
        try {
            npllcontainer.setBackgroundColor(Color.parseColor(NPResponseString.getNpcolour()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //------------------call MenuRights API----------------
        if(NPResponseString.getnpATSStatus()&&NPResponseString.getNpServicetype()!=""){
            CommonWebservice(
                "<REQTYPE>NPWAGAM</REQTYPE>",
                "NPWA_GetAppMenu",
                "AppService.asmx",
                this,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setmenuright(jsonObject)
                    }
                })
        }
        else if(NPResponseString.getnpATSStatus()){
            if(NPResponseString.getNPRights().size!=0)
            {
                OtherlistArray = ArrayList()
                getOtherlist()
            }
        }
        else
        {
            CommonWebservice(
                "<REQTYPE>NPWAGAM</REQTYPE>",
                "NPWA_GetAppMenu",
                "AppService.asmx",
                this,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setmenuright(jsonObject)
                    }
                })

        }
        tv_npnewslist = findViewById<View>(R.id.tv_npnewslist) as TextView
        // The request goes out only while newsRequired is still true, so the news list and the
        // string builder are reset just for the first instance in the process.
        if(Constvalue.newsRequired){
            sb = StringBuilder()
            Constvalue.newsArray= arrayListOf()
            CommonWebservice(
                "<REQTYPE>NPWAGNL</REQTYPE>",
                "NPWA_GetNewsList",
                "AppService.asmx",
                this,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        Newslist(jsonObject)
                    }
                })
            Constvalue.newsRequired = false

        }

        // If the news callback has not run yet, newsInfo is still empty here and the ticker starts
        // hidden; Newslist makes it visible when the response arrives. Later instances show the
        // cached text straight away.
        if (Constvalue.newsInfo == "") {
            closeProgressDialog()
            tv_npnewslist!!.visibility = View.GONE
        } else {
            closeProgressDialog()
            tv_npnewslist!!.visibility = View.VISIBLE
            tv_npnewslist!!.isSelected = true
            tv_npnewslist!!.isSingleLine =  true
            tv_npnewslist!!.text = Constvalue.newsInfo
        }
    }

    /**
     * Handles the menu-rights response. With STCODE 0 it stores the parsed rights and compares the
     * service type against each service-id resource string. A match opens that service's screen
     * and finishes this one, while the two 2FA service types first request the agent's 2FA status.
     * Any other STCODE shows STMSG in a toast, and a parse error shows a generic toast.
     */
    private fun setmenuright(jsonObject: JSONObject) {
        try {
            val code = jsonObject.getInt("STCODE")

            if (code == 0) {
                menuright = jsonObject.getString("MRIGHTS")
                menuCode = menuright.split(",").toTypedArray()
                // Resets the shared holder to a fresh NPHomepageGeSe before any grid items are
                // built.
                setHgese(NPHomepageGeSe())
                NPResponseString.setNPRights(menuCode)
                if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.npelectricityserviceid))) {
                    val inti = Intent(this, NPUtilityCategory::class.java)
                    inti.putExtra("pagenm", "Home")
                    startActivity(inti)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    finish()
                    }
                    if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.billpaysertype))) {
                        val inti = Intent(this, NPUtilityCategory::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.nplandserviceid))) {
                        val inti = Intent(this, NPUtilityCategory::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.npgasserviceid))) {
                        val inti = Intent(this, NPUtilityCategory::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.npinsuranceid))) {
                        val inti = Intent(this, NPUtilityCategory::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.nploanser))) {
                        val inti = Intent(this, NPUtilityCategory::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.npwaterid))) {
                        val inti = Intent(this, NPUtilityCategory::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.nppostpaid))) {
                        val inti = Intent(this, NPUtilityCategory::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.npaeps))) {
                        // This service type does not navigate yet: the 2FA status reply decides
                        // whether the user goes straight to the service screen or to
                        // authentication first.
                        CommonWebservice("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>", "NPWA_AEPSAgent2FAStatus", "AppService.asmx", this, object : WebCallback {
                                override fun WebCallback(jsonObject: JSONObject) {
                                    SetAEPSAgent2FAStatus(jsonObject, resources.getString(R.string.aeps))
                                }
                            })
                }

                    else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.npaadharsertpe))) {
                        CommonWebservice("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>", "NPWA_AEPSAgent2FAStatus", "AppService.asmx", this, object : WebCallback {
                                override fun WebCallback(jsonObject: JSONObject) {
                                    SetAEPSAgent2FAStatus(jsonObject,resources.getString(R.string.aadharpay))
                                }
                            })
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.npkyc))) {
                        val inti = Intent(this, NPEditeProfile::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.npfastag))) {
                        val inti = Intent(this, NPUtilityCategory::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.nplpggas))) {
                        val inti = Intent(this, NPUtilityCategory::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.npotherutilitysertype))) {
                        val inti = Intent(this, NPUtilityCategory::class.java)
                        // Unlike the other utility routes, this one passes the other-utility label
                        // as pagenm instead of "Home".
                        inti.putExtra("pagenm", resources.getString(R.string.otherutility))
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.settingsertype))) {
                        val inti = Intent(this, NPSettingsList::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.live_credit_card))) {
                        val inti = Intent(this, NPIPCreditCardActivity::class.java)
                        inti.putExtra("isSerType",true)
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    } else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.txt_npkyc))) {
                        val inti = Intent(this, NPEditeProfile::class.java)
                        inti.putExtra("pagenm", "Home")
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    }
                    else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.reportsertype))) {
                        val inti = Intent(this, NPReportList::class.java)
                        inti.putExtra("pagenm", "Home")
                        inti.putExtra("isSerType",true)
                        startActivity(inti)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish()
                    }
                    else if (NPResponseString.getNpServicetype().equals(resources.getString(R.string.default_code))){

                        finish()
                    }

                // The grid is built in every STCODE 0 case, including after one of the redirects
                // above has already called finish.
                OtherlistArray = ArrayList()
                getOtherlist()
            }
            else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Something goes wrong", R.drawable.nperror)
        }
    }

    /**
     * Fills the list only when it is empty and then binds it to a two-column grid with an
     * AdapterHomeIcon. Both callers pass a new empty list, so the map and the items are rebuilt
     * each time.
     */
    private fun getOtherlist() {
        if (OtherlistArray!!.size == 0) {
            setHashMap()
            setFunctions()
        }
        val adapterHomeIcon = OtherlistArray?.let { AdapterHomeIcon(this, it) }
        findViewById<RecyclerView>(R.id.other_recycler_view).layoutManager = GridLayoutManager(this, 2) as RecyclerView.LayoutManager?
        findViewById<RecyclerView>(R.id.other_recycler_view).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.other_recycler_view).adapter = adapterHomeIcon
    }
    /**
     * Exact, case-sensitive linear search; a value with surrounding spaces, such as " 901" from
     * "101, 901", does not match.
     */
    private fun checkArray(array: Array<String>, value: String): Boolean {
        return array.toMutableList().contains(value)
    }

    /**
     * Pairs entry i of addedRTHomeList, RTDrwableListThemeDefault and RTMenuCode. All three arrays
     * hold 13 entries in the same order, and adding a menu means adding to each of them at the
     * same position.
     */
    private fun setHashMap() {
        RTMenuDefault = HashMap()
        val addedHomeName = addedRTHomeList()
        for(i in addedHomeName.indices){
            rt_md = MenuDetail()
            rt_md!!.setMenuName(addedHomeName[i])
            rt_md!!.setImageId(RTDrwableListThemeDefault()[i])
            RTMenuDefault!!.put(RTMenuCode()[i],rt_md!!)
        }
    }
    /**
     * Keeps the menus whose code appears in the stored rights, in RTMenuCode order. For example,
     * rights ["101","901"] match indexes 0 and 9, so slot 0 gets the utility label and icon, slot
     * 1 gets the report label and icon, and the grid ends up with three items once settings is
     * appended.
     */
    private fun setFunctions() {
        val addedHomeName = addedRTHomeList()
        val finalFnString:Array<String?> = arrayOfNulls(addedHomeName.size)
        // drawableFetch and finalFnString are filled from index 0 by shownCount, so only the first
        // shownCount slots hold values and the rest stay null or 0.
        drawableFetch = IntArray(RTDrwableListThemeDefault().size)
        var shownCount = 0
        for(i in addedHomeName.indices){
            // The stored rights are read inside the loop, so they must be set before this runs;
            // setmenuright stores them first, and the ATS branch relies on rights kept from an
            // earlier call.
            val menuCode = NPResponseString.getNPRights()
            if(checkArray(menuCode, RTMenuCode()[i]))
            {
                val rtMenu = RTMenuDefault?.get(
                    RTMenuCode()[i]
                )
                // Throws if a granted code has no map entry, which is why setHashMap has to run
                // first; getOtherlist calls it just before.
                finalFnString[shownCount] = rtMenu!!.getMenuName()
                drawableFetch[shownCount] = rtMenu.getImageId()
                shownCount++
            }
        }
        OtherlistArray = ArrayList()
        for(i in finalFnString.indices) {
            if(finalFnString[i] != null){
                // Slots past shownCount hold null names and 0 icons; both checks skip them so only
                // granted menus become grid items.
                if (drawableFetch[i] != 0) {
                    setHgese(NPHomepageGeSe())
                    getHgese()!!.setName(finalFnString[i]!!)
                    getHgese()!!.setId(drawableFetch[i])
                    OtherlistArray!!.add(getHgese()!!)
                }
            }
        }
        // Settings is appended unconditionally, so the grid always has at least this one item,
        // even when no rights match.
        setHgese(NPHomepageGeSe())
        getHgese()!!.setName(resources.getString(R.string.npsettings))
        getHgese()!!.setId(R.drawable.npsettings)
        OtherlistArray!!.add(getHgese()!!)

    }
    /**
     * Stores each menu label through its setter and returns the labels in the fixed order that
     * RTMenuCode and RTDrwableListThemeDefault follow by index.
     */
    fun addedRTHomeList() : Array<String>{

        setBillpayment(resources.getString(R.string.utility))
        setOtherbillpayment(resources.getString(R.string.npotherutility))
        setWallet(resources.getString(R.string.wallet))
        setNpipcreditcard(resources.getString(R.string.txt_npipcreditcard))
        setAeps(resources.getString(R.string.aeps))
        setAadharpay(resources.getString(R.string.aadharpay))
        setMiniatm(resources.getString(R.string.miniatm))
        setCms(resources.getString(R.string.cms))
        setPaytmupi(resources.getString(R.string.paytmupi))
        setReport(resources.getString(R.string.report))
        setNpkyc(this.resources.getString(R.string.txt_npkyc))
        setNpselfbank(this.resources.getString(R.string.txt_npmybank))
        setNpfundsettlement(this.resources.getString( R.string.txt_npsettlemnet))

        return arrayOf(getBillpayment(),getOtherbillpayment(),getWallet(),getNpipcreditcard(),
            getAeps(),getAadharpay(),getMiniatm(),getCms(),getPaytmupi(),getReport(),
            getNpkyc(),getNpselfbank(),getNpfundsettlement())
    }

    /**
     * Menu codes by position. The order is not numeric (index 7 is "181" and index 8 is "171"),
     * and only the position links a code to its label and icon.
     */
    fun RTMenuCode() :Array<String>{
        return arrayOf("101","111","121","131","141","151","161","181",
            "171", "901", "501","502","503")
    }
    /**
     * Icons by position, one for each label in addedRTHomeList.
     */
    fun RTDrwableListThemeDefault(): IntArray {
        return intArrayOf(R.drawable.icnp_utilityservice,R.drawable.icnp_other,R.drawable.icnp_wallet,
            R.drawable.icnp_creditcard,R.drawable.icnp_aeps,R.drawable.np_adhar,
            R.drawable.icnp_atm,R.drawable.icnp_cms,R.drawable.icnp_paytmupi,R.drawable.icnp_report, R.drawable.icnp_kyc,R.drawable.icnp_bank,R.drawable.icnp_fund)
    }
    /**
     * The root checks run on every resume, not only at launch. If any one of them matches, the
     * user sees a toast and logout returns the message to the caller.
     */
    override fun onResume() {
        super.onResume()
        if(checkRootMethod1()||checkRootMethod2()||checkRootMethod3()){
            mastext = "This device is rooted. You can't use this app."
            Toast.makeText(this,mastext,Toast.LENGTH_LONG).show()
            logout()
        }
    }
    /**
     * Closes the server session and calls logout only from the response callback, so the activity
     * stays open until that reply arrives.
     */
    fun onBack() {
        CommonWebservice(
            "<REQTYPE>NPWASC</REQTYPE>",
            "NPWA_SessionClose",
            "AppService.asmx",
            this,
            object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    logout()
                }
            })
    }
    /**
     * When isBackDialog is false, the back key closes the session at once. Otherwise a
     * confirmation dialog appears: "no" only closes the dialog, and "yes" sends the session-close
     * request with NPHomePageSessionCloseCallback handling the reply.
     */
    override fun onBackPressed() {
        if(!isBackDialog)
            onBack()
        else
            AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(
                    android.R.string.yes,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        CommonWebservice(
                            "<REQTYPE>NPWASC</REQTYPE>",
                            "NPWA_SessionClose",
                            "AppService.asmx",
                            this,
                            NPHomePageSessionCloseCallback(this)
                        )
                    })
                .create()
                .show()
    }
    /**
     * Returns RESULT_OK to the caller with mastext under "msg", so mastext must be set before this
     * is called for the caller to receive the reason.
     */
    fun logout() {
        val intent = Intent()
        intent.putExtra("msg", mastext)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * True when the build tags contain "test-keys"; a null TAGS value counts as not matching.
     */
    private fun checkRootMethod1(): Boolean {
        val buildTags = Build.TAGS
        return buildTags != null && buildTags.contains("test-keys")
    }
    /**
     * True as soon as any one of the listed files exists; the remaining paths are not checked
     * after a hit.
     */
    private fun checkRootMethod2(): Boolean {
        val paths = arrayOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
        )
        for (path in paths) {
            if (File(path).exists()) return true
        }
        return false
    }
    /**
     * Runs "which su" and treats any first line of output as a match. Any failure to start or read
     * the process counts as no match, and the process is destroyed in every case.
     */
    private fun checkRootMethod3(): Boolean {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            BufferedReader(InputStreamReader(process.inputStream)).readLine() != null
        } catch (t: Throwable) {
            false
        } finally {
            process?.destroy()
        }
    }

    /**
     * Routes by the TFAS value in the 2FA status reply. A value of 0 opens the service screen that
     * matches pagenm. Values 1 and 2 open authentication with the same extras except Method ("10"
     * or "11"), passing pagenm on as nextpagenm. Any other value leaves the user on this screen.
     */
    private fun SetAEPSAgent2FAStatus( jsonObject: JSONObject, pagenm: String) {
        try {
            val code = jsonObject.getInt("STCODE")
            if (code == 0) {
                val tfas = jsonObject.getInt("TFAS")
                val aano = jsonObject.getString("AANO")
                val amno = jsonObject.getString("AMNO")
                when (tfas) {
                    0 ->
                    {
                        // pagenm is compared with the same resource strings that the two 2FA
                        // branches of setmenuright pass in, so only those two values lead
                        // anywhere.
                        if(pagenm == resources.getString(R.string.aeps)){
                            val intent = Intent(this, NPAeps::class.java)
                            intent.putExtra("pagenm", "Home")
                            intent.putExtra("isBack", true)
                            startActivity(intent)
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                            // Only this route passes isBack to its target screen.
                            finish()}
                    else if(pagenm == resources.getString(R.string.aadharpay)){
                            val intent = Intent(this, NPAdharpay::class.java)
                            intent.putExtra("pagenm", "Home")
                            startActivity(intent)
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                            finish()
                        }
                    }
                    1 -> {
                        val intent = Intent(this, NPAepsFAAuthentication::class.java)
                        intent.putExtra("pagenm", "Home")
                        intent.putExtra("nextpagenm", pagenm)
                        intent.putExtra("AANO", aano)
                        intent.putExtra("Mob", amno)
                        intent.putExtra("Method", "10")
                        startActivity(intent)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        finish()
                    }
                    2 -> {
                        val intent = Intent(this, NPAepsFAAuthentication::class.java)
                        intent.putExtra("pagenm", "Home")
                        intent.putExtra("nextpagenm", pagenm)
                        intent.putExtra("AANO", aano)
                        intent.putExtra("Mob", amno)
                        intent.putExtra("Method", "11")
                        startActivity(intent)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        finish()
                    }
                }
            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the news reply. STMSG may be an array of items or a single object, and every NEWS
     * text is appended followed by "..". For example, items "A" and "B" give "A..B..", which is
     * cached in Constvalue.newsInfo for later instances.
     */
    private fun Newslist(jsonObject: JSONObject) {
        try {
            val code = jsonObject.getInt("STCODE")
            if (code == 0) {
                closeProgressDialog()
                // Any other type of STMSG adds nothing, so newsInfo becomes an empty string but
                // the ticker is still made visible.
                if (jsonObject["STMSG"] is JSONArray) {
                    var jsonObject1: JSONObject
                    val jsonArray = jsonObject.getJSONArray("STMSG")
                    val len = jsonArray.length()
                    for (i in 0 until len) {
                        jsonObject1 = jsonArray.getJSONObject(i)
                         newsId = jsonObject1.getString("NEWSID")
                         news = jsonObject1.getString("NEWS")
                        sb!!.append(news).append("..")
                        Constvalue.newsArray!!.add(news!!)
                    }
                } else if (jsonObject["STMSG"] is JSONObject) {
                    val jsonObject1 = jsonObject.getJSONObject("STMSG")
                     newsId = jsonObject1.getString("NEWSID")
                     news = jsonObject1.getString("NEWS")
                    sb!!.append(news).append("..")
                    Constvalue.newsArray!!.add(news!!)
                }
                Constvalue.newsInfo = sb.toString()
                tv_npnewslist!!.visibility = View.VISIBLE
                tv_npnewslist!!.text = Constvalue.newsInfo
                // Sets the selected state and single-line mode, which a TextView marquee needs in
                // order to scroll.
                tv_npnewslist!!.isSelected = true
                tv_npnewslist!!.isSingleLine = true
            } else {
                closeProgressDialog()
               // A non-zero status hides the ticker and clears the cache. Because newsRequired is
               // already false, no later instance asks for news again in this process.
               tv_npnewslist!!.visibility = View.GONE
                Constvalue.newsInfo = ""
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Something goes wrong", R.drawable.nperror)
        }
    }
}
