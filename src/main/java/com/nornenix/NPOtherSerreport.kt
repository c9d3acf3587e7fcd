/*
 * Shows the utility transaction report as a RecyclerView list and tints the action bar with the
 * colour string from NPResponseString; Color.parseColor throws if that string is not a valid
 * colour.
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

class NPOtherSerreport : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npserreport)
        var colour = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colour)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        // The list gets an adapter, filled from NPResponseString.getutilitytrnrpt(), only when the
        // launching Intent has a page_type extra; without it no adapter is set.
        if (intent.hasExtra("page_type")) {

            val list_serReport = findViewById<RecyclerView>(R.id.list_serReport)
            val serReport = AdapterOtherSerRpt(NPResponseString.getutilitytrnrpt(), this@NPOtherSerreport)
            list_serReport.layoutManager = LinearLayoutManager(this@NPOtherSerreport)
            list_serReport.itemAnimator = DefaultItemAnimator()
            list_serReport.adapter = serReport

        }

    }

    /**
     * super.onBackPressed finishes this screen first, then the transaction report screen is
     * started again with its page name as pagenm.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPOtherUtilitytransactionReport::class.java)
        intent.putExtra("pagenm", resources.getString(R.string.npotherutilityreport))
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


}
