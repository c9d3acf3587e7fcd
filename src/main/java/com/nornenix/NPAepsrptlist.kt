/*
 * Lists AEPS or MATM report rows in a vertical RecyclerView. The action bar is tinted with the
 * colour string from NPResponseString. AdapterAepsRpt is built over
 * NPResponseString.getaepsrnrpt() in a mode picked from the launching intent. Back finishes the
 * screen and opens NPAEPSReport with a slide animation.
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
import com.nornenix.adpter.AdapterAepsRpt

class NPAepsrptlist : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwalletrptlist)

        val colorCode = NPResponseString.getNpcolour()
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour
        // such as "#RRGGBB".
        val color = Color.parseColor(colorCode)
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val recyclerView = findViewById<RecyclerView>(R.id.list_walletReport)
        // The mode is "matm" only on an exact, case-sensitive page_type match. A missing extra
        // compares false through Kotlin's nullable equals, so it falls through to "aeps".
        val mAdapter  : AdapterAepsRpt?
        if(intent.getStringExtra("page_type").equals("matm",ignoreCase = false)){


            mAdapter = AdapterAepsRpt(NPResponseString.getaepsrnrpt(),this,"matm")

        }
        else{
            mAdapter = AdapterAepsRpt(NPResponseString.getaepsrnrpt(),this,"aeps")

        }

        val mLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()

        recyclerView.adapter = mAdapter


    }

    override fun onBackPressed() {
        super.onBackPressed()

        val intent = Intent(this, NPAEPSReport::class.java)
        startActivity(intent)

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
