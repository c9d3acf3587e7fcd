/*
 * Lists the utility services of one service type, passed in as the sertype extra, from a local
 * SQLite table and lets the user filter them by name. onCreate first reads the table through
 * getUtilityServices. Only when that gives nothing does it call the NPWA_GetServiceList web
 * service, whose reply Setservices parses, writes into the table and reads back through the same
 * filtered query, so the screen renders from the database either way. setserviceadapter draws
 * whichever list is current, and the search in onCreateOptionsMenu queries the same table
 * directly. Back navigation either closes the session and returns a result, or returns to the
 * category screen.
 */
package com.nornenix

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.AdapterServiceList
import com.nornenix.interface_.WebCallback
import org.json.JSONArray
import org.json.JSONObject

class NPOtherUtilityService : MainActivity() {
    /**
     * Service type from the launching Intent, used as the type filter for the table reads and for
     * the search.
     */
    var sertype: String = ""
    var pagenm: String = ""
    /**
     * Created when the activity object is constructed, with the activity as context; the database
     * name is NP followed by the app name, and the schema version comes from NPResponseString. The
     * same helper serves the cache reads, the table rewrite in Setservices and the search queries.
     */
    val db = NPDatabaseHelper(
        this@NPOtherUtilityService,
        "NP" + NPResponseString.getNpappname(),
        null,
        NPResponseString.getnpversion()
    )

