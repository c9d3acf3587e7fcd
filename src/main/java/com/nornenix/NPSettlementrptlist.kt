/*
 * Displays the settlement rows that NPSettlementReport stored through
 * NPResponseString.setwalletrpt, using AdapterSettlementRpt with the settelmentrpt_npcustom_row
 * layout in a vertical list. The rows are read once in onCreate, so they must be stored before
 * this activity starts. Back finishes this screen and starts a fresh NPSettlementReport, whose
 * dates begin again at today.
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
import com.nornenix.adpter.AdapterSettlementRpt

class NPSettlementrptlist : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwalletrptlist)
        val colorString = NPResponseString.getNpcolour()
        val colr = Color.parseColor(colorString)
        val colorDrawable = ColorDrawable(colr)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val ll = findViewById<RecyclerView>(R.id.list_walletReport)
        val cas = AdapterSettlementRpt(this,
            NPResponseString.getwalletrpt(),
            R.layout.settelmentrpt_npcustom_row)
        ll.layoutManager = LinearLayoutManager(this)
        ll.itemAnimator = DefaultItemAnimator()
        ll.adapter = cas
    }

    override fun onBackPressed() {
        // NPSettlementReport finished itself after launching this screen, so it is started again
        // here.
        super.onBackPressed()
        startActivity(Intent(this, NPSettlementReport::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
