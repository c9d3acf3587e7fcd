/*
 * An activity that lists the operators of one service type that are flagged for utility bills,
 * read from the local operator table. onCreate reads sertype and pagenm from the intent, asks for
 * storage permissions and loads the cached operators. Only when that cache is empty does it call
 * NPWAGSL, and Setservices then stores the reply in the table and reads it back. The options menu
 * adds a search that queries the same table, and back either closes the session remotely or
 * returns to the category screen with the same extras.
 */
package com.nornenix

import android.Manifest
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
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

class NPUtilityService : MainActivity() {
    /**
     * This is the full list shown on opening. The search restores it when the query is cleared,
     * and the search menu is built only while it is non-empty.
     */
    var oprArray: ArrayList<ServiceListGeSe>? = null
    lateinit var arrayAdapter: ArrayAdapter<String>
    lateinit var OthermAdapter: AdapterServiceList
    /**
     * Helper over the database named "NP" followed by the app name, with its version taken from
     * NPResponseString, created when the activity object is constructed.
     */
    val db = NPDatabaseHelper(this, "NP" + NPResponseString.getNpappname(), null, NPResponseString.getnpversion())
    /**
     * Filled in onCreate from the intent. A missing extra becomes the text "null" through
     * toString().
     */
    var sertype ="";
    var pagenm =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)
        // The !! requires the theme to give this activity a support action bar.
        val actionBar: ActionBar = supportActionBar!!
        // Color.parseColor throws IllegalArgumentException if the configured colour is not a valid
        // colour string.
        val d = ColorDrawable(Color.parseColor(NPResponseString.getNpcolour()))
        actionBar.setBackgroundDrawable(d)
        val i=intent
        sertype=i.getStringExtra("sertype").toString()
        pagenm=i.getStringExtra("pagenm").toString()
        val NPpermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // NPhasPermissions is declared to return Any, so the result is cast to Boolean. The prompt
        // uses request code 1.
        val hasPermissions: Any = NPhasPermissions(this, NPpermissions)
        if (!(hasPermissions as Boolean)) {
            ActivityCompat.requestPermissions(this, NPpermissions, 1)
        }
        findViewById<ImageView>(R.id.img_bbps).visibility = View.VISIBLE
            // Cached operators for this service type are used when any exist. Only an empty result
            // sends the NPWAGSL service-list request.
            if (getUtilityServices(this,sertype).isNotEmpty()) {
                oprArray = getUtilityServices(this,sertype)
                setserviceadapter(oprArray)
            } else {
                CommonWebservice("<REQTYPE>NPWAGSL</REQTYPE><OU>0</OU>",
                    "NPWA_GetServiceList",
                    "AppService.asmx",
                    this, object : WebCallback {
                        override fun WebCallback(jsonobject: JSONObject) {
                            // Setservices returns null on a non-zero STCODE (after its own error
                            // toast) or on a parse failure, and both cases show "Empty Data" here.
                            oprArray = Setservices(jsonobject, sertype)
                            if (oprArray != null) {
                                setserviceadapter(oprArray)
                            } else {
                                toastValidationMessagenew(
                                    this@NPUtilityService,
                                    "Empty Data",
                                    R.drawable.nperror
                                )
                            }
                        }
                    })
            }
    }

    /**
     * Below API 21 it returns true without checking. Otherwise it returns false as soon as any one
     * permission is not granted to this activity.
     */
    private fun NPhasPermissions(
        context: NPUtilityService,
        NPpermissions: Array<String>,
    ): Any {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in NPpermissions) {
                if (ActivityCompat.checkSelfPermission(this,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Callers must pass a non-null list, because of the !!. A non-empty list gets a new
     * AdapterServiceList on categorylistrv, and an empty one shows the not-found text instead.
     */
    private fun setserviceadapter(NPnpArray: ArrayList<ServiceListGeSe>?) {
        if (NPnpArray!!.size > 0) {
            findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
            OthermAdapter = AdapterServiceList(this, NPnpArray,pagenm)
            findViewById<RecyclerView>(R.id.categorylistrv).layoutManager =
                LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator =
                DefaultItemAnimator()
            findViewById<RecyclerView>(R.id.categorylistrv).adapter = OthermAdapter
        } else {
            findViewById<TextView>(R.id.service_not_found).visibility = View.VISIBLE
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Search is offered only when oprArray holds at least one operator at the moment the menu
        // is built.
        if (oprArray != null && oprArray!!.size > 0) {
            menuInflater.inflate(R.menu.np_search_category, menu)
            var search: MenuItem? = null
            if (menu != null) {
                search = menu.findItem(R.id.action_search)
            }

            val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
            (search?.actionView as SearchView).setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                // Queries of three or more characters search the table, and an empty query
                // restores oprArray. One or two characters change nothing: typing "el" leaves the
                // list as it is, while "ele" runs a LIKE search for names containing "ele".
                override fun onQueryTextChange(newText: String): Boolean {
                    var cursor: Cursor? = null
                    if (newText.length >= 3) {
                        try {
                            // quotes are doubled so the search text and service type stay inside their literals
                            val commands =
                                "Select * From " + db.sqtable_NPOperatorList + " Where " + db.COLUMN_NPServiceName + " like '%" + newText.replace("'", "''") + "%'AND " + db.COLUMN_NPServicetype + "='" + sertype.replace("'", "''") + "'"
                            cursor = db.getData(commands)
                            // Rows are filtered again by ubFlag == 1, as in getUtilityServices, so
                            // search never shows operators that the full list leaves out.
                            val Serlist = ArrayList<ServiceListGeSe>()
                            if (cursor != null && cursor.count > 0) {
                                cursor.moveToFirst()
                                do {
                                    val Serviceid =
                                        cursor.getString(cursor.getColumnIndex(db.COLUMN_NPServiceId))
                                    val Servicename =
                                        cursor.getString(cursor.getColumnIndex(db.COLUMN_NPServiceName))
                                    val SMSCode =
                                        cursor.getString(cursor.getColumnIndex(db.COLUMN_NPSMSCode))
                                    val ser = ServiceListGeSe()
                                    ser.serviceId = Serviceid
                                    ser.serviceName = Servicename
                                    ser.smsCode = SMSCode
                                    ser.servicemode =
                                        cursor.getString(cursor.getColumnIndex(db.COLUMN_NPServicemode))
                                    ser.ubFlag = cursor.getInt(cursor.getColumnIndex(db.COLUMN_NPUB))
                                    if (ser.ubFlag == 1) {
                                        Serlist.add(ser)
                                    }
                                } while (cursor.moveToNext())
                                // If rows matched but none has ubFlag 1, the previous list stays
                                // on screen and no toast is shown.
                                if (Serlist.size > 0) {
                                    findViewById<TextView>(R.id.service_not_found).visibility =
                                        View.GONE
                                    OthermAdapter = AdapterServiceList(this@NPUtilityService,
                                        Serlist, pagenm)
                                    findViewById<RecyclerView>(R.id.categorylistrv).layoutManager =
                                        LinearLayoutManager(this@NPUtilityService)
                                    findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator =
                                        DefaultItemAnimator()
                                    findViewById<RecyclerView>(R.id.categorylistrv).adapter =
                                        OthermAdapter
                                }
                            } else {
                                // This toast appears only when no row matches the name and service
                                // type at all.
                                toastValidationMessagenew(
                                    this@NPUtilityService,
                                    "Operator Not Found,Please try after sometime or Invalid Operator Character",
                                    R.drawable.nperror
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The cursor and the database helper are both closed after every
                            // search, whether it succeeded or threw.
                            cursor?.close()
                            db.close()
                        }
                    } else if (newText == "") {
                        setserviceadapter(oprArray)
                    }
                    // Returning true marks every change as handled, including short queries that
                    // did nothing.
                    return true
                }
            })
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // With ATS status on and a service type set, the session is closed remotely and the screen
        // leaves only from the reply callback. Otherwise the category screen is reopened with the
        // same sertype and pagenm and a slide-back animation.
        if (NPResponseString.getnpATSStatus() && NPResponseString.getNpServicetype() != ""
        ) {
            CommonWebservice("<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : WebCallback {
                    override fun WebCallback(jsonobject: JSONObject) {
                        super.WebCallback(jsonobject)
                        // logout runs only once NPWASC calls back, so no result is set before the
                        // session-close reply arrives.
                        logout()
                    }
                })
        } else {
            val logout = Intent(this@NPUtilityService, NPUtilityCategory::class.java)
            logout.putExtra("sertype", sertype)
            logout.putExtra("pagenm", pagenm)
            startActivity(logout)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            // The inherited back handling runs after the category activity has been started.
            super.onBackPressed()
        }
    }

    /**
     * Sets RESULT_OK with getMastext() under "msg" and the service type under "Sertype" (capital
     * S), then runs the inherited back handling so the caller receives the result.
     */
    private fun logout() {
        val intent = Intent()
        intent.putExtra("msg", getMastext())
        intent.putExtra("Sertype", NPResponseString.getNpServicetype())
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }


    /**
     * It returns the cached operators whenever any exist for servicetype, and it parses the reply
     * only when there are none. On STCODE 0 the parsed operators are saved to the table, and the
     * result is read back through getUtilityServices. Only rows of this service type with ubFlag 1
     * come back, so a successful reply can still yield an empty list.
     */
    private fun Setservices(NPjsonobject: JSONObject, servicetype: String): ArrayList<ServiceListGeSe>? {
        if (getUtilityServices(this,servicetype).size > 0) {
             return getUtilityServices(this,servicetype)
         } else {
        val NPseList = ArrayList<ServiceListGeSe>()
        try {
            // A missing or non-numeric STCODE throws JSONException, which lands in the catch and
            // returns null.
            val succode = NPjsonobject.getInt("STCODE")
            if (succode == 0) {
                val arrobj = NPjsonobject["STMSG"]
                // A single operator may arrive as an object rather than a one-element array. Both
                // branches read the same eight keys.
                if (arrobj is JSONArray) {
                    val jarr = NPjsonobject.getJSONArray("STMSG")
                    for (i in 0 until jarr.length()) {
                        val obj = jarr.getJSONObject(i)
                        val ser = ServiceListGeSe()
                        ser.serviceId = obj.getString("SERID")
                        ser.oprID = obj.getString("OPRID")
                        ser.servicemode=obj.getString("SERMODE")
                        ser.serviceName = obj.getString("SERNAME")
                        ser.servicetype = obj.getString("SERTYPE")
                        ser.smsCode = obj.getString("SERCODE")
                        ser.remarks = obj.getString("REM")
                        // Any missing key throws before the table is touched, so the whole reply
                        // is dropped and the old table is left as it was.
                        ser.ubFlag = obj.getInt("UB")
                        NPseList.add(ser)
                    }
                } else {
                    val obj = NPjsonobject.getJSONObject("STMSG")
                    val ser = ServiceListGeSe()
                    ser.serviceId = obj.getString("SERID")
                    ser.oprID = obj.getString("OPRID")
                    ser.servicemode=obj.getString("SERMODE")
                    ser.serviceName = obj.getString("SERNAME")
                    ser.servicetype = obj.getString("SERTYPE")
                    ser.smsCode = obj.getString("SERCODE")
                    ser.remarks = obj.getString("REM")
                    ser.ubFlag = obj.getInt("UB")
                    NPseList.add(ser)
                }
                // The table is cleared only when the reply held at least one operator. An empty
                // array therefore keeps the existing rows.
                if (NPseList.size > 0) {
                    db.deleteData(db.sqtable_NPOperatorList)
                    db.saveRecord(db.sqtable_NPOperatorList, NPseList)
                }
                return getUtilityServices(this,servicetype)
            } else {
                // On a non-zero STCODE, STMSG is read as error text and shown in a toast.
                toastValidationMessagenew(this, NPjsonobject.getString("STMSG"), R.drawable.nperror)

                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        }
    }

    /**
     * Reads the rows whose service-type column equals servicetype and keeps only those with ubFlag
     * 1. A null cursor or no rows gives an empty list, never null. For example, three rows with UB
     * values 1, 0 and 1 give a two-item list.
     */
    fun getUtilityServices(context: Context?, servicetype: String): ArrayList<ServiceListGeSe> {
        val cur: Cursor? = db.getNPParticularRecord(db.sqtable_NPOperatorList,
            db.COLUMN_NPServicetype,
            "" + servicetype)
        val Serlist = ArrayList<ServiceListGeSe>()
        if (cur != null && cur.count > 0) {
            cur.moveToFirst()
            do {
                val Serviceid =
                    cur.getString(cur.getColumnIndex(db.COLUMN_NPServiceId))
                val Servicename =
                    cur.getString(cur.getColumnIndex(db.COLUMN_NPServiceName))
                val SMSCode =
                    cur.getString(cur.getColumnIndex(db.COLUMN_NPSMSCode))
                val ser = ServiceListGeSe()
                ser.serviceId = Serviceid
                ser.serviceName = Servicename
                ser.smsCode = SMSCode
                ser.servicemode =
                    cur.getString(cur.getColumnIndex(db.COLUMN_NPServicemode))
                ser.ubFlag = cur.getInt(cur.getColumnIndex(db.COLUMN_NPUB))
                // only operators flagged for utility bills are listed
                if (ser.ubFlag == 1) {
                    Serlist.add(ser)
                }
            } while (cur.moveToNext())
        }
        return Serlist
    }
}
