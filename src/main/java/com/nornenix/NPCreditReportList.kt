/*
 * Shows credit-card report entries by binding IPCreditreportAdapter over
 * NPResponseString.getNpcreditcardlist() in a vertical RecyclerView, after tinting the action bar
 * from NPResponseString.getNpcolour(); Back leaves for NP_IPCreditcardReport with a left-to-right
 * slide.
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
import com.nornenix.adpter.IPCreditreportAdapter

class NPCreditReportList : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipcreditrptlist_layout)

        val colorCode = NPResponseString.getNpcolour()
        val color = Color.parseColor(colorCode)
        val colorDrawable = ColorDrawable(color)
        // The !! throws if the theme gives this activity no action bar.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val recyclerView = findViewById<RecyclerView>(R.id.list_creditReport)
        val mAdapter = IPCreditreportAdapter(this, NPResponseString.getNpcreditcardlist())

        val mLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter


    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()


        // super.onBackPressed() has already finished this activity, so the report screen is
        // started in its place.
        val intent = Intent(this, NP_IPCreditcardReport::class.java)
        startActivity(intent)

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
