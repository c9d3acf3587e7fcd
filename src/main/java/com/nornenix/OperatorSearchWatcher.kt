/*
 * Filters the operator list of an NPOtherUtilitytransactionReport screen as the user types into an
 * EditText. Each change to three or more characters queries the report's service table for names
 * containing the text and hands the rows to the report's setserviceadapter. Clearing the text
 * restores the report's utitiltyoperator_list. The watcher holds no list of its own and relies on
 * the report for the database, the adapter and the messages.
 */
package com.nornenix

import android.database.Cursor
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import com.nornenix.BeansLib.ServiceListGeSe

class OperatorSearchWatcher(
    searchOperator: EditText?,
    private val report: NPOtherUtilitytransactionReport
) : TextWatcher {
    private val searchOperator: EditText?

    init {
        this.searchOperator = searchOperator
    }

    /**
     * With a null EditText nothing happens. Otherwise "ab" does nothing, "abc" searches, and
     * deleting all text restores the full list.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val text = s.toString()
        Log.d("text", "" + text)
        val textlength = text.length
        if (searchOperator != null) {
            if (text.length >= 3) {
                var cursor: Cursor? = null
                try {
                    // Quotes are doubled to keep the text inside the LIKE literal; no service type
                    // condition is added, so rows of every stored type can match.
                    cursor = report.getDb()!!.getData(
                        "Select * From " + report.getDb()!!.getSqtable_NPOtherServiceList()
                            .toString() + " Where " + report.getDb()!!.getCOLUMN_NPServiceName() + " like '%" + text.replace("'", "''") + "%'"
                    )


                    val opListsearch = ArrayList<ServiceListGeSe>()
                    // An empty cursor gives the not-found toast; otherwise every row becomes a
                    // ServiceListGeSe whatever its UB value.
                    if (cursor != null && cursor.count > 0) {
                        cursor.moveToFirst()
                        do {
                            val serviceId: String =
                                cursor.getString(cursor.getColumnIndex(report.getDb()!!.getCOLUMN_NPServiceId()))
                            val ServiceName: String =
                                cursor.getString(cursor.getColumnIndex(report.getDb()!!.getCOLUMN_NPServiceName()))
                            val ServiceCode: String =
                                cursor.getString(cursor.getColumnIndex(report.getDb()!!.getCOLUMN_NPSMSCode()))

                            val aServiceListGeSearch = ServiceListGeSe()
                            aServiceListGeSearch.setServiceId(serviceId)
                            aServiceListGeSearch.setServiceName(ServiceName)
                            aServiceListGeSearch.setSMSCode(ServiceCode)
                            aServiceListGeSearch.setServicemode(cursor.getString(cursor.getColumnIndex(report.getDb()!!.getCOLUMN_NPServicemode())))
                            aServiceListGeSearch.setUBFlag(cursor.getInt(cursor.getColumnIndex(report.getDb()!!.getCOLUMN_NPUB())))
                            opListsearch.add(aServiceListGeSearch)
                        } while (cursor.moveToNext())
                        if (opListsearch.size > 0) {
                            report.setserviceadapter(opListsearch)
                        }
                    } else {
                        report.toastValidationMessagenew(
                            report,
                            "Operator Not Found,Please try after sometime or Invalid Operator Character",
                            R.drawable.nperror
                        )

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The cursor and the report's database helper are both closed after each
                    // search, even when it failed.
                    cursor?.close()
                    report.getDb()!!.close()
                }
            } else if (textlength == 0) {
                report.setserviceadapter(report.utitiltyoperator_list)
            }
        }
    }

    override fun afterTextChanged(s: Editable) {

        // Empty text restores the full list here as well, so clearing the field reaches
        // setserviceadapter from both this callback and onTextChanged.
        if (searchOperator!!.text.toString() == "") {
            try {
                report.setserviceadapter(report.utitiltyoperator_list)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }
}
