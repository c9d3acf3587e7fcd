/*
 * Shows a single-column list of the report menus the current user has rights to, and handles
 * leaving the screen. onCreate tints the action bar, then setHashMap maps each menu code to a
 * MenuDetail holding a name and an icon, and setFunctions filters those by the rights codes from
 * NPResponseString into list items for NPAdapterReport. Names, codes and icons come from three
 * parallel arrays matched by index, so their order must stay aligned.
 */
package com.nornenix

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.MenuDetail
import com.nornenix.BeansLib.NPHomepageGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.NPAdapterReport
import com.nornenix.interface_.WebCallback
import org.json.JSONObject

class NPReportList : MainActivity() {
    lateinit var drawableFetch: IntArray
    lateinit var menuCode: Array<String>
    var RTMenuDefault: HashMap<String, MenuDetail>? = null
    var rt_md: MenuDetail? = null
    var OtherlistArray: ArrayList<NPHomepageGeSe>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npactivity_reportlist)
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
        val colorCode = Color.parseColor(NPResponseString.getNpcolour())
        val actionBarcol = ColorDrawable(colorCode)
        supportActionBar!!.setBackgroundDrawable(actionBarcol)
        // setHashMap must run before setFunctions, which reads RTMenuDefault and would fail on its
        // !! if an entry were missing.
        setHashMap()
        setFunctions()
    }

    /**
     * A plain linear membership test, so duplicate rights codes do not change the result.
     */
    private fun checkArray(arr: Array<String>, targetValue: String): Boolean {
        return arr.toList().contains(targetValue)
    }

    private fun setHashMap() {
        RTMenuDefault = HashMap()
        val menuNames = addedRTHomeList()
        // Index i ties the i-th name, icon and code together, e.g. "912" maps to the wallet report
        // name and R.drawable.walletreport.
        for (i in menuNames.indices) {
            rt_md = MenuDetail()
            rt_md!!.setMenuName(menuNames[i])
            val imageIds = RTDrwableListThemeDefault()
            rt_md!!.setImageId(imageIds[i])
            RTMenuDefault!![RTMenuCode()[i]] = rt_md!!
        }
    }

    private fun setFunctions() {
        val menuNames = addedRTHomeList()
        var cnt = 0
        // Starts zero-filled, so a zero later marks a slot with no permitted menu.
        drawableFetch = IntArray(RTDrwableListThemeDefault().size)
        // Move the menus the user has rights for to the front; the remaining slots keep image id 0
        for (i in menuNames.indices) {
            // Example: with rights ["912","913"], the wallet report goes into slot 0 and the AEPS
            // report into slot 1, cnt ends at 2, and slots 2 to 7 keep icon 0.
            val rightsproperty = NPResponseString.getNPRights()
            if (checkArray(rightsproperty, RTMenuCode()[i])
            ) {
                val rtMenu = RTMenuDefault?.get(RTMenuCode()[i])
                // This overwrites menuNames in place; cnt never passes i, so each name is read before
                // its slot is reused.
                menuNames[cnt] = rtMenu!!.getMenuName()!!
                drawableFetch[cnt] = rtMenu.getImageId()
                cnt += 1
            }
        }
        OtherlistArray = ArrayList()
        // This relies on drawableFetch being the same length as menuNames, since both come from
        // eight-entry lists.
        for (i in 0..menuNames.count() - 1) {
            // Slots past cnt still hold their original names, so only the non-zero icon decides
            // inclusion; in the example above, just two items are added.
            if (drawableFetch[i] != 0) {
                setHgese(NPHomepageGeSe())
                getHgese()!!.setName(menuNames[i])
                getHgese()!!.setId(drawableFetch[i])
                OtherlistArray!!.add(getHgese()!!)

            }
        }
        var adapterMain: NPAdapterReport? = null
        // OtherlistArray was assigned just above, so the adapter is always created here.
        if (OtherlistArray != null) {
            adapterMain = NPAdapterReport(this, OtherlistArray!!)
        }

        findViewById<RecyclerView>(R.id.other_recycler_view).setLayoutManager(
            androidx.recyclerview.widget.GridLayoutManager(
                this,
                1
            )
        );
        findViewById<RecyclerView>(R.id.other_recycler_view).setItemAnimator(androidx.recyclerview.widget.DefaultItemAnimator());
        findViewById<RecyclerView>(R.id.other_recycler_view).setAdapter(adapterMain);
    }

    /**
     * Builds a fresh array on each call, so setFunctions can overwrite its copy without affecting
     * the names setHashMap stored.
     */
    fun addedRTHomeList(): Array<String> {
        setUtilityreport(resources.getString(R.string.utilityreport))
        setOtherutilityreport(resources.getString(R.string.otherutilityreport))
        setWalletreport(resources.getString(R.string.walletreport))
        setCreditcardreport(resources.getString(R.string.np_creditippayrpt))
        setAepsreport(resources.getString(R.string.aepsreport))
        setSettlementreport((resources.getString(R.string.np_settlemntrpt)))
        setAadharpayreport(resources.getString(R.string.np_aadharpayrpt))
        setPaytmUPIreport(resources.getString(R.string.np_paytmupirpt))

        return arrayOf(
            utilityreport, otherutilityreport, walletreport, creditcardreport, aepsreport, settlementreport,
            aadharpayreport, paytmUPIreport
        )
    }

    /**
     * Compared as strings against the rights list; each position matches the same position in the
     * name and icon arrays.
     */
    fun RTMenuCode(): Array<String> {
        return arrayOf("911", "917", "912", "920", "913", "918", "919", "921")
    }

    override fun onBackPressed() {
        // The session close runs only when the ATS status is true and a service type is set; the
        // screen stays open until the web call answers.
        if (NPResponseString.getnpATSStatus() && NPResponseString.getNpServicetype()!=""){
            Log.e("TAG", "onBackPressed: LOGOUT")
            CommonWebservice("<REQTYPE>NPWASC</REQTYPE>","NPWA_SessionClose","AppService.asmx",this,object :
                WebCallback{
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    logout()
                }
            })

        } else {
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }
    }

    /**
     * Hands the service type back to the calling activity with RESULT_OK before closing.
     */
    private fun logout() {
        var result= Intent()
        result.putExtra("Sertype",NPResponseString.getNpServicetype())
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Icon order must follow the name order in addedRTHomeList.
     */
    fun RTDrwableListThemeDefault(): IntArray {
        return intArrayOf(
            R.drawable.np_billreport, R.drawable.icnp_other, R.drawable.walletreport,
            R.drawable.icnp_creditcard, R.drawable.np_aepsrpt, R.drawable.np_settlemnetrpt, R.drawable.np_adhar, R.drawable.icnp_paytmupi
        )
    }

}
