/*
 * Narrows the operator list as the user types in the search field, and restores the full list when
 * the field is cleared. From the third character onward, each change runs a LIKE query on the
 * local operator table. Matching rows become ServiceListGeSe items that are handed to
 * report.setserviceadapter. Texts of one or two characters change nothing. An empty field brings
 * back report.utitiltyoperator_list.
 */
package com.nornenix

import android.database.Cursor
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import com.nornenix.BeansLib.ServiceListGeSe

/**
 * TextWatcher for the operator search field. Filters the service list from the local DB as the
 * user types; restores the full list when the search text is cleared.
 */
class NPUtilitytransactionReportOperatorSearchWatcher(
    private val searchOperator: EditText,
    private val report: NPUtilitytransactionReport
) : TextWatcher {

    /**
     * Runs on every keystroke. For "Air", the query matches names containing "Air" anywhere.
     * Typing "Ai" leaves the current list as it is.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val searckoperatorvalue = s.toString()
        Log.d("text", searckoperatorvalue + "")
        var dbarrayval: java.util.ArrayList<ServiceListGeSe>
        var cursor: Cursor? = null
        val lenth = searckoperatorvalue.length
        if (searchOperator != null) {
            if (searckoperatorvalue.length >= 3) {
                try {
                    // Quotes are doubled so the search text stays inside the SQL literal
                    cursor = report.db.getData("Select * From " + report.db.sqtable_NPOperatorList + " Where " + report.db.COLUMN_NPServiceName + " like '%" + s.toString().replace("'", "''") + "%'")
                    // A fresh list is built for each query, so results never pile up across
                    // keystrokes.
                    dbarrayval = java.util.ArrayList()

                    // The do/while shape relies on moveToFirst having succeeded, which the count >
                    // 0 check guarantees.
                    if (cursor != null && cursor.count > 0) {
                        cursor.moveToFirst()
                        do {
                            val serviceid = cursor.getString(cursor.getColumnIndex(report.db.COLUMN_NPServiceId))
                            val servicename = cursor.getString(cursor.getColumnIndex(report.db.COLUMN_NPServiceName))
                            val smscode = cursor.getString(cursor.getColumnIndex(report.db.COLUMN_NPSMSCode))
                            val serviceListGeSe = ServiceListGeSe()
                            serviceListGeSe.serviceId = serviceid
                            serviceListGeSe.serviceName = servicename
                            serviceListGeSe.sMSCode = smscode
                            serviceListGeSe.servicemode = cursor.getString(cursor.getColumnIndex(report.db.COLUMN_NPServicemode))
                            serviceListGeSe.uBFlag = cursor.getInt(cursor.getColumnIndex(report.db.COLUMN_NPUB))
                            dbarrayval.add(serviceListGeSe)
                        } while (cursor.moveToNext())
                        // The adapter is replaced only when rows were read, so an exception
                        // partway through leaves the previous list on screen.
                        if (dbarrayval.size > 0) {
                            report.setserviceadapter(dbarrayval)
                        }
                    } else {
                        // With no match, this toast appears again on every further keystroke while
                        // the text is 3 or more characters long.
                        report.toastValidationMessagenew(report, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.nperror)
                    }
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                } finally {
                    // Both the cursor and the report's database helper are closed after each
                    // query, whether it succeeded or failed.
                    cursor?.close()
                    report.db.close()
                }
            } else if (searckoperatorvalue.length == 0) {
                // Clearing the field triggers this and also afterTextChanged, so the full list is
                // set twice.
                report.setserviceadapter(report.utitiltyoperator_list as java.util.ArrayList<ServiceListGeSe>)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Compares the field's own text rather than s. This path also covers clears that reach
        // afterTextChanged.
        if (searchOperator.text.toString() == "") {
            try {
                report.setserviceadapter(report.utitiltyoperator_list as java.util.ArrayList<ServiceListGeSe>)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
    }
}
