/*
 * Shows the wallet report rows that NPWalletReport stored in NPResponseString as a vertical
 * RecyclerView list, using AdapterWalletRpt with the walletrpt_npcustom_row layout for each row.
 * Back navigation starts a new NPWalletReport, because that screen finished itself before opening
 * this one.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.NPResponseString
import com.nornenix.adpter.AdapterWalletRpt

class NPWalletrptlist : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwalletrptlist)
        val colorss = Color.parseColor(NPResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colorss)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val recyclerView = findViewById<View>(R.id.list_walletReport) as RecyclerView
        // The rows are read from NPResponseString once, at creation, so the list shows whatever
        // was stored last.
        val mAdapter = AdapterWalletRpt(this, NPResponseString.getwalletrpt(), R.layout.walletrpt_npcustom_row)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter


    }

    override fun onBackPressed() {
        super.onBackPressed()
        val newActivity = Intent(this@NPWalletrptlist, NPWalletReport::class.java)
        startActivity(newActivity)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
