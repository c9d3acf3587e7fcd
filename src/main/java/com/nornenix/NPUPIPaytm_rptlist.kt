/*
 * Lists UPI report entries in a RecyclerView, using the list NPResponseString already holds and
 * colouring the action bar with the configured colour. Going back reopens NPPaytmUPIReport.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.NPResponseString

class NPUPIPaytm_rptlist: MainActivity()
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npupipaytm_rptlist)


        // Color.parseColor throws IllegalArgumentException when the stored colour string is not a
        // valid colour, and the !! below throws if the theme supplies no action bar.
        val color= Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(color)

        val actionBar = supportActionBar
        actionBar!!.setBackgroundDrawable(colorDrawable)

        val recyclerView = findViewById<RecyclerView>(R.id.list_upipaytmReport)
        val intent: Intent = intent
        // The report list comes from NPResponseString rather than the intent, so the screen shows
        // whatever that holds when it opens.
        val reportlist = NPResponseString.getPaytmrptlist()
        val rptcheckStatus = AdapterPaytmUPIrpt(reportlist,this)

        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setAdapter(rptcheckStatus)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super.onBackPressed() finishes this screen first, and then the report screen is started
        // again with a slide-back animation.
        val intent = Intent(this, NPPaytmUPIReport::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
