/*
 * Shows report rows that were stored earlier in NPResponseString in a RecyclerView, using
 * AdapterAepsRpt. The mode string passed to the adapter comes from the page_type extra, and
 * pressing back opens NPAdharPayReport.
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
import com.nornenix.adpter.AdapterAepsRpt

class NPAadharpayrptlist : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwalletrptlist)
        val parsedColor = Color.parseColor(NPResponseString.npcolour);
        val color = ColorDrawable(parsedColor)
        supportActionBar!!.setBackgroundDrawable(color)



        val rv = findViewById<View>(R.id.list_walletReport) as RecyclerView
        // Only "matm" selects matm mode. Any other value, or a missing extra, leads to "aeps",
        // because Kotlin's equals on a null String returns false. The two branches differ only in
        // this string.
        if (intent.getStringExtra("page_type").equals("matm")){
            // The !! throws if nothing has been stored in NPResponseString, so the caller must
            // store the list before starting this screen.
            val orpt: AdapterAepsRpt = AdapterAepsRpt(NPResponseString.getaepsrnrpt()!!, this,"matm")
            rv.setLayoutManager(LinearLayoutManager(this))
            rv.setItemAnimator(DefaultItemAnimator())
            rv.adapter = orpt
        }else{
            val orpt : AdapterAepsRpt  = AdapterAepsRpt(NPResponseString.getaepsrnrpt()!!, this,"aeps")
            rv.setLayoutManager(LinearLayoutManager(this))
            rv.setItemAnimator(DefaultItemAnimator())
            rv.adapter = orpt

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPAdharPayReport::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }


}
