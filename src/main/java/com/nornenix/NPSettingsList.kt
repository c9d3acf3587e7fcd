/*
 * Shows a settings screen whose list holds one entry, a refresh item built from a string and a
 * drawable resource, rendered by NPAdapterReport in a single-column grid. onCreate tints the
 * action bar from NPResponseString's colour, then setFunctions builds the list. Back navigation
 * branches. When ATS status is on and the service type is non-empty, it closes the session through
 * CommonWebservice and, once the callback fires, returns RESULT_OK with the message and service
 * type to the caller. Otherwise it opens NPHomePage and finishes.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPHomepageGeSe
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.NPAdapterReport
import com.nornenix.interface_.WebCallback

import org.json.JSONObject

class NPSettingsList : MainActivity() {

    var otherlistArray: java.util.ArrayList<NPHomepageGeSe>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npactivity_reportlist)
        val colorString = NPResponseString.getNpcolour()
        // Color.parseColor throws IllegalArgumentException when the stored colour string is not a
        // valid colour, so the screen fails to open on such a value.
        val colr = Color.parseColor(colorString)
        val colorDrawable = ColorDrawable(colr)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        setFunctions()
    }

    private fun setFunctions() {
        otherlistArray = arrayListOf()
        hgese = NPHomepageGeSe()
        hgese!!.name = resources.getString(R.string.nprefresh)
        // The entry's id field is given a drawable resource, not a position or sequence number.
        hgese!!.id = R.drawable.nprefresh
        otherlistArray!!.add(hgese!!)

        var cas: NPAdapterReport? = null
        if (otherlistArray != null) {
            cas = NPAdapterReport(this, otherlistArray!!)
        }

        findViewById<RecyclerView>(R.id.other_recycler_view).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.other_recycler_view).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.other_recycler_view).adapter = cas
    }

    override fun onBackPressed() {
        val ats = NPResponseString.getnpATSStatus()
        if (ats && NPResponseString.getNpServicetype() != "") {
            CommonWebservice(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx", this, object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        // logout runs only after the session-close response arrives, so the result
                        // is set and the screen finished after the server call returns.
                        logout()
                    }
                })
        } else {
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            super.onBackPressed()
        }
    }

    private fun logout() {
        val returnIntent = Intent()
        returnIntent.putExtra("msg", mastext)
        returnIntent.putExtra("Sertype", NPResponseString.getNpServicetype())
        setResult(RESULT_OK, returnIntent)
        super.onBackPressed()
    }

}