    /**
     * Null until services load; holds the unsearched list that the search restores when its text
     * is cleared.
     */
    var oprArray: ArrayList<ServiceListGeSe>? = null
    lateinit var arrayAdapter: ArrayAdapter<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)
        val sc = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(sc)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val intent = intent
        // Concatenating with an empty string turns a missing extra into the text "null", so
        // sertype is never Kotlin null; a missing sertype then matches no stored type unless one
        // is literally stored as "null".
        sertype = "" + intent.getStringExtra("sertype")
        pagenm = "" + intent.getStringExtra("pagenm")

        val PERMISSIONS = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        // Permissions are requested only when at least one is not yet granted, and loading
        // continues below without waiting for the user's answer.
        if (!NPhasPermissions(this@NPOtherUtilityService, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this@NPOtherUtilityService, PERMISSIONS, 1)
        }

        findViewById<ImageView>(R.id.img_bbps).setVisibility(View.GONE)

        // A non-empty cached list for this type skips the network; the table is queried once for
        // the size check and again for the list itself.
        if (getUtilityServices(this@NPOtherUtilityService, sertype).size > 0) {
            oprArray = getUtilityServices(this@NPOtherUtilityService, sertype)
            if (oprArray != null) {
                setserviceadapter(oprArray!!)
            }
        } else {
            // Cache miss: the request carries no service type, so Setservices filters the reply by
            // sertype only after storing it.
            CommonWebservice(
                "<REQTYPE>NPWAGSL</REQTYPE><OU>1</OU>",
                "NPWA_GetServiceList",
                "AppService.asmx",
                this@NPOtherUtilityService,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        oprArray = Setservices(jsonObject, sertype)
                        // Setservices gives null on a non-zero STCODE or on a parsing error, so a
                        // non-zero status shows its own STMSG toast and then this one. An empty
                        // list instead reaches setserviceadapter, which shows the not-found text.
                        if (oprArray != null) {
                            setserviceadapter(oprArray!!)
                        } else {
                            toastValidationMessagenew(this@NPOtherUtilityService, "Empty Data", R.drawable.nperror)
                        }
                    }
                })
        }


    }

    /**
     * Returns false as soon as one permission's check is not 0, the PERMISSION_GRANTED value;
     * below Lollipop no check runs and the result is true.
     */
    private fun NPhasPermissions(npUtilityService: NPOtherUtilityService, permissions: Array<String>): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in permissions) {
                val result = ActivityCompat.checkSelfPermission(this, permission)
                if (result != 0) {
                    return false
                }
            }
        }
        return true
    }

    lateinit var OthermAdapter: AdapterServiceList
    /**
     * Builds a fresh AdapterServiceList on every call, passing pagenm through, and attaches it to
     * categorylistrv with a new layout manager and animator. An empty list only makes
     * service_not_found visible and leaves whatever adapter was already set on the RecyclerView.
     */
    private fun setserviceadapter(oprArray: ArrayList<ServiceListGeSe>) {
        if (oprArray.size > 0) {
            findViewById<TextView>(R.id.service_not_found).setVisibility(View.GONE)
            OthermAdapter = AdapterServiceList(
                this@NPOtherUtilityService, oprArray, pagenm
            )
            findViewById<RecyclerView>(R.id.categorylistrv).setLayoutManager(LinearLayoutManager(this@NPOtherUtilityService))
            findViewById<RecyclerView>(R.id.categorylistrv).setItemAnimator(DefaultItemAnimator())
            findViewById<RecyclerView>(R.id.categorylistrv).setAdapter(OthermAdapter)
        } else {
            findViewById<TextView>(R.id.service_not_found).setVisibility(View.VISIBLE)
        }
    }

    // Search menu filtering the services of the current type
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // If oprArray is still null or empty when the menu is built, for example because the web
        // reply has not arrived yet, no search item is added.
        if (oprArray != null) {
            if (oprArray!!.size > 0) {

                // Inflate the menu; this adds items to the action bar if it is present.
                menuInflater.inflate(R.menu.np_search_category, menu)
                val searchItem = menu?.findItem(R.id.action_search)

                val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
                val searchView = searchItem?.actionView as SearchView
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextChange(s: String): Boolean {
                        // Searching starts at three characters: typing "ab" leaves the list as it
                        // is, "abc" queries the table, and clearing the text to empty restores the
                        // full oprArray list.
                        if (s.length >= 3) {
                            var cursor: Cursor? = null
                            try {

                                // Single quotes in the text are doubled so it stays inside the
                                // LIKE literal, and sertype is quoted by sqlEscapeString; the
                                // pattern matches the text anywhere in the service name.
                                cursor = db.getData(
                                    "Select * From " + db.getSqtable_NPOtherServiceList()
                                        .toString() + " Where " + db.getCOLUMN_NPServiceName() + " like '%" + s.replace("'", "''") + "%'"
                                            + "AND " + db.getCOLUMN_NPServicetype() + "=" + DatabaseUtils.sqlEscapeString(sertype)
                                )


                                val opListsearch = ArrayList<ServiceListGeSe>()
                                // An empty cursor shows the not-found toast; a cursor whose rows
                                // all lack UB 1 leaves the current list showing and shows no
                                // toast.
                                if (cursor != null && cursor.count > 0) {
                                    cursor.moveToFirst()
                                    do {
                                        val serviceId: String =
                                            cursor.getString(cursor.getColumnIndex(db.getCOLUMN_NPServiceId()))
                                        val ServiceName: String =
                                            cursor.getString(cursor.getColumnIndex(db.getCOLUMN_NPServiceName()))
                                        val ServiceCode: String =
                                            cursor.getString(cursor.getColumnIndex(db.getCOLUMN_NPSMSCode()))

                                        val aServiceListGeSearch = ServiceListGeSe()
                                        aServiceListGeSearch.setServiceId(serviceId)
                                        aServiceListGeSearch.setServiceName(ServiceName)
                                        aServiceListGeSearch.setSMSCode(ServiceCode)
                                        // Like getUtilityServices, these search results keep
                                        // only rows whose UB flag is 1.
                                        aServiceListGeSearch.setServicemode(cursor.getString(cursor.getColumnIndex(db.getCOLUMN_NPServicemode())))
                                        aServiceListGeSearch.setUBFlag(cursor.getInt(cursor.getColumnIndex(db.getCOLUMN_NPUB())))
                                        if (aServiceListGeSearch.getUBFlag() == 1) {
                                            opListsearch.add(aServiceListGeSearch)
                                        }
                                    } while (cursor!!.moveToNext())
                                    // Only a non-empty filtered result replaces the adapter.
                                    if (opListsearch.size > 0) {
                                        findViewById<TextView>(R.id.service_not_found).setVisibility(View.GONE)
                                        OthermAdapter = AdapterServiceList(
                                            this@NPOtherUtilityService, opListsearch, pagenm
                                        )
                                        findViewById<RecyclerView>(R.id.categorylistrv).setLayoutManager(
                                            LinearLayoutManager(
                                                this@NPOtherUtilityService
                                            )
                                        )
                                        findViewById<RecyclerView>(R.id.categorylistrv).setItemAnimator(
                                            DefaultItemAnimator()
                                        )
                                        findViewById<RecyclerView>(R.id.categorylistrv).setAdapter(OthermAdapter)
                                    }
                                } else {
                                    toastValidationMessagenew(
                                        this@NPOtherUtilityService,
                                        "Operator Not Found,Please try after sometime or Invalid Operator Character",
                                        R.drawable.nperror
                                    )

                                }
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            } finally {
                                // The cursor and the helper are both closed after each search,
                                // also when an exception was caught.
                                cursor?.close()
                                db.close()
                            }
                        } else if (s == "") {
                            setserviceadapter(oprArray!!)
                        }
                        return true
                    }


                    override fun onQueryTextSubmit(s: String): Boolean {
                        // Returning false leaves submit to the SearchView's default handling;
                        // filtering happens only while typing.
                        return false
                    }
                })
            }
        }
        return super.onCreateOptionsMenu(menu)
    }


    override fun onBackPressed() {
        // With ATS status on and a service type set, back closes the server session and logout()
        // then hands a result to the caller, instead of going to the category screen.
        if (NPResponseString.getnpATSStatus() && NPResponseString.getNpServicetype() != "") {

            CommonWebservice(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose", "AppService.asmx", this@NPOtherUtilityService, object : WebCallback {
                    public override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        logout()
                    }
                }

            )
        } else {
            // The category screen is started with pagenm before super.onBackPressed finishes this
            // one.
            val intent = Intent(this@NPOtherUtilityService, NPUtilityCategory::class.java)
            intent.putExtra("pagenm", pagenm)
            startActivity(intent)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            super.onBackPressed()
        }
    }

    private fun Setservices(jsonObject: JSONObject?, servicetype: String?): ArrayList<ServiceListGeSe>? {

        // A type already cached is returned as is, without reading the reply.
        if (getUtilityServices(this@NPOtherUtilityService, servicetype!!).size > 0) {

            return getUtilityServices(
                this@NPOtherUtilityService,
                servicetype
            )
        } else {
            val opArray = ArrayList<ServiceListGeSe>()
            try {
                if (jsonObject!!.getInt("STCODE") == 0) {
                    // STMSG arrives either as a JSONArray of services or as one JSONObject for a
                    // single service; both branches map the same keys. A missing key throws into
                    // the catch below, so the whole reply is dropped and null is returned.
                    when (val stmsg: Any = jsonObject.get("STMSG")) {
                        is JSONArray -> {
                            val jsonArray = jsonObject.getJSONArray("STMSG")
                            val size = jsonArray.length()
                            for (i in 0 until size) {
                                val operator = jsonArray.getJSONObject(i)
                                val operatorServices = ServiceListGeSe()
                                operatorServices.setServiceId(operator.getString("SERID"))
                                operatorServices.setOprID(operator.getString("OPRID"))
                                operatorServices.setServicemode(operator.getString("SERMODE"))
                                operatorServices.setServiceName(operator.getString("SERNAME"))
                                operatorServices.setServicetype(operator.getString("SERTYPE"))
                                operatorServices.setSMSCode(operator.getString("SERCODE"))
                                operatorServices.setRemarks((operator.getString("REM")))
                                operatorServices.setUBFlag(operator.getInt("UB"))
                                opArray.add(operatorServices)
                            }
                        }
                        else->{
                            val operator = jsonObject.getJSONObject("STMSG")
                            val operatorServices = ServiceListGeSe()
                            operatorServices.setServiceId(operator.getString("SERID"))
                            operatorServices.setOprID(operator.getString("OPRID"))
                            operatorServices.setServicemode(operator.getString("SERMODE"))
                            operatorServices.setServiceName(operator.getString("SERNAME"))
                            operatorServices.setServicetype(operator.getString("SERTYPE"))
                            operatorServices.setSMSCode(operator.getString("SERCODE"))
                            operatorServices.setRemarks((operator.getString("REM")))
                            operatorServices.setUBFlag(operator.getInt("UB"))
                            opArray.add(operatorServices)
                        }
                    }

                    // The table is wiped and refilled only when parsing produced rows, so the
                    // stored list becomes exactly this reply, all service types included; an empty
                    // parse leaves the table as it was.
                    if (opArray.size > 0) {
                        db.deleteData(db.sqtable_NPOtherServiceList)
                        db.saveRecord(db.sqtable_NPOtherServiceList, opArray)
                    }
                    // Reading back through getUtilityServices applies the type and UB filters, so
                    // a reply with no usable rows for this type gives an empty list rather than
                    // null.
                    return getUtilityServices(this@NPOtherUtilityService, servicetype)
                } else {
                    // A non-zero STCODE carries its message in STMSG, shown as the error toast.
                    toastValidationMessagenew(this@NPOtherUtilityService, jsonObject.getString("STMSG"), R.drawable.nperror)
                    return null
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return null

    }

    /**
     * Reads the rows whose service type column equals servicetype and keeps only those with UB 1;
     * for example three matching rows with UB 1, 0 and 1 give a two-item list. No matching rows or
     * a null cursor give an empty list, never null.
     */
    fun getUtilityServices(context: Context?, servicetype: String): ArrayList<ServiceListGeSe> {
        val mydb = db.getNPParticularRecord(
            db.sqtable_NPOtherServiceList,
            db.COLUMN_NPServicetype,
            "" + servicetype
        )
        val opArray = ArrayList<ServiceListGeSe>()
        if (mydb != null && mydb.count > 0) {
            mydb.moveToFirst()
            do {
                val serviceId = mydb.getString(mydb.getColumnIndex((db.getCOLUMN_NPServiceId())))
                val ServiceName = mydb.getString((mydb.getColumnIndex(db.COLUMN_NPServiceName)))
                val ServiceCode = mydb.getString((mydb.getColumnIndex(db.COLUMN_NPSMSCode)))

                val aServiceList = ServiceListGeSe()
                aServiceList.setServiceId(serviceId)
                aServiceList.setServiceName(ServiceName)
                aServiceList.setSMSCode(ServiceCode)
                aServiceList.setServicemode(mydb.getString((mydb.getColumnIndex(db.COLUMN_NPServicemode))))
                aServiceList.setUBFlag(mydb.getInt((mydb.getColumnIndex(db.COLUMN_NPUB))))

                if (aServiceList.getUBFlag() == 1) {
                    opArray.add(aServiceList)
                }

            } while (mydb!!.moveToNext())
        }

        return opArray
    }

    /**
     * Returns getMastext()'s text and the current service type to the caller as RESULT_OK under
     * the extras msg and Sertype, then finishes this screen.
     */
    private fun logout() {
        val mastext = getMastext()
        val data = Intent()
        data.putExtra("msg", mastext)
        data.putExtra("Sertype", NPResponseString.getNpServicetype())
        setResult(Activity.RESULT_OK, data)
        finish()
    }


}
