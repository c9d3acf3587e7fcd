/*
 * Shows the service types of a utility category and sends the user on to the next screen. onCreate
 * picks a local table from the pagenm and otherpagenm extras and loads it through
 * getUtilityServices. Only when that table is empty does it ask the NPWA_GetServiceTypeList
 * service, and setsertypelist turns the reply into a list and writes it back into the same table.
 * setserviceadapter then either forwards straight to NPUtilityService for the service types it
 * recognises or binds the list to the RecyclerView. The search box re-queries the same table, and
 * back either closes the session on the server or returns to NPHomePage.
 */
package com.nornenix

import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.AdapterServiceTypeList
import com.nornenix.interface_.WebCallback
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

class NPUtilityCategory : MainActivity() {

    /**
     * Built as a property, so it exists before onCreate runs; the database name is "NP" followed
     * by the app name, and its version comes from NPResponseString.
     */
    val db = NPDatabaseHelper(
        this@NPUtilityCategory, "NP" + NPResponseString.getNpappname(), null,
        NPResponseString.getnpversion()
    )
    lateinit var arrayAdapter: ArrayAdapter<String>
    /**
     * Holds the full, unfiltered list last bound by onCreate or setsertypelist; the search box
     * restores it when the query is cleared.
     */
    var oprArray: ArrayList<ServiceListGeSe> = ArrayList()
    lateinit var OthermAdapter: AdapterServiceTypeList
    /**
     * Filled from the required "pagenm" extra, and the !! in onCreate throws if that extra is
     * missing. It is also handed to NPUtilityService and to the list adapter.
     */
    var pagenm: String = ""
    /**
     * Optional second page name; it stays empty unless the intent carries "otherpagenm".
     */
    var otherpagenm: String = ""
    /**
     * Empty until onCreate chooses the other-service table or the regular service-type table;
     * later reads, searches and cache writes all use this name.
     */
    var tableNm: String = ""
    /**
     * Read from the "isFinish" extra, with true as the default; logout uses it to choose between a
     * plain finish and returning the service type as a result.
     */
    var isFinish = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)
        val color = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(color)
        val actionBar = supportActionBar
        actionBar!!.setBackgroundDrawable(colorDrawable)

        val intent: Intent = intent
        pagenm = intent.getStringExtra("pagenm")!!
        isFinish = intent.getBooleanExtra("isFinish", true)
        if (intent.hasExtra("otherpagenm"))
            otherpagenm = intent.getStringExtra("otherpagenm")!!

        // On the other-utility page the other-service table is used, and when that table is empty
        // the request carries <OU>1</OU> as well as the request type.
        if (pagenm == resources.getString(R.string.otherutility)) {
            tableNm = db.getSqtable_NPOtherServiceType()
            // The table is read here and read again on the next line when it has rows; an empty
            // result falls through to the network request.
            if (getUtilityServices().size > 0) {
                oprArray = getUtilityServices()
                setserviceadapter(oprArray)
            } else {
                CommonWebservice("<REQTYPE>NPWAGSTL</REQTYPE><OU>1</OU>",
                    "NPWA_GetServiceTypeList", "AppService.asmx", this@NPUtilityCategory,
                    object : WebCallback {
                        // Runs when the service answers; setsertypelist parses the reply, binds it
                        // and caches it in tableNm.
                        override fun WebCallback(resopnse: JSONObject) {
                            super.WebCallback(resopnse)
                            setsertypelist(resopnse)
                        }
                    })
            }
        }

        // Runs only when pagenm is not other-utility, so the lookup and any fetch happen once.
        if (otherpagenm == resources.getString(R.string.otherutility) &&
            pagenm != resources.getString(R.string.otherutility)) {
            tableNm = db.sqtable_NPOtherServiceType
            if (getUtilityServices().size > 0) {
                oprArray = getUtilityServices()
                setserviceadapter(oprArray)
            } else {
                CommonWebservice("<REQTYPE>NPWAGSTL</REQTYPE><OU>1</OU>",
                    "NPWA_GetServiceTypeList",
                    "AppService.asmx",
                    this@NPUtilityCategory,
                    object : WebCallback {
                        override fun WebCallback(resopnse: JSONObject) {
                            super.WebCallback(resopnse)
                            setsertypelist(resopnse)
                        }
                    })
            }
        }

        // Runs only when neither page name is other-utility, and then uses the regular table.
        if (pagenm != resources.getString(R.string.otherutility) &&
            otherpagenm != resources.getString(R.string.otherutility)) {
            // Neither earlier branch ran on this path, so tableNm is still empty here and the
            // regular service-type table is chosen.
            if (tableNm == "")
                tableNm = db.sqtable_NPServiceType
            // If this table is empty too, the fallback request sends only the request type,
            // without the <OU> element used for the other-service table.
            if (getUtilityServices().size > 0) {
                oprArray = getUtilityServices()
                setserviceadapter(oprArray)
            } else
                CommonWebservice("<REQTYPE>NPWAGSTL</REQTYPE>",
                    "NPWA_GetServiceTypeList",
                    "AppService.asmx",
                    this@NPUtilityCategory,
                    object : WebCallback {
                        override fun WebCallback(resopnse: JSONObject) {
                            super.WebCallback(resopnse)
                            setsertypelist(resopnse)
                        }
                    })
        }
    }

    /**
     * Does nothing for an empty list, leaving the screen as it was. Otherwise it hides the
     * not-found label and compares NPResponseString.getNpServicetype() with nine service-id
     * strings in order, and the first match wins.
     */
    private fun setserviceadapter(oprArray: ArrayList<ServiceListGeSe>) {
        if (oprArray.isNotEmpty()) {
            findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
            // Service types with a fixed id open NPUtilityService directly instead of showing the list
            if (NPResponseString.getNpServicetype()
                    .equals(resources.getString(R.string.npelectricityserviceid))
            ) {
                // For example, when the current service type equals npelectricityserviceid,
                // NPUtilityService starts with sertype "15" and the current pagenm, and finish()
                // removes this screen so back does not return to it. The branches below differ
                // only in the id compared and the sertype sent.
                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "15")
                intent.putExtra("pagenm", pagenm)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (NPResponseString.getNpServicetype()
                    .equals(resources.getString(R.string.nplandserviceid))
            ) {
                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "16")
                intent.putExtra("pagenm", pagenm)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (NPResponseString.getNpServicetype()
                    .equals(resources.getString(R.string.npgasserviceid))
            ) {
                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "13")
                intent.putExtra("pagenm", pagenm)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (NPResponseString.getNpServicetype()
                    .equals(resources.getString(R.string.npinsuranceid))
            ) {
                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "19")
                intent.putExtra("pagenm", pagenm)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (NPResponseString.getNpServicetype()
                    .equals(resources.getString(R.string.npwaterid))
            ) {
                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "18")
                intent.putExtra("pagenm", pagenm)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (NPResponseString.getNpServicetype()
                    .equals(resources.getString(R.string.nploanser))
            ) {
                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "49")
                intent.putExtra("pagenm", pagenm)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (NPResponseString.getNpServicetype()
                    .equals(resources.getString(R.string.nppostpaid))
            ) {
                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "12")
                intent.putExtra("pagenm", pagenm)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            }
            else if (NPResponseString.getNpServicetype()
                    .equals(resources.getString(R.string.npfastag))
            ) {
                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "37")
                intent.putExtra("pagenm", pagenm)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            }
            else if (NPResponseString.getNpServicetype()
                    .equals(resources.getString(R.string.nplpggas))
            )
            {
                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "39")
                intent.putExtra("pagenm", pagenm)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            }
            else {
                // No service type matched, so the list itself is shown, and the adapter is also
                // given pagenm.
                OthermAdapter =
                    AdapterServiceTypeList(
                        this@NPUtilityCategory,
                        oprArray,
                        pagenm
                    )
                findViewById<RecyclerView>(R.id.categorylistrv)
                    .setLayoutManager(LinearLayoutManager(this@NPUtilityCategory))
                findViewById<RecyclerView>(R.id.categorylistrv)
                    .setItemAnimator(DefaultItemAnimator())
                findViewById<RecyclerView>(R.id.categorylistrv).adapter = OthermAdapter
            }
        }
    }

    /**
     * Returns every row of tableNm as ServiceListGeSe items, reading the id and name columns. A
     * null cursor or zero rows gives an empty list, never null.
     */
    private fun getUtilityServices(): ArrayList<ServiceListGeSe> {
        val Utilitydata = db.getNPAllRecord(tableNm)
        val seslist = arrayListOf<ServiceListGeSe>()
        if (Utilitydata != null && Utilitydata.count > 0) {
            // The do-while reads a row before it tests moveToNext, so it is entered only after
            // count > 0 guarantees a first row.
            Utilitydata.moveToFirst()
            do {
                val serviceId =
                    Utilitydata.getString(Utilitydata.getColumnIndex(db.getCOLUMN_NPServiceTypeId()))
                val servicetNm =
                    Utilitydata.getString(Utilitydata.getColumnIndex(db.getCOLUMN_NPServiceTypeName()))
                val SE = ServiceListGeSe()
                SE.serviceTypeId = serviceId
                SE.servicetypeName = servicetNm
                seslist.add(SE)
            } while (Utilitydata.moveToNext())
        }
        return seslist
    }

    /**
     * Handles the NPWA_GetServiceTypeList reply. STCODE 0 means STMSG carries the service types;
     * any other code means STMSG is a message, shown as an error toast. A null response, a missing
     * key or a wrong type throws and is only printed, so the screen keeps whatever it showed.
     */
    private fun setsertypelist(resopnse: JSONObject?) {
        val arrayList = arrayListOf<ServiceListGeSe>()
        try {
            if (resopnse!!.getInt("STCODE") == 0) {
                val tMsg = resopnse.get("STMSG")
                // STMSG may be an array of service types or a single object, and both shapes end
                // up as the same list; for example, one object with SERTYPEID and SERTYPENAME
                // yields a one-item list.
                if (tMsg is JSONArray) {
                    val msgArry = resopnse.getJSONArray("STMSG")
                    val len = msgArry.length()
                    for (j in 0 until len) {
                        val msgObn = msgArry.getJSONObject(j)
                        val SE = ServiceListGeSe()
                        SE.serviceTypeId =
                            msgObn.getString("SERTYPEID")
                        SE.servicetypeName =
                            msgObn.getString("SERTYPENAME")
                        arrayList.add(SE)
                    }
                } else {
                    val msgObn = resopnse.getJSONObject("STMSG")
                    val SE = ServiceListGeSe()
                    SE.serviceTypeId =
                        msgObn.getString("SERTYPEID")
                    SE.servicetypeName =
                        msgObn.getString("SERTYPENAME")
                    arrayList.add(SE)
                }
                // The list is bound first and then replaces the cached rows of tableNm, so the
                // next visit is served from the table. A finish() inside setserviceadapter does
                // not stop these writes, because finish() only schedules the activity's end.
                if (arrayList.size > 0) {
                    oprArray = arrayList
                    setserviceadapter(oprArray)
                    db.deleteData(tableNm)
                    db.saveserTypeRecord(tableNm, arrayList)
                }
            } else {
                toastValidationMessagenew(
                    this@NPUtilityCategory,
                    resopnse.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.np_search_category, menu)
        val searchItem: MenuItem? = menu?.findItem(R.id.action_search)
        // The non-null cast throws if the menu has no search item or that item carries no
        // SearchView.
        val searchView = searchItem?.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling; filtering
            // happens only as the text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                try {
                    // Queries start at three characters. One or two characters change nothing, and
                    // clearing the box rebinds the full list.
                    if (newText.length >= 3) {
                        var othercursor: Cursor? = null
                        try {
                            // Quotes are doubled so the search text stays inside the SQL literal
                            othercursor = db.getData(
                                "Select * From $tableNm Where ${db.getCOLUMN_NPServiceTypeName()} like '%" + newText.replace("'", "''") + "%'"
                            )
                            val serviceList = arrayListOf<ServiceListGeSe>()
                            if (othercursor != null && othercursor.count > 0) {
                                othercursor.moveToFirst()
                                do {
                                    val serviceId =
                                        othercursor.getString(
                                            othercursor.getColumnIndex(
                                                db.getCOLUMN_NPServiceTypeId()
                                            )
                                        )
                                    val servicetNm =
                                        othercursor.getString(
                                            othercursor.getColumnIndex(
                                                db.getCOLUMN_NPServiceTypeName()
                                            )
                                        )
                                    val SE = ServiceListGeSe()
                                    SE.serviceTypeId = serviceId
                                    SE.servicetypeName = servicetNm
                                    serviceList.add(SE)
                                } while (othercursor.moveToNext())
                                // Matching rows get a new adapter, while the full list stays in
                                // oprArray for when the box is cleared.
                                if (serviceList.size > 0) {
                                    findViewById<TextView>(R.id.service_not_found).visibility =
                                        View.GONE
                                    OthermAdapter =
                                        AdapterServiceTypeList(
                                            this@NPUtilityCategory,
                                            serviceList,
                                            pagenm
                                        )
                                    findViewById<RecyclerView>(R.id.categorylistrv)
                                        .setLayoutManager(
                                            LinearLayoutManager(
                                                this@NPUtilityCategory
                                            )
                                        )
                                    findViewById<RecyclerView>(R.id.categorylistrv)
                                        .setItemAnimator(DefaultItemAnimator())
                                    findViewById<RecyclerView>(R.id.categorylistrv).adapter =
                                        OthermAdapter
                                }
                            } else {
                                // With no match, the previous list stays on screen and only the
                                // error toast appears.
                                toastValidationMessagenew(
                                    this@NPUtilityCategory,
                                    "Service Type Not Found,Please try after sometime or Invalid Operator Character",
                                    R.drawable.nperror
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The cursor and the database helper are both closed after each search
                            // query.
                            othercursor!!.close()
                            db.close()
                        }
                    } else if (newText == "") {
                        // Because this rebinds through setserviceadapter, a recognised service
                        // type can forward to NPUtilityService from here as well.
                        setserviceadapter(oprArray)
                    }
                } catch (e: Exception) {
                    // Anything thrown by the search that escapes the inner handling, including
                    // from the finally block, ends here as a short toast.
                    Toast.makeText(this@NPUtilityCategory, "Operator Data Not Found", Toast.LENGTH_SHORT)
                        .show()
                }
                // Returning true marks the text change as handled.
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The superclass method is not called, so back never just pops this screen. With an ATS status
     * and a non-empty service type it first closes the server session; otherwise it opens
     * NPHomePage and finishes.
     */
    override fun onBackPressed() {
        if (NPResponseString.getnpATSStatus() && NPResponseString.getNpServicetype() != "") {
            Log.e("TAG", "onBackPressed: LOGOUT")
            CommonWebservice("<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this@NPUtilityCategory,
                object : WebCallback {
                    // logout runs only after the session-close service answers.
                    override fun WebCallback(resopnse: JSONObject) {
                        super.WebCallback(resopnse)
                        logout()
                    }
                })
        } else {
            startActivity(
                Intent(
                    this,
                    NPHomePage::class.java
                )
            )
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }
    }

    /**
     * When isFinish is true the screen just closes. Otherwise the current service type goes back
     * under "Sertype" with RESULT_OK to the activity that started this one for a result.
     */
    private fun logout() {
        if (isFinish) {
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("Sertype", NPResponseString.getNpServicetype())
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
